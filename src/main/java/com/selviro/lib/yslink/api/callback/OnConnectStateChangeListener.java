package com.selviro.lib.yslink.api.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Bluetooth connection status change listener
 */
public interface OnConnectStateChangeListener {
    /**
     * Callback for Bluetooth connection status changes
     *
     * @param device    Bluetooth device
     * @param connected Whether connected
     */
    void onConnectStateChanged(BluetoothDevice device, boolean connected);
}
