/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnBtSppListener. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public interface OnBtSppListener {
    default void onSppConnection(BluetoothDevice device, int connection) {
    }

    default void onSppDataNotify(BluetoothDevice device, UUID uuid, byte[] value) {
    }

    default void onSwitchSppDevice(BluetoothDevice device) {
    }
}
