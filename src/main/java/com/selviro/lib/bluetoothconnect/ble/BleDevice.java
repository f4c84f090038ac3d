package com.selviro.lib.bluetoothconnect.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 当前连接的 BLE 设备及其 MTU（未协商时为 23）。
 */
public class BleDevice {

    private final BluetoothDevice device;
    private volatile int mtu = 23;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    @Override
    public String toString() {
        return "BleDevice{" + getAddress() + ", mtu=" + mtu + "}";
    }
}
