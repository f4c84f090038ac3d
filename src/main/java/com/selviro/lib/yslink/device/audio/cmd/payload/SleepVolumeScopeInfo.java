/*
 * Reads the allowed sleep volume range from a TLV reply: type 0x01 holds the minimum and 0x02 the
 * maximum, each read through getOrDefByteToInt.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

public class SleepVolumeScopeInfo extends TLVPayload {
    private static final byte TYPE_SLEEP_VOLUME_MIN_SCOPE = 0x01;
    private static final byte TYPE_SLEEP_VOLUME_MAX_SCOPE = 0x02;


    /**
     * A missing entry yields 0 for either bound, the same as a real value of 0.
     */
    public int getMinScope() {
        return getOrDefByteToInt(TYPE_SLEEP_VOLUME_MIN_SCOPE, 0);
    }

    public int getMaxScope() {
        return getOrDefByteToInt(TYPE_SLEEP_VOLUME_MAX_SCOPE, 0);
    }

    @Override
    public String toString() {
        return "SleepVolumeScopeInfo{" +
                "minScope=" + getMinScope() +
                ", maxScope=" + getMaxScope() +
                '}';
    }
}
