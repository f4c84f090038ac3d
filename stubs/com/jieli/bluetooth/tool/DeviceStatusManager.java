/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): DeviceStatusManager, the target info kept per connected device address. */
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.response.TargetInfoResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStatusManager {
    private static volatile DeviceStatusManager instance;
    private final Map<String, TargetInfoResponse> targetInfos = new ConcurrentHashMap<>();

    public static DeviceStatusManager getInstance() {
        if (instance == null) {
            synchronized (DeviceStatusManager.class) {
                if (instance == null) {
                    instance = new DeviceStatusManager();
                }
            }
        }
        return instance;
    }

    public TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        return device == null ? null : targetInfos.get(device.getAddress());
    }

    public void updateDeviceTargetInfo(BluetoothDevice device, TargetInfoResponse info) {
        if (device != null && info != null) {
            targetInfos.put(device.getAddress(), info);
        }
    }

    public void removeDeviceStatus(BluetoothDevice device) {
        if (device != null) {
            removeDeviceStatus(device.getAddress());
        }
    }

    public void removeDeviceStatus(String address) {
        if (address != null) {
            targetInfos.remove(address);
        }
    }

    public void release() {
        targetInfos.clear();
    }
}
