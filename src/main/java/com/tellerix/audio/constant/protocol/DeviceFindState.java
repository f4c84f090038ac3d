package com.tellerix.audio.constant.protocol;

/**
 * Ring state of a device side while it is being found.
 */
public enum DeviceFindState {
    NORMAL(0),
    RINGING(1),
    ;
    private final int value;

    DeviceFindState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values read as NORMAL.
     */
    public static DeviceFindState valueOf(int value) {
        for (DeviceFindState iter : DeviceFindState.values()) {
            if (iter.value == value)
                return iter;
        }
        return NORMAL;
    }
}
