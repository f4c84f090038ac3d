package com.tellerix.audio.constant.protocol;

/**
 * Game (low-latency) mode switch of the sleep earbuds and speakers.
 */
public enum GameMode {
    NORMAL(0),
    GAME(1),
    ;
    private final int value;

    GameMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values read as NORMAL.
     */
    public static GameMode valueOf(int value) {
        for (GameMode iter : GameMode.values()) {
            if (iter.value == value)
                return iter;
        }
        return NORMAL;
    }
}
