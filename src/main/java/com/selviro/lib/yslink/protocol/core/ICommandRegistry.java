package com.selviro.lib.yslink.protocol.core;

/**
 * 命令注册接口
 *
 * <p>提供命令与Payload类的映射注册功能，支持三种注册方式：
 * <ul>
 *   <li>响应映射 - 命令响应时使用</li>
 *   <li>通知映射 - 设备主动通知时使用</li>
 *   <li>设备请求映射 - 设备主动请求时使用</li>
 * </ul>
 *
 * <p>注册后命令处理类才能被正确解析和调用。
 *
 * @see com.selviro.lib.yslink.protocol.command.Request 请求基类
 */
@FunctionalInterface
public interface ICommandRegistry {
    /**
     * 注册命令处理类
     *
     * @param handler 命令处理类
     */
    void register(PayloadHandler handler);
}
