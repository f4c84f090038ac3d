/*
 * Parses a TLV payload and keeps the time text from the entry of type 1.
 */
package com.selviro.lib.yslink.device.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * 设备时间信息
 */
public class DeviceDateTime extends TLVPayload {
    /**
     * 时间
     */
    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        super.parsePayload(payload);
        // The parent parse must run first so that getValue can find the type 1 entry.
        byte[] value = getValue((byte) 1);
        // Without a type 1 entry, dateTime stays null. The bytes are decoded with the platform
        // default charset.
        dateTime = value == null ? null : new String(value);
    }

    @Override
    public String toString() {
        return "DeviceDateTime{" +
                "dateTime='" + dateTime + '\'' +
                '}';
    }
}
