/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): ReadFileParam, which file read to run and where to write it. */
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

public class ReadFileParam {
    private final BluetoothDevice device;
    private final int way;
    private final String output;

    public ReadFileParam(BluetoothDevice device, int way, String output) {
        this.device = device;
        this.way = way;
        this.output = output;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getOutput() {
        return output;
    }

    @Override
    public String toString() {
        return "ReadFileParam{way=" + way + ", output='" + output + "'}";
    }
}
