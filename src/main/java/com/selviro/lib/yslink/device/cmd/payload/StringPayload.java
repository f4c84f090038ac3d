/*
 * Decodes the whole payload as a UTF-8 string.
 */
package com.selviro.lib.yslink.device.cmd.payload;

import com.selviro.lib.yslink.protocol.command.Payload;

import java.nio.charset.StandardCharsets;

/**
 * 业务数据是字符串
 */
public class StringPayload implements Payload {
    /**
     * The value stays null for an empty payload instead of becoming an empty string, so callers
     * must null-check.
     */
    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        if (payload.length > 0) {
            // The charset is given explicitly so that decoding does not depend on the platform
            // default, which DeviceDateTime does rely on.
            value = new String(payload, StandardCharsets.UTF_8);
        }
    }

    @Override
    public String toString() {
        return "StringPayload{" +
                "value='" + value + '\'' +
                '}';
    }
}
