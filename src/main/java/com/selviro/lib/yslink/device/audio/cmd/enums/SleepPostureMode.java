/*
 * Maps an int posture code 0..3 to a sleeping posture constant, and back.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

/**
 * 睡眠姿势
 */
public enum SleepPostureMode {
    FACE_UP(0),     // 仰躺
    LEFT_SIDE(1),   // 左侧
    RIGHT_SIDE(2),  // 右侧
    PRONE(3);       // 俯睡

    private final int value;

    SleepPostureMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * This int overload sits beside the enum's built-in valueOf(String); an unmatched code such as
     * 7 returns FACE_UP, not null.
     */
    public static SleepPostureMode valueOf(int stage) {
        for (SleepPostureMode mode : values()) {
            if (mode.value == stage) {
                return mode;
            }
        }
        return FACE_UP;
    }
}
