/*
 * Holds the request values for reading a file located by device handle, offset and cluster number
 * into the output path. It passes the fixed value 1 as the base constructor's second argument,
 * where the by-name variants pass 0 and 2.
 */
package com.jieli.bluetooth.bean.file.op;

import android.bluetooth.BluetoothDevice;

public class ReadFileByClusterParam extends ReadFileParam{
    /**
     * devHandle, offset and cluster are final and set only in the constructor.
     */
    private final int devHandle;
    private final int offset;
    private final int cluster;

    public ReadFileByClusterParam(BluetoothDevice device, int devHandle, int offset, int cluster, String output) {
        super(device, 1, output);
        this.devHandle = devHandle;
        this.offset = offset;
        this.cluster = cluster;
    }

    public int getCluster() {
        return cluster;
    }

    public int getDevHandle() {
        return devHandle;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "ReadFileByClusterParam{" +
                "device=" + getDevice() +
                ", devHandle=" + devHandle +
                ", offset=" + offset +
                ", cluster=" + cluster +
                ", output='" + getOutput() + '\'' +
                '}';
    }
}
