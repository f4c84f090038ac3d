/*
 * Pairs the two call states with the integer codes 0 and 1.
 */
package com.tellerix.audio.constant.protocol;

public enum CallType {
    CALL_TYPE_OFF(0),
    CALL_TYPE_ON(1),
    ;
    private final int value;

    CallType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 0 or 1 falls back to CALL_TYPE_OFF rather than returning null.
     */
    public static CallType valueOf(int value) {
        for (CallType iter : CallType.values()) {
            if (iter.value == value)
                return iter;
        }
        return CALL_TYPE_OFF;
    }

    public int getValue() {
        return value;
    }
}
