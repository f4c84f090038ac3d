/*
 * Pairs a service UUID string with a characteristic UUID string and marks the pair as required,
 * which is the default, or optional. setRequired returns the same instance so it can be chained
 * after the constructor.
 */
package com.selviro.lib.bluetoothconnect.ble;

import java.util.Objects;

/**
 * UuidConfig 封装了蓝牙服务和特征 UUID 的配置信息。
 */
public class UuidConfig {

    private String service;

    private String characteristic;
    private boolean isRequired = true; // 是否必需的标识，默认为 必需。

    /**
     * 构造函数(默认：必需)。
     *
     * @param service        服务 UUID。
     * @param characteristic 特征 UUID。
     */
    public UuidConfig(String service, String characteristic) {
        this.service = service;
        this.characteristic = characteristic;
    }

    public boolean isRequired() {
        return isRequired;
    }

    /**
     * 设置当前通道是否为必需的。
     *
     * @param required 是否必需的。
     * @return 返回当前 UuidConfig 实例。
     */
    public UuidConfig setRequired(boolean required) {
        isRequired = required;
        return this;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public void setCharacteristic(String characteristic) {
        this.characteristic = characteristic;
    }

    @Override
    public boolean equals(Object o) {
        // Two configs are equal when their class matches exactly and both strings match
        // case-sensitively. isRequired is ignored, so a required and an optional config for the
        // same pair count as duplicates.
        if (o == null || getClass() != o.getClass()) return false;
        UuidConfig that = (UuidConfig) o;
        return Objects.equals(service, that.service) && Objects.equals(characteristic, that.characteristic);
    }

    @Override
    public int hashCode() {
        // The hash covers only the two strings, which keeps it consistent with equals, and null
        // strings hash to 0.
        int result = Objects.hashCode(service);
        result = 31 * result + Objects.hashCode(characteristic);
        return result;
    }

    @Override
    public String toString() {
        return "UuidConfig{" +
                "service='" + service + '\'' +
                ", characteristic='" + characteristic + '\'' +
                ", isRequired=" + isRequired +
                '}';
    }

}
