package com.tellerix.audio.constant.protocol;

/**
 * Work mode: normal or low-latency game mode (Bluetrum sends it one lower).
 */
public enum WorkMode {
    NORMAL(1),
    GAME(2),
    ;
    private final int value;

    WorkMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values read as NORMAL.
     */
    public static WorkMode valueOf(int value) {
        for (WorkMode iter : WorkMode.values()) {
            if (iter.value == value)
                return iter;
        }
        return NORMAL;
    }
}
