package com.tellerix.audio.constant.protocol;

/**
 * Which part of the device a key or a ring command is for.
 */
public enum DeviceSide {
    ALL(0),
    LEFT(1),
    RIGHT(2),
    VOLUME_DECREASE(3),
    ;
    private final int value;

    DeviceSide(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values read as ALL.
     */
    public static DeviceSide valueOf(int value) {
        for (DeviceSide iter : DeviceSide.values()) {
            if (iter.value == value)
                return iter;
        }
        return ALL;
    }
}
