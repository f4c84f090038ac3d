/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): IBluetoothBle, the BLE part. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.ble.BleCharacteristic;
import com.jieli.bluetooth.bean.ble.BleConnectParam;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public interface IBluetoothBle {
    void addOnBtBleListener(OnBtBleListener listener);

    int connectBLEDevice(BluetoothDevice device);

    int connectBLEDevice(BluetoothDevice device, BleConnectParam param);

    boolean disconnectBLEDevice(BluetoothDevice device);

    boolean enableBLEDeviceNotification(BluetoothGatt gatt, BleCharacteristic characteristic);

    int getBleMtu(BluetoothDevice bluetoothDevice);

    BluetoothDevice getConnectedBleDevice();

    List<BluetoothDevice> getConnectedBleDevices();

    BluetoothDevice getConnectingBleDevice();

    BluetoothGatt getDeviceGatt(BluetoothDevice device);

    boolean isBleConnecting();

    boolean isConnectedBleDevice(BluetoothDevice device);

    boolean isConnectedGattDevice(BluetoothDevice device);

    boolean isConnectedGattOverBrEdrDevice(BluetoothDevice device);

    void removeOnBtBleListener(OnBtBleListener listener);

    boolean requestBleMtu(BluetoothDevice device, int mtu);

    void setConnectedBleDevice(BluetoothDevice device);

    void writeDataByBleAsync(BluetoothDevice bluetoothDevice, UUID serviceUUID, UUID characteristicUUID, byte[] data, OnWriteDataCallback callback);

    boolean writeDataByBleSync(BluetoothDevice bluetoothDevice, UUID serviceUUID, UUID characteristicUUID, byte[] data);

    void setBluetoothOption(BluetoothOption option);

    void destroy();
}
