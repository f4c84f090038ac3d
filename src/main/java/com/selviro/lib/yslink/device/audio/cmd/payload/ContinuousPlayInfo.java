/*
 * Stores continuous-play settings in two single-byte TLV tags: a play mode, all night or after
 * falling asleep, and a time value used with the after-sleep mode.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 连续播放信息
 */
public class ContinuousPlayInfo extends TLVPayload {

    /** 入睡后播放 */
    public static final byte PLAY_MODE_AFTER_SLEEP = 0x0;

    /** 整晚播放 */
    public static final byte PLAY_MODE_ALL_NIGHT = 0x1;

    private static final byte TYPE_PLAY_MODE = 0x1;

    private static final byte TYPE_AFTER_SLEEP_TIME = 0x2;

    /**
     * The PlayMode annotation lets lint reject bytes other than the two mode constants; the value
     * itself is stored as given.
     */
    public void setPlayMode(@PlayMode byte playMode) {
        putByte(TYPE_PLAY_MODE, playMode);
    }

    @PlayMode
    public byte getPlayMode() {
        // An absent tag reads as PLAY_MODE_AFTER_SLEEP.
        return getOrDefByte(TYPE_PLAY_MODE, PLAY_MODE_AFTER_SLEEP);
    }

    /**
     * Values above 255 lose their high bits, so 300 is stored as 44.
     */
    public void setAfterSleepTime(@IntRange(from = 0, to = 0xFF) int afterSleepTime) {
        putByte(TYPE_AFTER_SLEEP_TIME, (byte) (afterSleepTime & 0xFF));
    }

    @IntRange(from = 0, to = 0xFF)
    public int getAfterSleepTime() {
        return getOrDefByteToInt(TYPE_AFTER_SLEEP_TIME, 0);
    }


    @IntDef({PLAY_MODE_AFTER_SLEEP, PLAY_MODE_ALL_NIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {}

    @Override
    public String toString() {
        return "ContinuousPlayInfo{" +
                "playMode=" + getPlayMode() +
                ", afterSleepTime=" + getAfterSleepTime() +
                '}';
    }
}
