/*
 * Maps sleep states to codes 0 to 3; both 0 and 1 are awake states, AWAKE and AWAKE1.
 */
package com.tellerix.audio.constant.protocol;

/**
 * 睡眠状态模式
 */
public enum SleepStateMode {
    AWAKE(0),    //清醒
    AWAKE1(1),    //清醒
    DEEP_SLEEP(2),    //深睡
    LIGHT_SLEEP(3),    //浅睡
    ;
    private final int value;

    SleepStateMode(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Codes outside 0 to 3 fall back to AWAKE, while 1 still gives AWAKE1, so an awake test must
     * check both.
     */
    public static SleepStateMode valueOf(int value) {
        for (SleepStateMode iter : SleepStateMode.values()) {
            if (iter.value == value)
                return iter;
        }
        return AWAKE;
    }
}
