/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): IBluetoothOperation, the whole Bluetooth operation of the SDK. */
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

public interface IBluetoothOperation {
    boolean registerBluetoothCallback(IBluetoothCallback callback);

    boolean unregisterBluetoothCallback(IBluetoothCallback callback);

    boolean enableBluetooth();

    boolean disableBluetooth();

    boolean isBluetoothEnabled();

    int pair(BluetoothDevice device, int pairWay);

    int pair(BluetoothDevice device);

    int unPair(BluetoothDevice device);

    boolean isPaired(BluetoothDevice device);

    boolean isPairing(BluetoothDevice device);

    boolean tryToPair(BluetoothDevice device, int pairWay);

    boolean tryToPair(BluetoothDevice device);

    boolean tryToUnPair(BluetoothDevice device);

    boolean isScanning();

    boolean isDeviceScanning();

    ArrayList<BluetoothDevice> getDiscoveredBluetoothDevices();

    int startDeviceScan(long timeout);

    int stopDeviceScan();

    int startBLEScan(long timeout);

    int stopBLEScan();

    boolean isBleScanning();

    int getScanType();

    List<BluetoothDevice> getPairedDevices();

    BluetoothDevice getRemoteDevice(String address);

    void addOnBtDiscoveryListener(OnBtDiscoveryListener l);

    void removeOnBtDiscoveryListener(OnBtDiscoveryListener l);

    void addOnBtDevicePairListener(OnBtDevicePairListener l);

    void removeOnBtDevicePairListener(OnBtDevicePairListener l);

    void synchronizationBtDeviceStatus();

    boolean fastConnect();

    boolean isConnecting();

    boolean isReconnecting();

    boolean isConnectedDevice(BluetoothDevice device);

    int connectBtDevice(BluetoothDevice device);

    int connectBtDevice(BluetoothDevice device, int protocolType);

    int connectBrEdrDevice(BluetoothDevice device);

    int startConnectByBreProfiles(BluetoothDevice device);

    void disconnectBtDevice(BluetoothDevice device);

    List<BluetoothDevice> getDevicesConnectedByProfile();

    int getBleMtu(BluetoothDevice device);

    boolean requestBleMtu(BluetoothDevice device, int mtu);

    boolean isBleConnecting();

    void setConnectedBleDevice(BluetoothDevice device);

    void setConnectedDevice(BluetoothDevice device);

    BluetoothDevice getConnectedDevice();

    List<BluetoothDevice> getPairedBLEDevices();

    List<BluetoothDevice> getConnectedDeviceList();

    BluetoothDevice getConnectedBleDevice();

    List<BluetoothDevice> getConnectedBleDevices();

    BluetoothGatt getConnectedBluetoothGatt();

    BluetoothGatt getDeviceGatt(BluetoothDevice device);

    boolean isConnectedBLEDevice(BluetoothDevice device);

    boolean isConnectedBleDevice(BluetoothDevice device);

    BluetoothDevice getConnectingBleDevice();

    boolean isConnectedGattDevice(BluetoothDevice device);

    boolean isConnectedGattOverBrEdrDevice(BluetoothDevice device);

    int isConnectedByProfile(BluetoothDevice device);

    boolean disconnectByProfiles(BluetoothDevice device);

    boolean connectByProfiles(BluetoothDevice device);

    int connectSPPDevice(BluetoothDevice device);

    boolean isSppConnecting();

    BluetoothDevice getSppConnectingDevice();

    BluetoothDevice getConnectingDevice();

    BluetoothDevice getActivityBluetoothDevice();

    boolean setActivityBluetoothDevice(BluetoothDevice device);

    BluetoothDevice getConnectingBrEdrDevice();

    boolean isBrEdrConnecting();

    boolean deviceHasA2dp(BluetoothDevice device);

    boolean deviceHasHfp(BluetoothDevice device);

    boolean connectByA2dp(BluetoothDevice device);

    boolean disconnectFromA2dp(BluetoothDevice device);

    int isConnectedByA2dp(BluetoothDevice device);

    boolean connectByHfp(BluetoothDevice device);

    boolean disconnectFromHfp(BluetoothDevice device);

    boolean checkDeviceIsCertify(BluetoothDevice device);

    int isConnectedByHfp(BluetoothDevice device);

    int connectBLEDevice(BluetoothDevice device, BleConnectParam connectParam);

    int connectBLEDevice(BluetoothDevice device);

    boolean disconnectBLEDevice(BluetoothDevice device);

    boolean enableBLEDeviceNotification(BluetoothGatt gatt, BleCharacteristic characteristic);

    void addOnBtBleListener(OnBtBleListener l);

    void removeOnBtBleListener(OnBtBleListener l);

    void syncHistoryBtDeviceRecord();

    void removeHistoryDevice(HistoryBluetoothDevice historyDevice, IActionCallback<HistoryBluetoothDevice> callback);

    boolean writeDataToSppDevice(BluetoothDevice device, UUID uuid, byte[] writeData);

    void addOnBtSppListener(OnBtSppListener l);

    void removeOnBtSppListener(OnBtSppListener l);

    boolean disconnectSPPDevice(BluetoothDevice device);

    boolean isConnectedSppDevice(BluetoothDevice device);

    BluetoothDevice getConnectedSPPDevice();

    void setConnectedSppDevice(BluetoothDevice device);

    List<BluetoothDevice> getConnectedSppDevices();

    List<BluetoothDevice> getConnectedSppList();

    void reconnectHistoryBluetoothDevice(HistoryBluetoothDevice history, long timeoutMs, OnReconnectHistoryRecordListener l);

    boolean stopReconnect();

    BluetoothDevice getCacheEdrDevice(BluetoothDevice device);

    HistoryBluetoothDevice findHistoryBluetoothDevice(String address);

    boolean writeDataToBLEDevice(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data);

    boolean writeDataToSppDevice(BluetoothDevice device, byte[] data);

    void writeDataByBleAsync(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, OnWriteDataCallback callback);

    boolean writeDataByBleSync(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data);

    void addOnBrEdrListener(OnBrEdrListener l);

    void removeOnBrEdrListener(OnBrEdrListener l);

    void checkBleIsConnected();

    BluetoothOption getBluetoothOption();

    void destroy();
}
