/*
 * Immutable holder of one integer device type, fixed at construction.
 */
package com.selviro.ai.data;

/**
 * 宿主设备配置：deviceType 1 为杰理方案
 */
public class TransDeviceConfig {

    private int deviceType;

    public TransDeviceConfig(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
