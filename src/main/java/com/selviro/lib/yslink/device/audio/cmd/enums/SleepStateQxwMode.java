/*
 * Maps an int stage code 0..3 to a sleep state; the order differs from SleepStateMode, with light
 * sleep at 1 and deep sleep at 2.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

public enum SleepStateQxwMode {
    AWAKE(0),           // 清醒
    LIGHT_SLEEP(1),     // 浅睡
    DEEP_SLEEP(2),      // 深睡
    EYE_MOVEMENT_SLEEP(3);     // 眼动

    private final int value;

    SleepStateQxwMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SleepStateQxwMode valueOf(int stage) {
        for (SleepStateQxwMode mode : values()) {
            if (mode.value == stage) {
                return mode;
            }
        }
        // Any unmatched code returns AWAKE, never null.
        return AWAKE;
    }
}
