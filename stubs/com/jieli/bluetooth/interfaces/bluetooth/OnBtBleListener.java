/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnBtBleListener, the BLE events; every method is optional. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

public interface OnBtBleListener {
    default void onBleConnection(BluetoothDevice device, int connection) {
    }

    default void onSwitchBleDevice(BluetoothDevice device) {
    }

    default void onBleBond(BluetoothDevice device, int bondStatus) {
    }

    default void onBleDataNotify(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] value) {
    }

    default void onBleMtuChanged(BluetoothDevice device, int mtu, int status) {
    }

    default void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnable) {
    }

    default void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] value, int status) {
    }

    default void onConnectionUpdatedCallback(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
    }

    default void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    }

    default void onServicesDiscovered(BluetoothGatt gatt, int status) {
    }

    default void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    default void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    default void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    default void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }

    default void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    default void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }
}
