/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnBrEdrListener. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

public interface OnBrEdrListener {
    default void onBrEdrConnection(BluetoothDevice device, int connection) {
    }

    default void onA2dpStatus(BluetoothDevice device, int status) {
    }

    default void onHfpStatus(BluetoothDevice device, int status) {
    }

    default void onDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids) {
    }

    default void onEdrService(boolean isSupported, int profile, BluetoothProfile proxy) {
    }
}
