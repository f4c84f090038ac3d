/*
 * Offers a chainable front for registering payload classes on a shared PayloadHandler: each method
 * forwards to the handler, or hands the handler to an ICommandRegistry, and returns this.
 */
package com.selviro.lib.yslink.protocol.core;

import com.selviro.lib.yslink.protocol.command.Payload;

public class CommandRegistryCenter {
    private final PayloadHandler handler;

    public CommandRegistryCenter(PayloadHandler handler) {
        // Registrations go directly into the given handler, so passing
        // BluetoothProtocol.getPayloadHandler() makes them available for decoding.
        this.handler = handler;
    }

    /**
     * 注册上位机请求的设备响应
     */
    public CommandRegistryCenter registerResponse(short cmd, byte subCmd, Class<? extends Payload> payloadClass) {
        handler.registerResponse(cmd, subCmd, payloadClass);
        return this;
    }

    /**
     * 注册设备通知
     */
    public CommandRegistryCenter registerNotify(short cmd, byte subCmd, Class<? extends Payload> payloadClass) {
        handler.registerNotify(cmd, subCmd, payloadClass);
        return this;
    }

    /**
     * 注册设备请求
     * 这些请求由底层设备发起。
     */
    public CommandRegistryCenter registerDeviceRequest(short cmd, byte subCmd, Class<? extends Payload> payloadClass) {
        handler.registerDeviceRequest(cmd, subCmd, payloadClass);
        return this;
    }

    /**
     * 批量注册指令
     */
    public CommandRegistryCenter register(ICommandRegistry registry) {
        // The registry receives the handler itself, so one registry can add responses,
        // notifications and device requests together.
        registry.register(handler);
        return this;
    }

    /**
     * 批量注册多个指令工厂
     */
    public CommandRegistryCenter registerAll(ICommandRegistry... registries) {
        // Registries are applied in argument order.
        for (ICommandRegistry registry : registries) {
            registry.register(handler);
        }
        return this;
    }
}
