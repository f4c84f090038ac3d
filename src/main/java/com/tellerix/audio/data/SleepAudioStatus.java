/*
 * Maps sleep audio playback state to the protocol values 0 for pause and 1 for play.
 */
package com.tellerix.audio.data;

/**
 * 睡眠白噪音的状态
 */

public enum SleepAudioStatus {

    PAUSE(0), PLAY(1);

    private final int value;

    SleepAudioStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns true only for PAUSE, since it compares against PAUSE's value.
     */
    public boolean getStatus() {
        return this.value == PAUSE.value;
    }

    /**
     * Any value other than 0 or 1 falls back to PAUSE. For example, 2 gives PAUSE.
     */
    public static SleepAudioStatus valueOf(int value) {
        for (SleepAudioStatus item : SleepAudioStatus.values()) {
            if (item.value == value) {
                return item;
            }
        }
        return SleepAudioStatus.PAUSE;
    }
}
