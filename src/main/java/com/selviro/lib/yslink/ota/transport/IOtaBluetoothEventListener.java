/*
 * Callback interface for transport events: received data, connection changes, notification toggles
 * and MTU changes. Every method has an empty default, so an implementer overrides only the events
 * it needs.
 */
package com.selviro.lib.yslink.ota.transport;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public interface IOtaBluetoothEventListener {
    default void onReceiveData(String characteristicUUID, String serviceUUID, BluetoothDevice device, byte[] data) {

    }

    default void onConnection(BluetoothDevice device, int connectionState) {

    }

    default void onNotifyStateChange(String characteristicUUID, String serviceUUID, BluetoothDevice device, boolean enable) {

    }

    default void onBleMtuChange(BluetoothGatt gatt, int mtu, int status) {

    }

}
