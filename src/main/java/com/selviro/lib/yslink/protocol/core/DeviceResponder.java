package com.selviro.lib.yslink.protocol.core;

import com.selviro.lib.yslink.protocol.command.Payload;

/**
 * 设备主动请求响应回调
 *
 * @param <R> 响应数据类型
 */
public interface DeviceResponder<R extends Payload> {

    /**
     * 发送响应数据
     *
     * @param data 要发送的数据
     */
    void send(R data);

    /**
     * 发送原始字节数组
     *
     * @param rawData 原始字节数据
     */
    void sendRaw(byte[] rawData);
}
