/*
 * Reads one unsigned byte as an int value.
 */
package com.selviro.lib.yslink.device.cmd.payload;

import com.selviro.lib.yslink.protocol.command.Payload;

/**
 * 业务数据是整型
 */
public class IntegerPayload implements Payload {
    /**
     * The value stays 0 when the payload is empty.
     */
    private int value;

    public int getValue() {
        return value;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        if (payload.length > 0) {
            // Only the first byte is used, masked to the range 0 to 255; for example, 0xC8 gives
            // 200, and any further bytes are ignored.
            value = payload[0] & 0xFF;
        }
    }

    @Override
    public String toString() {
        return "IntegerPayload{" +
                "value='" + value + '\'' +
                '}';
    }
}
