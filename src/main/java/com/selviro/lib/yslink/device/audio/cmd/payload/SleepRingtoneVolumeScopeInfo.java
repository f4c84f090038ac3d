/*
 * Reads the allowed ringtone volume range from a TLV reply: type 0x01 holds the minimum and 0x02
 * the maximum, each read through getOrDefByteToInt.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

public class SleepRingtoneVolumeScopeInfo extends TLVPayload {
    private static final byte TYPE_RINGTONE_VOLUME_MIN_SCOPE = 0x01;
    private static final byte TYPE_RINGTONE_VOLUME_MAX_SCOPE = 0x02;


    /**
     * Returns 0 when the entry is absent, which cannot be told apart from a real minimum of 0.
     */
    public int getMinScope() {
        return getOrDefByteToInt(TYPE_RINGTONE_VOLUME_MIN_SCOPE, 0);
    }

    public int getMaxScope() {
        return getOrDefByteToInt(TYPE_RINGTONE_VOLUME_MAX_SCOPE, 0);
    }

    @Override
    public String toString() {
        return "SleepRingtoneVolumeScopeInfo{" +
                "minScope=" + getMinScope() +
                ", maxScope=" + getMaxScope() +
                '}';
    }
}
