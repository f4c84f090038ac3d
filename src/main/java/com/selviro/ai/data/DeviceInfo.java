/*
 * Mutable Bluetooth device record with name, MAC and connection flag set through setters;
 * DeviceListItem copies these three values into an immutable snapshot.
 */
package com.selviro.ai.data;

/**
 * 蓝牙设备
 */
public class DeviceInfo {

    private String deviceName;
    private String mac;
    private boolean isConnected;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
