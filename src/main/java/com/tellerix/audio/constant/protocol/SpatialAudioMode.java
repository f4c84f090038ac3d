/*
 * Spatial audio on/off flag as code 1 or 0; ON is declared first, so ordinal() does not match the
 * code.
 */
package com.tellerix.audio.constant.protocol;

/**
 * 游戏模式 空间音频模式
 */
public enum SpatialAudioMode {
    ON(1),
    OFF(0);

    private final int value;

    SpatialAudioMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code but 1 returns OFF.
     */
    public static SpatialAudioMode valueOf(int value) {
        for (SpatialAudioMode iter : SpatialAudioMode.values()) {
            if (iter.value == value)
                return iter;
        }
        return OFF;
    }
}
