/*
 * Wraps a DeviceInfo as a list row. The name and connected state read and write through to that
 * shared DeviceInfo, so a change shows in every holder of the same object. The product image id is
 * copied once and can then change on its own.
 */
package com.tellerix.audio.data;

/**
 * A row of a device list (scan results, saved devices) over its DeviceInfo.
 */
public class DeviceListItem {
    private final DeviceInfo deviceInfo;
    private int productImageResId;

    /**
     * deviceInfo must not be null, because its image id is read here.
     */
    public DeviceListItem(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.productImageResId = deviceInfo.getImageResId();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getMac() {
        return deviceInfo.getMac();
    }

    public String getBleMac() {
        return deviceInfo.getBleMac();
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public void setDeviceName(String deviceName) {
        deviceInfo.setDeviceName(deviceName);
    }

    public int getProductId() {
        return deviceInfo.getProductId();
    }

    public boolean isConnected() {
        return deviceInfo.isConnected();
    }

    public void setConnected(boolean connected) {
        deviceInfo.setConnected(connected);
    }

    public void setProductImageResId(int productImageResId) {
        this.productImageResId = productImageResId;
    }
}
