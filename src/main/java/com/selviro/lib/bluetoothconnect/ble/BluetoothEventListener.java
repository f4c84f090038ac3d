/*
 * Receives connection, MTU, notify-state and incoming-data events. BtEventCbManager calls each
 * method on the main thread, and every method defaults to doing nothing, so an implementer
 * overrides only what it needs.
 */
package com.selviro.lib.bluetoothconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public interface BluetoothEventListener {
    /**
     * 蓝牙连接状态
     * CONNECT_STATE_DISCONNECT    0 断开
     * CONNECT_STATE_CONNECTING    1 连接中
     * CONNECT_STATE_CONNECTED     2 连接成功
     */
    default void onConnection(BluetoothDevice bleDevice, int state) {
    }

    /**
     * 蓝牙mtu变化
     */
    default void onBleMtuChange(BluetoothGatt gatt, int mtu, int status) {
    }

    /**
     * 蓝牙NOTIFY状态
     */
    default void onNotifyStateChange(String uuid_service, String uuid_notify, BluetoothDevice bleDevice, boolean isEnabled) {
    }

    /**
     * 蓝牙接收数据
     */
    default void onReceiveData(String uuid, String uuid_notify, BluetoothDevice bleDevice, byte[] data) {
    }
}
