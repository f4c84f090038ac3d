package com.selviro.lib.bluetoothconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import java.util.concurrent.TimeUnit;

/**
 * desc   : 蓝牙连接器接口，定义蓝牙连接和通信的基本操作
 */
public interface IBleConnector {

    /**
     * 添加蓝牙事件监听器
     *
     * @param listener 蓝牙事件监听器
     */
    void addBluetoothEventListener(BluetoothEventListener listener);

    /**
     * 移除蓝牙事件监听器
     *
     * @param listener 蓝牙事件监听器
     */
    void removeBluetoothEventListener(BluetoothEventListener listener);

    /**
     * 获取远程蓝牙设备
     *
     * @param mac 设备的MAC地址
     * @return 远程蓝牙设备对象
     */
    BluetoothDevice getRemoteDevice(String mac);

    /**
     * 连接到蓝牙设备
     *
     * @param device      要连接的蓝牙设备
     * @param isEncrypted 是否加密连接
     */
    void connect(BluetoothDevice device, boolean isEncrypted);

    /**
     * 断开与指定蓝牙设备的连接
     *
     * @param device 要断开的蓝牙设备
     */
    void disconnect(BluetoothDevice device);

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 判断指定蓝牙设备是否已连接
     *
     * @param device 要检查的蓝牙设备
     * @return 是否已连接
     */
    boolean isConnected(BluetoothDevice device);

    /**
     * 判断是否已连接
     *
     * @return 是否已连接
     */
    boolean isConnected();

    /**
     * 发送命令到蓝牙设备
     *
     * @param uuidService    服务的UUID
     * @param uuidWrite      写特征的UUID
     * @param data           要发送的数据
     * @param timeout        超时时间
     * @param timeUnit       时间单位
     * @param attemptNum     尝试次数
     * @return 是否发送成功
     * @throws Exception 发送异常
     */
    boolean sendCommand(String uuidService, String uuidWrite, byte[] data, long timeout, TimeUnit timeUnit, int attemptNum) throws Exception;

    /**
     * 异步发送命令到蓝牙设备
     *
     * @param uuidService    服务的UUID
     * @param uuidWrite      写特征的UUID
     * @param data           要发送的数据
     * @param timeout        超时时间
     * @param timeUnit       时间单位
     * @param attemptNum     尝试次数
     * @return 是否发送成功
     */
    boolean asyncSendCommand(String uuidService, String uuidWrite, byte[] data, long timeout, TimeUnit timeUnit, int attemptNum);

    /**
     * 启用通知
     *
     * @param uuidService       服务的UUID
     * @param uuidRead          读特征的UUID
     * @param callbackPriority  回调优先级
     */
    void enableNotify(String uuidService, String uuidRead, int callbackPriority);

    /**
     * 禁用通知
     *
     * @param uuidService 服务的UUID
     * @param uuidRead    读特征的UUID
     */
    void disableNotify(String uuidService, String uuidRead);

    /**
     * 获取已连接的蓝牙设备
     *
     * @return 已连接的蓝牙设备
     */
    BluetoothDevice getConnectedDevice();

    /**
     * 获取已连接的蓝牙GATT
     *
     * @return 已连接的蓝牙GATT
     */
    BluetoothGatt getConnectedBluetoothGatt();

    /**
     * 获取已连接的BLE MTU
     *
     * @return 已连接的BLE MTU
     */
    int getConnectedBleMtu();

    /**
     * 释放连接器信息
     */
    void release();

    /**
     * 是否处于固件升级状态
     *
     * @return 是否处于固件升级状态
     */
    boolean isFirmwareOTA();

    /**
     * 设置是否处于固件升级状态
     *
     * @param firmwareOTA 是否处于固件升级状态
     */
    void setFirmwareOTA(boolean firmwareOTA);
}
