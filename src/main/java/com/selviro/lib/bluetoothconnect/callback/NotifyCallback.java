package com.selviro.lib.bluetoothconnect.callback;

import android.bluetooth.BluetoothDevice;

/**
 * desc   : Notify状态回调接口，用于处理启用Notify的成功、失败和Notify通道改变
 */
public interface NotifyCallback {

    /**
     * 当启用Notify成功时的回调
     *
     * @param uuidService         服务 UUID
     * @param uuidCharacteristic  特征 UUID
     * @param device              蓝牙设备
     */
    void onNotifySuccess(String uuidService, String uuidCharacteristic, BluetoothDevice device);

    /**
     * 当启用Notify失败时的回调
     *
     * @param uuidService         服务 UUID
     * @param uuidCharacteristic  特征 UUID
     * @param device              蓝牙设备
     * @param throwable           异常信息
     */
    void onNotifyFailure(String uuidService, String uuidCharacteristic, BluetoothDevice device, Throwable throwable);

    /**
     * 当Notify通道发生变化时的回调
     *
     * @param uuidService         服务 UUID
     * @param uuidCharacteristic  特征 UUID
     * @param device              蓝牙设备
     * @param data                变化的数据
     */
    void onCharacteristicChanged(String uuidService, String uuidCharacteristic, BluetoothDevice device, byte[] data);

}
