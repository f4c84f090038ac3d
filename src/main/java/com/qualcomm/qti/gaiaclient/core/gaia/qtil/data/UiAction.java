/*
 * Maps gesture codes 0x00 to 0x06 to UI actions, from NONE through click, double click, long press
 * and the multi-hit taps, and back.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public enum UiAction {
    NONE(0x00),
    CLICK(0x01),
    DOUBLE_CLICK(0X02),
    TRIPLE_HIT(0X03),
    LONG_PRESS(0X04),
    FOUR_HIT(0X05),
    FIVE_HIT(0X06),
    ;

    private static final UiAction[] VALUES = values();

    private final int value;

    UiAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unmatched codes fall back to NONE, so an unknown value such as 0x07 reads the same as code
     * 0x00.
     */
    public static UiAction valueOf(int value) {
        for (UiAction uiAction : VALUES) {
            if (uiAction.value == value) {
                return uiAction;
            }
        }
        return NONE;
    }
}
