package com.selviro.lib.bluetoothconnect.callback;

import android.bluetooth.BluetoothDevice;

/**
 * desc   : 连接回调接口，用于处理连接状态、MTU改变及Notify通道改变
 */
public interface ConnectAndNotifyCallback extends ConnectCallback {

    /**
     * Notify通道发生改变的回调
     *
     * @param uuidService 服务 UUID
     * @param uuidCharacteristic 特征 UUID
     * @param device 蓝牙设备
     * @param data 发生改变的数据
     */
    void onCharacteristicChanged(String uuidService, String uuidCharacteristic, BluetoothDevice device, byte[] data);

}
