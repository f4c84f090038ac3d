/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnBtBleListenerHelper, hands each BLE event to every
 * registered listener. */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a copy-on-write list of OnBtBleListener, holding each non-null listener once. Every call
 * is forwarded to each listener in turn on the caller's thread.
 */
public class OnBtBleListenerHelper {
    private final List<OnBtBleListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(OnBtBleListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(OnBtBleListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
    }

    public void onBleConnection(BluetoothDevice device, int connection) {
        for (OnBtBleListener l : listeners) l.onBleConnection(device, connection);
    }

    public void onSwitchBleDevice(BluetoothDevice device) {
        for (OnBtBleListener l : listeners) l.onSwitchBleDevice(device);
    }

    public void onBleBond(BluetoothDevice device, int bondStatus) {
        for (OnBtBleListener l : listeners) l.onBleBond(device, bondStatus);
    }

    public void onBleDataNotify(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        for (OnBtBleListener l : listeners) l.onBleDataNotify(device, serviceUuid, characteristicUuid, value);
    }

    public void onBleMtuChanged(BluetoothDevice device, int mtu, int status) {
        for (OnBtBleListener l : listeners) l.onBleMtuChanged(device, mtu, status);
    }

    public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnable) {
        for (OnBtBleListener l : listeners) l.onBleNotificationStatus(device, serviceUuid, characteristicUuid, isEnable);
    }

    public void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] value, int status) {
        for (OnBtBleListener l : listeners) l.onBleWriteStatus(device, serviceUuid, characteristicUuid, value, status);
    }

    public void onConnectionUpdatedCallback(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
        for (OnBtBleListener l : listeners) l.onConnectionUpdatedCallback(gatt, interval, latency, timeout, status);
    }

    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        for (OnBtBleListener l : listeners) l.onConnectionStateChange(gatt, status, newState);
    }

    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        for (OnBtBleListener l : listeners) l.onServicesDiscovered(gatt, status);
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        for (OnBtBleListener l : listeners) l.onCharacteristicChanged(gatt, characteristic);
    }

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        for (OnBtBleListener l : listeners) l.onCharacteristicRead(gatt, characteristic, status);
    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        for (OnBtBleListener l : listeners) l.onCharacteristicWrite(gatt, characteristic, status);
    }

    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        for (OnBtBleListener l : listeners) l.onReliableWriteCompleted(gatt, status);
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        for (OnBtBleListener l : listeners) l.onDescriptorWrite(gatt, descriptor, status);
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        for (OnBtBleListener l : listeners) l.onMtuChanged(gatt, mtu, status);
    }
}
