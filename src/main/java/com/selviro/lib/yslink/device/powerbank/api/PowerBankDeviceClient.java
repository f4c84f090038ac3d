/*
 * Wraps the shared DeviceClient for power-bank devices without adding any commands.
 */
package com.selviro.lib.yslink.device.powerbank.api;

import com.selviro.lib.yslink.device.api.DeviceClient;

/**
 * 充电宝设备客户端：与 AudioDeviceClient 一样包着共用的 DeviceClient；本工程没有充电宝专用命令。
 */
public class PowerBankDeviceClient {

    private final DeviceClient client;

    public PowerBankDeviceClient(DeviceClient client) {
        this.client = client;
    }
}
