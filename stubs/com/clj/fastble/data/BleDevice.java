/* Stand-in for FastBle (com.clj.fastble, not served): a remote LE device. */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }

    @Override
    public String toString() {
        return "BleDevice{" + getMac() + "}";
    }
}
