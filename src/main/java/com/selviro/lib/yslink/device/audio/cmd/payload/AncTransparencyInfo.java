/*
 * Holds transparency gain levels as three single-byte TLV fields: the current level and the
 * device's minimum and maximum. Each getter returns 0 when its tag is absent.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * ANC 通透信息
 */
public class AncTransparencyInfo extends TLVPayload {

    /** 当前级别 */
    public static final byte TYPE_CURRENT_GAIN = 0x1;

    /** 设备最小级别 */
    public static final byte TYPE_MIN_GAIN = 0x2;

    /** 设备最大级别 */
    public static final byte TYPE_MAX_GAIN = 0x3;


    public int getCurrentGain() {
        return getOrDefByteToInt(TYPE_CURRENT_GAIN, 0);
    }

    public int getMinGain() {
        return getOrDefByteToInt(TYPE_MIN_GAIN, 0);
    }

    public int getMaxGain() {
        return getOrDefByteToInt(TYPE_MAX_GAIN, 0);
    }


    /**
     * Only the low 8 bits are stored, so a gain of 260 becomes 4; this setter does not compare the
     * value with the min and max tags.
     */
    public void setCurrentGain(int currentGain) {
        putByte(TYPE_CURRENT_GAIN, (byte) (currentGain & 0xFF));
    }

    public void setMinGain(int minGain) {
        putByte(TYPE_MIN_GAIN, (byte) (minGain & 0xFF));
    }

    public void setMaxGain(int maxGain) {
        putByte(TYPE_MAX_GAIN, (byte) (maxGain & 0xFF));
    }

    @Override
    public String toString() {
        return "AncTransparencyInfo{" +
                "currentGain=" + getCurrentGain() +
                ", minGain=" + getMinGain() +
                ", maxGain=" + getMaxGain() +
                '}';
    }
}
