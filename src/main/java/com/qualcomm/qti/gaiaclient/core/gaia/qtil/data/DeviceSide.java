/*
 * Maps side codes to sides: 0x01 is left, 0x02 is right and 0x00 is ALL.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public enum DeviceSide {
    LEFT(0x01),
    RIGHT(0x02),
    ALL(0x00),
    ;

    private static final DeviceSide[] VALUES = values();

    private final int value;

    DeviceSide(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unmatched code such as 0x05 falls back to ALL, the same constant as code 0x00, so an
     * unknown side cannot be told apart from ALL.
     */
    public static DeviceSide valueOf(int value) {
        for (DeviceSide side : VALUES) {
            if (side.value == value) {
                return side;
            }
        }
        return ALL;
    }
}
