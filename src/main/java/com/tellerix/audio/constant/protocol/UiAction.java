/*
 * Maps UI gestures to codes 0 to 5, with NONE as 0 and LONG_PRESS as 4.
 */
package com.tellerix.audio.constant.protocol;

public enum UiAction {

    NONE(0),
    CLICK(1),
    DOUBLE_CLICK(2),
    TRIPLE_HIT(3),
    LONG_PRESS(4),
    FOUR_CLICK(5),
    ;

    private final int value;

    UiAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static final UiAction[] VALUES = values();

    /**
     * Scans the cached VALUES array; unmatched codes, such as 6, return NONE.
     */
    public static UiAction valueOf(int value) {
        for (UiAction iter : VALUES) {
            if (iter.value == value)
                return iter;
        }
        return NONE;
    }
}
