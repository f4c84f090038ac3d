/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): IBluetoothSpp, the SPP part. */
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

public interface IBluetoothSpp {
    void addOnBtSppListener(OnBtSppListener l);

    void removeOnBtSppListener(OnBtSppListener l);

    int connectSPPDevice(BluetoothDevice device);

    boolean disconnectSPPDevice(BluetoothDevice device);

    BluetoothDevice getConnectedSPPDevice();

    List<BluetoothDevice> getConnectedSppDevices();

    BluetoothDevice getSppConnectingDevice();

    boolean isConnectedSppDevice(BluetoothDevice device);

    boolean isSppConnecting();

    void setConnectedSppDevice(BluetoothDevice device);

    boolean writeDataToSppDevice(BluetoothDevice device, UUID uuid, byte[] writeData);

    boolean writeDataToSppDevice(BluetoothDevice device, byte[] data);

    void setBluetoothOption(BluetoothOption option);

    void destroy();
}
