/*
 * Immutable list row copied from a DeviceInfo at construction, so later changes to that
 * DeviceInfo, such as a new connection state, do not show here.
 */
package com.selviro.ai.data;

/**
 * 设备选择列表项
 */
public class DeviceListItem {
    private final String deviceName;
    private final String mac;
    private final boolean isConnected;

    /**
     * A null deviceInfo throws NullPointerException here.
     */
    public DeviceListItem(DeviceInfo deviceInfo) {
        this.deviceName = deviceInfo.getDeviceName();
        this.mac = deviceInfo.getMac();
        this.isConnected = deviceInfo.isConnected();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
