/*
 * Maps a one-byte playback state code to STOP, PLAY or PAUSED, and back, by a linear scan over the
 * constants.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

public enum CommonAudioState {
    STOP((byte) 0),  // 停止
    PLAY((byte) 1),  // 播放
    PAUSED((byte) 2);// 暂停

    private final byte state;

    CommonAudioState(byte state) {
        this.state = state;
    }

    public byte getState() {
        return state;
    }

    public static CommonAudioState modeOf(byte state) {
        for (CommonAudioState value : values()) {
            if (value.state == state) {
                return value;
            }
        }
        // Any code outside 0..2 reads as STOP, so callers never get null here.
        return STOP;
    }
}
