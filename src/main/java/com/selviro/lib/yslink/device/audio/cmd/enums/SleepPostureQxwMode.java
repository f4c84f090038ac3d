/*
 * Maps an int posture code 0..4 to a constant, numbered differently from SleepPostureMode: here 0
 * is UPRIGHT and FACE_UP is 1.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

public enum SleepPostureQxwMode {
    UPRIGHT(0),     // 端坐
    FACE_UP(1),     // 仰卧
    LEFT_SIDE(2),   // 左侧
    RIGHT_SIDE(3),  // 右侧
    PRONE(4);       // 俯卧

    private final int value;

    SleepPostureQxwMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SleepPostureQxwMode valueOf(int stage) {
        for (SleepPostureQxwMode mode : values()) {
            if (mode.value == stage) {
                return mode;
            }
        }
        // Unmatched codes fall back to UPRIGHT, the code-0 constant, never null.
        return UPRIGHT;
    }
}
