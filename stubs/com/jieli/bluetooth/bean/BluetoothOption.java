/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothOption, the connection settings. */
package com.jieli.bluetooth.bean;

import com.jieli.bluetooth.bean.ble.BleConnectParam;
import com.jieli.bluetooth.constant.BluetoothConstant;

import java.util.UUID;

/**
 * This stub has no setters, so every option keeps the default set here, such as the 3000 ms
 * timeout, a reconnect after 2000 ms and MTU 512, while the SDK's BluetoothOption lets callers
 * change them.
 */
public class BluetoothOption {
    private int timeoutMs = 3000;
    private int priority;
    private boolean reconnect = true;
    private int reconnectDelay = 2000;
    private boolean useMultiDevice;
    private boolean useDeviceAuth;
    private boolean enterLowPowerMode;
    private boolean mandatoryUseBLE;
    private boolean autoConnectBle;
    private boolean useBleBondWay;
    private int mtu = 512;
    private UUID bleServiceUUID = BluetoothConstant.UUID_SERVICE;
    private UUID bleWriteUUID = BluetoothConstant.UUID_WRITE;
    private UUID bleNotificationUUID = BluetoothConstant.UUID_NOTIFICATION;

    public static BluetoothOption createDefaultOption() {
        return new BluetoothOption();
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    /** 0: BLE first, 1: SPP first. */
    public int getPriority() {
        return priority;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    public int getReconnectDelay() {
        return reconnectDelay;
    }

    public boolean isUseMultiDevice() {
        return useMultiDevice;
    }

    public boolean isUseDeviceAuth() {
        return useDeviceAuth;
    }

    public boolean isEnterLowPowerMode() {
        return enterLowPowerMode;
    }

    public boolean isMandatoryUseBLE() {
        return mandatoryUseBLE;
    }

    public boolean isAutoConnectBle() {
        return autoConnectBle;
    }

    public boolean isUseBleBondWay() {
        return useBleBondWay;
    }

    public int getMtu() {
        return mtu;
    }

    public UUID getBleServiceUUID() {
        return bleServiceUUID;
    }

    public UUID getBleWriteUUID() {
        return bleWriteUUID;
    }

    public UUID getBleNotificationUUID() {
        return bleNotificationUUID;
    }

    /** The BLE connection settings these options give. */
    public BleConnectParam getBleConnectParam() {
        BleConnectParam param = new BleConnectParam(timeoutMs);
        param.setCommunicationUUID(bleServiceUUID, bleWriteUUID, bleNotificationUUID);
        return param;
    }
}
