/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): IBluetoothDiscovery, device discovery. */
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

public interface IBluetoothDiscovery {
    void addOnBtDiscoveryListener(OnBtDiscoveryListener l);

    void removeOnBtDiscoveryListener(OnBtDiscoveryListener l);

    ArrayList<BluetoothDevice> getDiscoveredBluetoothDevices();

    int getScanType();

    boolean isBleScanning();

    boolean isDeviceScanning();

    boolean isScanning();

    int startBLEScan(long timeout);

    int startDeviceScan(long timeout);

    int stopBLEScan();

    int stopDeviceScan();

    void setBluetoothOption(BluetoothOption option);

    void destroy();
}
