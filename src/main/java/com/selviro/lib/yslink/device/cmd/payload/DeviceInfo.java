/*
 * Parses a device info TLV payload and builds typed payload objects from individual entries on
 * demand. getDeviceInfo finds the entry for a type, creates the given Payload class through its
 * no-argument constructor, parses the entry bytes into it and caches the result per type. Later
 * calls for that type return the same instance. The named getters wrap it for power, date-time and
 * Bluetooth name.
 */
package com.selviro.lib.yslink.device.cmd.payload;

import com.selviro.lib.yslink.device.cmd.DeviceCommands;
import com.selviro.lib.yslink.protocol.command.Payload;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;
import com.selviro.lib.yslink.protocol.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备信息
 */
public class DeviceInfo extends TLVPayload {
    private static final String TAG = "DeviceInfo";

    /**
     * Parsed payloads are cached by TLV type, and the concurrent map lets several getters run at
     * the same time.
     */
    private final Map<Byte, Payload> cachePayloads = new ConcurrentHashMap<>();

    /**
     * 获取电池电量信息
     */
    public DevicePower getPower() {
        return (DevicePower) getDeviceInfo(DeviceCommands.INFO_DEVICE_POWER, DevicePower.class);
    }

    /**
     * 获取设备时间
     */
    public DeviceDateTime getDateTime() {
        return (DeviceDateTime) getDeviceInfo(DeviceCommands.INFO_DATE_TIME, DeviceDateTime.class);
    }

    /**
     * 获取设备名称（蓝牙广播名称）
     */
    public StringPayload getBluetoothName() {
        return (StringPayload) getDeviceInfo(DeviceCommands.INFO_BLUETOOTH_NAME, StringPayload.class);
    }


    /**
     * 通过Type获取Type所定义的Payload结构的实例
     *
     * @param type      TLV类型定义值
     * @param payloadCls Type类型值对应的Payload结构
     * @param <T>     Payload结构的实际类型
     * @return 返回Payload结构的实例
     */
    public <T extends Payload> T getDeviceInfo(byte type, Class<? extends Payload> payloadCls) {
        // A null class returns null and touches nothing in the cache.
        if (payloadCls == null) {
            return null;
        }

        // The class matters only on the first call for a type. Later calls return the cached
        // instance whatever class is passed.
        return (T) cachePayloads.computeIfAbsent(type, k -> {
            Payload payload = null;
            try {
                byte[] val = getValue(k);
                payload = payloadCls.getDeclaredConstructor().newInstance();
                payload.parsePayload(val);
            } catch (Exception e) {
                // Any exception from creating or parsing is logged and leaves payload null, so the
                // getter returns null. Because computeIfAbsent stores nothing for a null result,
                // the next call for that type tries again.
                LogUtil.w(TAG, "getDeviceInfo error:" + e.getMessage());
            }
            return payload;
        });
    }
}
