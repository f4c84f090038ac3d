/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): IBluetoothPair, pairing. */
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

public interface IBluetoothPair {
    void addOnBtDevicePairListener(OnBtDevicePairListener l);

    void removeOnBtDevicePairListener(OnBtDevicePairListener l);

    List<BluetoothDevice> getPairedDevices();

    boolean isPaired(BluetoothDevice device);

    boolean isPairing(BluetoothDevice device);

    int pair(BluetoothDevice device, int pairWay);

    int pair(BluetoothDevice device);

    boolean tryToPair(BluetoothDevice device, int pairWay);

    boolean tryToPair(BluetoothDevice device);

    boolean tryToUnPair(BluetoothDevice device);

    int unPair(BluetoothDevice device);

    void setBluetoothOption(BluetoothOption option);

    void destroy();
}
