/*
 * Keeps a payload's raw bytes as one array.
 */
package com.selviro.lib.yslink.device.cmd.payload;

import com.selviro.lib.yslink.protocol.command.Payload;

public class ByteAarayPayload implements Payload {
    /**
     * The field starts as an empty array, so getValue does not return null before any payload is
     * parsed.
     */
    private byte[] value = new byte[0];

    public byte[]  getValue() {
        return value;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        if (payload.length > 0) {
            // The input is cloned so that later writes to the caller's buffer do not change this
            // value. An empty payload leaves the previous value in place.
            value = payload.clone();
        }
    }

    @Override
    public String toString() {
        return "ByteAarayPayload{" +
                "value='" + value + '\'' +
                '}';
    }
}
