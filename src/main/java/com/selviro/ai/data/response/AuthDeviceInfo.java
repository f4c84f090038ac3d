package com.selviro.ai.data.response;

/**
 * 账号服务器返回的已激活设备（getDeviceList）
 */
public class AuthDeviceInfo {
    private String deviceName;
    private String mac;
    private String bid;
    private String pid;
    private String validity;
    private boolean activation;
    private boolean permanent;

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public String getBid() {
        return bid;
    }

    public String getPid() {
        return pid;
    }

    public String getValidity() {
        return validity;
    }

    public boolean isActivation() {
        return activation;
    }

    public boolean isPermanent() {
        return permanent;
    }
}
