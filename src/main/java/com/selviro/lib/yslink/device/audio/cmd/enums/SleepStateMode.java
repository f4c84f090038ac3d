/*
 * Maps an int sleep stage code 0..3 to a sleep state constant and back; codes 0 and 1 both stand
 * for awake.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

/**
 * 睡眠状态
 */
public enum SleepStateMode {
    AWAKE(0),           // 清醒状态
    AWAKE1(1),          // 清醒状态
    DEEP_SLEEP(2),      // 深睡状态
    LIGHT_SLEEP(3);     // 浅睡状态

    private final int value;

    SleepStateMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SleepStateMode valueOf(int stage) {
        for (SleepStateMode mode : values()) {
            if (mode.value == stage) {
                return mode;
            }
        }
        // Unmatched codes fall back to AWAKE, the code-0 constant, rather than null.
        return AWAKE;
    }
}
