/*
 * Holds the request values for reading the file named fileName from a given offset into the output
 * path, passing 0 as the base constructor's second argument.
 */
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

public class ReadFileByNameParam extends ReadFileParam {
    private final int offset;
    private final String fileName;
    /**
     * isUnicode is the only field that can change after construction, and it stays false until
     * setUnicode is called.
     */
    private boolean isUnicode;

    public ReadFileByNameParam(BluetoothDevice device, int offset, String fileName, String output) {
        super(device, 0, output);
        this.offset = offset;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isUnicode() {
        return isUnicode;
    }

    /**
     * Returns this, so the flag can be chained straight onto the constructor call.
     */
    public ReadFileByNameParam setUnicode(boolean unicode) {
        isUnicode = unicode;
        return this;
    }

    @Override
    public String toString() {
        return "ReadFileByNameParam{" +
                "device=" + getDevice() +
                ", offset=" + offset +
                ", fileName='" + fileName + '\'' +
                ", isUnicode=" + isUnicode +
                ", output='" + getOutput() + '\'' +
                '}';
    }
}
