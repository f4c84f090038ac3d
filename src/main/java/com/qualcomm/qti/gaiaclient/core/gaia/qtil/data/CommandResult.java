/*
 * Maps a command result code to OK or FAIL and back.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public enum CommandResult {
    OK(0x00),
    FAIL(0xFF),
    ;

    /**
     * Cached once, because values() returns a new array on every call.
     */
    private static final CommandResult[] VALUES = values();

    private final int value;

    CommandResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over the cached values. Any code other than 0x00 or 0xFF, such as 0x01, falls
     * back to FAIL rather than null.
     */
    public static CommandResult valueOf(int value) {
        for (CommandResult result : VALUES) {
            if (result.value == value) {
                return result;
            }
        }
        return FAIL;
    }
}
