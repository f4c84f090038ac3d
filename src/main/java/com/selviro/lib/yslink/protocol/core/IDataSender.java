package com.selviro.lib.yslink.protocol.core;

import java.util.concurrent.TimeUnit;

/**
 * 数据发送接口
 *
 * <p>实现类需处理实际的数据传输（如蓝牙/网络等），支持分帧传输和超时重试。
 *
 * <h2>实现要求</h2>
 * <ul>
 *   <li>线程安全</li>
 *   <li>处理发送失败重试</li>
 *   <li>遵守指定的超时时间</li>
 *   <li>确保数据完整到达
 * </ul>
 *
 * @see DataPacket
 */
public interface IDataSender {

    /**
     * 发送命令数据
     *
     * <p>实现类需将数据可靠发送到目标设备，支持自动分帧和重试机制。
     *
     * @param data    要发送的数据包(可能已分帧)
     * @param timeout 发送超时时间
     * @param unit    时间单位
     * @param retry   允许的重试次数，0表示不重试
     * @return 是否发送成功
     * @throws Exception 发送过程中的异常
     */
    boolean sendCommand(byte[] data, long timeout, TimeUnit unit, int retry) throws Exception;
}
