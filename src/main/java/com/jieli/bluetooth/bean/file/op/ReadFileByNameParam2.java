/*
 * Holds the request values for reading a file by name, like ReadFileByNameParam, but with a device
 * handle added. It passes 2 as the base constructor's second argument, and the name is held in the
 * field filename.
 */
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

public class ReadFileByNameParam2 extends ReadFileParam {
    /**
     * devHandle, offset and filename are fixed at construction.
     */
    private final int devHandle;
    private final int offset;
    private final String filename;
    /**
     * isUnicode is the only field that can change after construction, and it is false until set.
     */
    private boolean isUnicode;

    public ReadFileByNameParam2(BluetoothDevice device, int devHandle, int offset, String filename, String output) {
        super(device, 2, output);
        this.devHandle = devHandle;
        this.offset = offset;
        this.filename = filename;
    }

    public int getDevHandle() {
        return devHandle;
    }

    public String getFilename() {
        return filename;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isUnicode() {
        return isUnicode;
    }

    /**
     * A chainable setter that returns this, so the flag can be set in the same expression that
     * creates the object.
     */
    public ReadFileByNameParam2 setUnicode(boolean unicode) {
        isUnicode = unicode;
        return this;
    }

    @Override
    public String toString() {
        return "ReadFileByNameParam2{" +
                "device=" + getDevice() +
                ", devHandle=" + devHandle +
                ", offset=" + offset +
                ", filename='" + filename + '\'' +
                ", isUnicode=" + isUnicode +
                ", output='" + getOutput() + '\'' +
                '}';
    }
}
