package com.selviro.ai.data;

import com.selviro.ai.data.response.AuthDeviceInfo;

/**
 * An activated device as the device activation list shows it.
 */
public class AuthDeviceInfoListItem {
    private final AuthDeviceInfo info;

    public AuthDeviceInfoListItem(AuthDeviceInfo info) {
        this.info = info;
    }

    public String getName() {
        return info.getDeviceName();
    }

    public String getMac() {
        return info.getMac();
    }

    public String getBid() {
        return info.getBid();
    }

    public String getPid() {
        return info.getPid();
    }

    public String getValidity() {
        return info.getValidity();
    }

    public boolean isActivation() {
        return info.isActivation();
    }

    public boolean isPermanent() {
        return info.isPermanent();
    }
}
