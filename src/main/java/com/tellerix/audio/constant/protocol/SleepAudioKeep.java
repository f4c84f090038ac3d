/*
 * Maps the two keep choices, until falling asleep and all night, to codes 0 and 1.
 */
package com.tellerix.audio.constant.protocol;

public enum SleepAudioKeep {
    UNTIL_AFTER_FALLING_ASLEEP(0),    //入睡后
    ALL_NIGHT(0x01), //通宵
    ;
    private final int value;

    SleepAudioKeep(int value) {
        this.value = value;
    }

    /**
     * Any code other than 1, for example 2, returns UNTIL_AFTER_FALLING_ASLEEP, never null.
     */
    public static SleepAudioKeep valueOf(int value) {
        for (SleepAudioKeep iter : SleepAudioKeep.values()) {
            if (iter.value == value)
                return iter;
        }
        return UNTIL_AFTER_FALLING_ASLEEP;
    }

    public int getValue() {
        return value;
    }
}
