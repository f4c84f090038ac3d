/*
 * Generic off/on flag carried as code 0 or 1.
 */
package com.tellerix.audio.constant.protocol;

public enum CommonOffOn {
    OFF(0),
    ON(1),
    ;
    private final int value;

    CommonOffOn(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * True only for ON; valueOf maps unknown codes to OFF, so they read as false here.
     */
    public boolean getStatus () {
        return value == ON.value;
    }

    public static CommonOffOn valueOf(int value) {
        for (CommonOffOn iter : CommonOffOn.values()) {
            if (iter.value == value)
                return iter;
        }
        return OFF;
    }
}
