/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothUtil, handed on to Android's Bluetooth API. */
package com.jieli.bluetooth.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

@SuppressLint("MissingPermission")
public final class BluetoothUtil {
    private BluetoothUtil() {
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null;
        return adapter.getRemoteDevice(address);
    }

    public static boolean deviceEquals(BluetoothDevice a, BluetoothDevice b) {
        return a != null && b != null && a.getAddress().equals(b.getAddress());
    }

    public static String getDeviceName(Context context, BluetoothDevice device) {
        if (device == null || !CommonUtil.checkHasConnectPermission(context)) return null;
        return device.getName();
    }

    public static String printBtDeviceInfo(BluetoothDevice device) {
        return device == null ? "null" : device.getAddress();
    }

    public static String printBtDeviceInfo(Context context, BluetoothDevice device) {
        return device == null ? "null" : getDeviceName(context, device) + "(" + device.getAddress() + ")";
    }

    public static String printConnectionState(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                return "CONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "CONNECTING";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "DISCONNECTING";
            default:
                return "DISCONNECTED";
        }
    }

    public static String printBtConnection(int connection) {
        return printConnectionState(connection);
    }

    public static String printResponseStatus(int status) {
        return "status(" + status + ")";
    }
}
