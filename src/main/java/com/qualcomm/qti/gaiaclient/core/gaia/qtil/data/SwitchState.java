/*
 * Maps a switch code to a state, 0 for OFF and 1 for ON, and back.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public enum SwitchState {
    OFF(0),
    ON(1),
    ;

    private static final SwitchState[] VALUES = values();

    private final int value;

    SwitchState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any other code, such as 2, so callers must check for null.
     */
    public static SwitchState valueOf(int value) {
        for (SwitchState switchState : VALUES) {
            if (switchState.value == value) {
                return switchState;
            }
        }
        return null;
    }
}
