/*
 * Each constant's code is one less than the number in its name, so ONE is 0 and FOUR is 3.
 */
package com.tellerix.audio.constant.protocol;

public enum SleepAudioDel {
    ONE(0),    //1分钟
    TWO(0x01), //2分钟
    THREE(0x02),   //3分钟
    FOUR(0x03),   //4分钟
    ;
    private final int value;

    SleepAudioDel(int value) {
        this.value = value;
    }

    /**
     * Codes outside 0 to 3, such as 4, fall back to ONE.
     */
    public static SleepAudioDel valueOf(int value) {
        for (SleepAudioDel iter : SleepAudioDel.values()) {
            if (iter.value == value)
                return iter;
        }
        return ONE;
    }

    public int getValue() {
        return value;
    }
}
