/*
 * Maps the find-device code 1 to RINGING and 0 to NORMAL, and back.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public enum DeviceFindState {
    RINGING(1),
    NORMAL(0),
    ;

    private static final DeviceFindState[] VALUES = values();

    private final int value;

    DeviceFindState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any other code, such as 2, so callers must check the result before using
     * it.
     */
    public static DeviceFindState valueOf(int value) {
        for (DeviceFindState state : VALUES) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
