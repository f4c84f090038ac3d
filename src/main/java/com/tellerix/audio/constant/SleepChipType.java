package com.tellerix.audio.constant;

/**
 * Sleep-monitoring chip of a product; its value is the chip type stored with each sleep record.
 */
public enum SleepChipType {
    WQ(0),
    QXW(1),
    ;
    private final int value;

    SleepChipType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for unknown values.
     */
    public static SleepChipType valueOf(int value) {
        for (SleepChipType iter : SleepChipType.values()) {
            if (iter.value == value)
                return iter;
        }
        return null;
    }
}
