package com.tellerix.audio.data;

/**
 * Whether to show the nearby-device pop-up, and for which device.
 */
public class DevicePopInfo {
    private final boolean show;
    private final DeviceInfo deviceInfo;

    public DevicePopInfo(boolean show, DeviceInfo deviceInfo) {
        this.show = show;
        this.deviceInfo = deviceInfo;
    }

    public boolean isShow() {
        return show;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
