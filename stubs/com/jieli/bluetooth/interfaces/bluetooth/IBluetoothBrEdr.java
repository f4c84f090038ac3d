/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): IBluetoothBrEdr, the classic (A2DP, HFP) part. */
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

public interface IBluetoothBrEdr {
    void addOnBrEdrListener(OnBrEdrListener l);

    void removeOnBrEdrListener(OnBrEdrListener l);

    int connectBrEdrDevice(BluetoothDevice device);

    boolean connectByA2dp(BluetoothDevice device);

    boolean connectByHfp(BluetoothDevice device);

    boolean connectByProfiles(BluetoothDevice device);

    boolean disconnectByProfiles(BluetoothDevice device);

    boolean disconnectFromA2dp(BluetoothDevice device);

    boolean disconnectFromHfp(BluetoothDevice device);

    BluetoothDevice getActivityBluetoothDevice();

    boolean setActivityBluetoothDevice(BluetoothDevice device);

    BluetoothDevice getConnectingBrEdrDevice();

    boolean isBrEdrConnecting();

    int isConnectedByA2dp(BluetoothDevice device);

    int isConnectedByHfp(BluetoothDevice device);

    int isConnectedByProfile(BluetoothDevice device);

    void setBluetoothOption(BluetoothOption option);

    void destroy();
}
