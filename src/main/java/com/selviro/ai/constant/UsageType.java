/*
 * Usage kinds, each with a fixed integer value that can be stored and mapped back.
 */
package com.selviro.ai.constant;

public enum UsageType {

    TIME(0),
    TOKEN(1),
    PIECE(2);

    private final int value;

    UsageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all constants. An unmatched value such as 5 or -1 returns TIME instead of throwing.
     */
    public static UsageType valueOf(int value) {
        for (UsageType type : UsageType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UsageType.TIME;
    }

}
