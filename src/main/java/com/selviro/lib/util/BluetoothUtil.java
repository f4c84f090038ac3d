package com.selviro.lib.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
public class BluetoothUtil {

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothAddress(String address) {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address);
    }

    /**
     * 地址无效或没有蓝牙时返回 null
     */
    public static BluetoothDevice getBluetoothDevice(String address) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !isBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public static List<BluetoothDevice> getBondedDeviceList() {
        BluetoothAdapter adapter = adapter();
        List<BluetoothDevice> list = new ArrayList<>();
        if (adapter != null && adapter.getBondedDevices() != null) {
            list.addAll(adapter.getBondedDevices());
        }
        return list;
    }

    /**
     * 已配对设备中该地址的经典蓝牙是否处于连接状态
     */
    public static boolean isConnectClassicBT(String address) {
        if (!isBluetoothAddress(address)) {
            return false;
        }
        for (BluetoothDevice device : getBondedDeviceList()) {
            if (address.equalsIgnoreCase(device.getAddress())) {
                return isConnected(device);
            }
        }
        return false;
    }

    private static boolean isConnected(BluetoothDevice device) {
        try {
            Method method = BluetoothDevice.class.getMethod("isConnected");
            return Boolean.TRUE.equals(method.invoke(device));
        } catch (Exception e) {
            return false;
        }
    }
}
