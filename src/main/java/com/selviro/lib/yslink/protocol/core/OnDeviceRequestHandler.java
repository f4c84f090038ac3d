package com.selviro.lib.yslink.protocol.core;

import com.selviro.lib.yslink.protocol.command.Payload;

/**
 * 设备主动请求处理器接口
 *
 * @param <P> 请求数据Payload类型
 * @param <R> 响应数据Payload类型
 */
public interface OnDeviceRequestHandler<P extends Payload,R extends Payload> {

    /**
     * 处理设备主动请求（命令模式）
     *
     * @param  payload 请求内容
     * @param  responder 响应回调
     */
    void onRequest(P payload, DeviceResponder<R> responder);

}
