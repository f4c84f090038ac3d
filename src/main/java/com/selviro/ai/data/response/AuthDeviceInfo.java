/*
 * Maps one authorized device entry from the account server JSON onto read-only fields filled by
 * Gson, binding camelCase Java names to snake_case keys through SerializedName.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 账号下已授权的设备：名称、MAC、bid/pid、有效期（空为永久）与激活状态（1 为已激活）
 */
public class AuthDeviceInfo {
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("mac")
    private String mac;
    @SerializedName("bid")
    private String bid;
    @SerializedName("pid")
    private String pid;
    @SerializedName("license_expires_at")
    private String licenseExpiresAt;
    /**
     * status is a primitive int, so a reply without this key reads as 0.
     */
    @SerializedName("status")
    private int status;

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

    public String getLicenseExpiresAt() {
        return licenseExpiresAt;
    }

    public int getStatus() {
        return status;
    }
}
