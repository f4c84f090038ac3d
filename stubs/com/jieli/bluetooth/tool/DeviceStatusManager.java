/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): DeviceStatusManager, the target info kept per connected device address. */
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStatusManager {
    private static volatile DeviceStatusManager instance;
    private final Map<String, TargetInfoResponse> targetInfos = new ConcurrentHashMap<>();
    private final Map<String, DeviceConfiguration> configurations = new ConcurrentHashMap<>();
    private final Map<String, Integer> connectStatus = new ConcurrentHashMap<>();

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

    /** Forgets what was learnt of the device; its link status stays until the link itself reports a change. */
    public void removeDeviceStatus(String address) {
        if (address != null) {
            targetInfos.remove(address);
            configurations.remove(address);
        }
    }

    /** 0 disconnected, 1 connected, 2 failed, 3 connecting. */
    public int getDeviceConnectStatus(BluetoothDevice device) {
        return device == null ? 0 : connectStatus.getOrDefault(device.getAddress(), 0);
    }

    public void updateDeviceConnectStatus(BluetoothDevice device, int status) {
        if (device != null) connectStatus.put(device.getAddress(), status);
    }

    /** A device whose target info arrived has passed the RCSP handshake. */
    public boolean isAuthBtDevice(BluetoothDevice device) {
        return getDeviceInfo(device) != null;
    }

    public boolean isMandatoryUpgrade(BluetoothDevice device) {
        TargetInfoResponse info = getDeviceInfo(device);
        return info != null && info.isMandatoryUpgrade();
    }

    public boolean isEnterLowPowerMode(BluetoothDevice device) {
        TargetInfoResponse info = getDeviceInfo(device);
        return info != null && info.isEnterLowPowerMode();
    }

    public DeviceConfiguration getDeviceConfigure(BluetoothDevice device) {
        return device == null ? null : configurations.get(device.getAddress());
    }

    public void updateDeviceConfigure(BluetoothDevice device, DeviceConfiguration configuration) {
        if (device != null && configuration != null) configurations.put(device.getAddress(), configuration);
    }

    public void release() {
        targetInfos.clear();
        configurations.clear();
        connectStatus.clear();
    }
}
