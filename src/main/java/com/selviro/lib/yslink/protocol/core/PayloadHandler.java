package com.selviro.lib.yslink.protocol.core;

import com.selviro.lib.yslink.protocol.command.Payload;

import java.util.HashMap;
import java.util.Map;

/**
 * 命令注册表
 *
 * <p>管理命令到Payload类的映射关系，支持响应、通知和设备主动请求三种类型的注册和处理。
 * <p>
 * <h2>主要功能</h2>
 * <ul>
 *   <li>注册命令与Payload类的映射关系</li>
 *   <li>处理响应数据的实例化</li>
 *   <li>处理通知数据的实例化</li>
 *   <li>处理设备主动请求数据的实例化</li>
 * </ul>
 */
public class PayloadHandler {

    /**
     * 响应命令映射表
     */
    private final Map<CmdKey, Class<? extends Payload>> responseMap = new HashMap<>();

    /**
     * 通知命令映射表
     */
    private final Map<CmdKey, Class<? extends Payload>> notifyMap = new HashMap<>();

    /**
     * 设备主动请求命令映射表
     */
    private final Map<CmdKey, Class<? extends Payload>> deviceRequestMap = new HashMap<>();

    /**
     * 注册响应命令解析类
     *
     * @param cmd      命令
     * @param subCmd   子命令
     * @param clazz    要注册的Payload类
     */
    public void registerResponse(short cmd, byte subCmd, Class<? extends Payload> clazz) {
        // The response, notify and device-request maps are separate, so one (cmd, subCmd) pair may
        // map to a different class in each.
        register(responseMap, cmd, subCmd, clazz);
    }

    /**
     * 注册通知命令解析类
     *
     * @param cmd      命令
     * @param subCmd   子命令
     * @param clazz    要注册的Payload类
     */
    public void registerNotify(short cmd, byte subCmd, Class<? extends Payload> clazz) {
        register(notifyMap, cmd, subCmd, clazz);
    }

    /**
     * 注册设备主动请求解析类
     *
     * @param cmd      命令
     * @param subCmd   子命令
     * @param clazz    要注册的Payload类
     */
    public void registerDeviceRequest(short cmd, byte subCmd, Class<? extends Payload> clazz) {
        register(deviceRequestMap, cmd, subCmd, clazz);
    }

    /**
     * 内部注册方法
     */
    private void register(Map<CmdKey, Class<? extends Payload>> map, short cmd, byte subCmd, Class<? extends Payload> clazz) {
        // 构建查找键
        CmdKey key = new CmdKey(cmd, subCmd);
        // Registering the same class again for a key is accepted. A different class for a taken
        // key throws and leaves the first class in place.
        Class<? extends Payload> clazz1 = map.get(key);

        // 检查命令冲突
        if (clazz1 == null || clazz1.equals(clazz)) {
            map.put(key, clazz);
        } else {
            throw new IllegalStateException(String.format(
                    "Command registration conflict for %s: [%s] vs [%s]",
                    key,
                    clazz1.getSimpleName(),
                    clazz.getSimpleName()
            ));
        }
    }

    /**
     * 处理响应数据
     *
     * @param cmd     命令
     * @param subCmd  子命令
     * @param payload 响应数据
     * @param <T>     响应Payload类型
     * @return 实例化后的Payload对象
     * @throws Exception 如果未注册或处理失败
     */
    public <T extends Payload> T handleResponse(short cmd, byte subCmd, byte[] payload) throws Exception {
        return handle(cmd, subCmd, payload, responseMap.get(new CmdKey(cmd, subCmd)));
    }

    /**
     * 处理通知数据
     *
     * @param cmd     命令
     * @param subCmd  子命令
     * @param payload 通知数据
     * @param <T>     通知Payload类型
     * @return 实例化后的Payload对象
     * @throws Exception 如果未注册或处理失败
     */
    public <T extends Payload> T handleNotify(short cmd, byte subCmd, byte[] payload) throws Exception {
        return handle(cmd, subCmd, payload, notifyMap.get(new CmdKey(cmd, subCmd)));
    }

    /**
     * 处理设备主动请求数据
     *
     * @param cmd     命令
     * @param subCmd  子命令
     * @param payload 请求数据
     * @return 实例化后的Payload对象
     * @throws Exception 如果未注册或处理失败
     */
    public Payload handleDeviceRequest(short cmd, byte subCmd, byte[] payload) throws Exception {
        return handle(cmd, subCmd, payload, deviceRequestMap.get(new CmdKey(cmd, subCmd)));
    }

    /**
     * 内部处理方法
     */
    private <T extends Payload> T handle(short cmd, byte subCmd, byte[] payload, Class<? extends Payload> clazz) throws Exception {

        // An unregistered (cmd, subCmd) pair throws rather than returning null.
        if (clazz == null) {
            throw new Exception(String.format("No response handler for command:0x%04X,0x%02X", cmd,subCmd));
        }

        // A null payload fails with the same message as a missing handler; an empty array is still
        // parsed.
        if (payload == null) {
            throw new Exception(String.format("No response handler for command:0x%04X,0x%02X", cmd,subCmd));
        }

        // The registered class needs an accessible no-argument constructor. Reflection failures
        // and parsePayload exceptions both reach the caller.
        @SuppressWarnings("unchecked")
        T instance = (T) clazz.getDeclaredConstructor().newInstance();
        instance.parsePayload(payload);

        // The cast is unchecked, so a caller expecting a type other than the registered class gets
        // a ClassCastException at its own assignment.
        return instance;
    }
}
