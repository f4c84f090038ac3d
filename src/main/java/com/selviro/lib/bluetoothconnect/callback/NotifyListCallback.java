package com.selviro.lib.bluetoothconnect.callback;

import android.bluetooth.BluetoothDevice;

import com.selviro.lib.bluetoothconnect.ble.UuidConfig;

import java.util.List;

/**
 * Counterpart of NotifyCallback for several channels at once. Success and failure each report a
 * list of UuidConfig, while characteristic changes still arrive one channel at a time.
 */
public interface NotifyListCallback {

    /**
     * 当启用Notify成功时的回调
     *
     * @param successfulUuidConfigs 成功启用的 UUID 配置列表
     * @param device                蓝牙设备
     */
    void onNotifySuccess(List<UuidConfig> successfulUuidConfigs, BluetoothDevice device);

    /**
     * 当启用Notify失败时的回调
     *
     * @param failedUuidConfigs     启用失败的 UUID 配置列表
     * @param device                蓝牙设备
     * @param popThrowable          异常信息
     */
    void onNotifyFailure(List<UuidConfig> failedUuidConfigs, BluetoothDevice device, Throwable popThrowable);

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
