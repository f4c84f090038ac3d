/*
 * Tracks one device's BLE link: the BluetoothDevice, its BleConnectParam, the GATT handle, the
 * usable MTU, connection state, a reconnect counter, and in-use and bonding-wait flags. Equality
 * and hashing use only the BluetoothDevice, so a hash set holds one entry per device.
 * setConnection ties the state together. The value 1 clears both the reconnect count and the
 * param's retry count, and any other value clears the in-use flag.
 */
package com.jieli.bluetooth.bean.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.utils.BluetoothUtil;

/**
 * BLE设备信息
 */
public class BleDevice {
    private final BluetoothDevice device; // 蓝牙设备
    private final BleConnectParam param;
    private int reconnectCount; // 重试次数
    private BluetoothGatt bluetoothGatt; //gatt对象
    private int bleMtu = 20;
    /**
     * Value 1 counts as connected in isConnected and setConnection.
     * BluetoothUtil.printBtConnection renders the value for logging.
     */
    private int connection = 0;
    private boolean isUsing;
    private long connectTime;
    private boolean isWaitingForBoundResult;

    public BleDevice(BluetoothDevice device, BleConnectParam param) {
        this.device = device;
        this.param = param;
        // The param is held by reference, so resetting it here also affects any other holder of
        // the same param.
        this.param.resetRetryCount();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BleDevice)) return false;
        BleDevice that = (BleDevice) obj;
        // Compares only the wrapped BluetoothDevice, matching hashCode.
        return this.device.equals(that.device);
    }

    public int getBleMtu() {
        return bleMtu;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public int getConnection() {
        return connection;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BleConnectParam getParam() {
        return param;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    public boolean isConnectGattOverBrEdr(){
        return param.isConnectGattOverBrEdr();
    }

    public boolean isConnected() {
        return connection == 1;
    }

    public boolean isOverReconnectLimit() {
        this.reconnectCount++;
        // Counts before comparing with >=, so with a RETRY_TIMES of 3 the third call returns true.
        // BleCharacteristic.isOverLimit, by contrast, uses >.
        return this.reconnectCount >= BluetoothConstant.RETRY_TIMES;
    }

    public boolean isUsing() {
        return isUsing;
    }

    public boolean isWaitingForBoundResult() {
        return isWaitingForBoundResult;
    }

    public BleDevice setBleMtu(int bleMtu) {
        // 较大的mtu扣除6字节后作为可用长度
        this.bleMtu = bleMtu >= 128 ? bleMtu - 6 : bleMtu;
        return this;
    }

    public BleDevice setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
        return this;
    }

    public BleDevice setConnectTime(long connectTime) {
        this.connectTime = connectTime;
        return this;
    }

    public BleDevice setConnection(int connection) {
        this.connection = connection;
        // Reaching the connected state restarts both retry sequences for the next disconnect.
        if (this.connection == 1) {
            reconnectCount = 0;
            param.resetRetryCount();
            return this;
        }
        // Any state other than 1 also marks the device as not in use.
        setUsing(false);
        return this;
    }

    public BleDevice setReconnectCount(int reconnectCount) {
        this.reconnectCount = reconnectCount;
        return this;
    }

    public BleDevice setUsing(boolean using) {
        isUsing = using;
        return this;
    }

    public BleDevice setWaitingForBoundResult(boolean waitingForBoundResult) {
        isWaitingForBoundResult = waitingForBoundResult;
        return this;
    }

    @Override
    public String toString() {
        return "BleDevice{" +
                "device=" + device +
                ", \nparam=" + param +
                ", \nbluetoothGatt=" + bluetoothGatt +
                ", bleMtu=" + bleMtu +
                ", connection=" + BluetoothUtil.printBtConnection(connection) +
                ", isUsing=" + isUsing +
                ", isWaitingForBoundResult=" + isWaitingForBoundResult +
                '}';
    }
}
