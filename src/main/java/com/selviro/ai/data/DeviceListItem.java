package com.selviro.ai.data;

/**
 * A connected device as the device picker lists it.
 */
public class DeviceListItem {
    private final String deviceName;
    private final String mac;
    private final boolean connected;

    public DeviceListItem(DeviceInfo deviceInfo) {
        this.deviceName = deviceInfo.getDeviceName();
        this.mac = deviceInfo.getMac();
        this.connected = deviceInfo.isConnected();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public boolean isConnected() {
        return connected;
    }
}
