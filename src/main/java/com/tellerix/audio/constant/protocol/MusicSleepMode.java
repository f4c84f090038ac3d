/*
 * Two-way mapping between the music and sleep modes and the codes 0 and 1.
 */
package com.tellerix.audio.constant.protocol;

/**
 * 音乐 睡眠模式
 */
public enum MusicSleepMode {
    MUSIC (0),    //音乐
    SLEEP (1),    //睡眠

    ;
    private final int value;

    MusicSleepMode(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    /**
     * Any code but 1 yields MUSIC, so an unknown code cannot be told apart from 0.
     */
    public static MusicSleepMode valueOf(int value) {
        for (MusicSleepMode iter : MusicSleepMode.values()) {
            if (iter.value == value)
                return iter;
        }
        return MUSIC;
    }
}
