/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothUtil, handed on to Android's Bluetooth API. */
package com.jieli.bluetooth.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.BluetoothOption;

import java.util.ArrayList;
import java.util.List;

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

    public static String printBoundState(int state) {
        switch (state) {
            case BluetoothDevice.BOND_BONDED:
                return "BONDED";
            case BluetoothDevice.BOND_BONDING:
                return "BONDING";
            default:
                return "NONE";
        }
    }

    public static void printBleGattServices(BluetoothDevice device, BluetoothGatt gatt, int status) {
        if (gatt == null) return;
        StringBuilder sb = new StringBuilder();
        for (BluetoothGattService service : gatt.getServices()) sb.append(service.getUuid()).append(' ');
        JL_Log.d("BluetoothUtil", "printBleGattServices", printBtDeviceInfo(device) + " status " + status + ": " + sb);
    }

    /** The devices the system holds GATT connections with. */
    public static List<BluetoothDevice> getSystemConnectedBtDeviceList(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null || !CommonUtil.checkHasConnectPermission(context)) return new ArrayList<>();
        return new ArrayList<>(manager.getConnectedDevices(BluetoothProfile.GATT));
    }

    /** Asks the stack to drop its cache of the device's services (hidden BluetoothGatt.refresh). */
    public static boolean refreshBleDeviceCache(Context context, BluetoothGatt gatt) {
        try {
            return (Boolean) gatt.getClass().getMethod("refresh").invoke(gatt);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    public static boolean enableBluetooth(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && CommonUtil.checkHasConnectPermission(context) && (adapter.isEnabled() || adapter.enable());
    }

    public static boolean disableBluetooth(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && CommonUtil.checkHasConnectPermission(context) && (!adapter.isEnabled() || adapter.disable());
    }

    /** BLE when the options put BLE first (priority 0) or the device is BLE only. */
    public static boolean isUseBle(BluetoothOption option, BluetoothDevice device) {
        return option.getPriority() == 0 || (device != null && device.getType() == BluetoothDevice.DEVICE_TYPE_LE);
    }

    public static List<BluetoothDevice> getPairedBLEDevices(Context context) {
        List<BluetoothDevice> list = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !CommonUtil.checkHasConnectPermission(context)) return list;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                list.add(device);
            }
        }
        return list;
    }

    private static boolean hasUuid(Context context, BluetoothDevice device, String uuid) {
        if (device == null || !CommonUtil.checkHasConnectPermission(context) || device.getUuids() == null) return false;
        for (ParcelUuid parcelUuid : device.getUuids()) {
            if (parcelUuid.getUuid().toString().equalsIgnoreCase(uuid)) return true;
        }
        return false;
    }

    /** Whether the device offers the A2DP sink service. */
    public static boolean deviceHasA2dp(Context context, BluetoothDevice device) {
        return hasUuid(context, device, "0000110b-0000-1000-8000-00805f9b34fb");
    }

    /** Whether the device offers the hands-free service. */
    public static boolean deviceHasHfp(Context context, BluetoothDevice device) {
        return hasUuid(context, device, "0000111e-0000-1000-8000-00805f9b34fb");
    }
}
