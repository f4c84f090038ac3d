package com.selviro.lib.bluetoothconnect.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * desc   : 连接回调接口，用于处理连接状态及MTU改变
 */
public interface ConnectCallback {

    /**
     * 连接回调
     *
     * @param device 蓝牙设备
     * @param isConnected 是否连接成功
     */
    void onConnect(BluetoothDevice device, boolean isConnected);

    /**
     * MTU发生改变的回调
     *
     * @param device 蓝牙设备
     * @param gatt gatt服务连接端
     * @param mtu 发生改变后的mtu
     * @param status 状态
     */
    void onMtuChanged(BluetoothDevice device, BluetoothGatt gatt, int mtu, int status);

}
