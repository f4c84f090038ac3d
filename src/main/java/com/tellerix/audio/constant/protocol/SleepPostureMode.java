/*
 * Maps four sleep postures to codes 0 to 3, with FACE_UP as 0.
 */
package com.tellerix.audio.constant.protocol;

/**
 * 睡眠姿势模式
 */
public enum SleepPostureMode {
    FACE_UP (0),    //仰睡
    LEFT_SIDE (1),    //左侧睡
    RIGHT_SIDE (2),    //右侧睡
    PRONE (3),    //俯睡
    ;
    private final int value;

    SleepPostureMode(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Codes outside 0 to 3 fall back to FACE_UP, so an unknown posture looks the same as code 0.
     */
    public static SleepPostureMode valueOf(int value) {
        for (SleepPostureMode iter : SleepPostureMode.values()) {
            if (iter.value == value)
                return iter;
        }
        return FACE_UP;
    }
}
