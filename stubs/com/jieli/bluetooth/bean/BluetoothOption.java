/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothOption, the connection settings. */
package com.jieli.bluetooth.bean;

public class BluetoothOption {
    private int timeoutMs = 3000;

    public static BluetoothOption createDefaultOption() {
        return new BluetoothOption();
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public BluetoothOption setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }
}
