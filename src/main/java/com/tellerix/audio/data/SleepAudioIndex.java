/*
 * Lists the four sleep-sound slots by their protocol values 1 to 4.
 */
package com.tellerix.audio.data;

/**
 * 睡眠白噪音的下标
 */

public enum SleepAudioIndex {

    ONE(0x01),
    TWO(0x02),
    THREE(0x03),
    FOUR(0x04),
    ;

    private final int value;

    SleepAudioIndex(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Calls values() on every lookup. An unknown value such as 0 or 5 returns ONE, not null.
     */
    public static SleepAudioIndex valueOf(int value) {
        for (SleepAudioIndex item : SleepAudioIndex.values()) {
            if (item.value == value) {
                return item;
            }
        }
        return SleepAudioIndex.ONE;
    }
}
