/*
 * Maps light states to codes 0 to 7: off, on, a default mode and five numbered modes.
 */
package com.tellerix.audio.constant.protocol;

public enum LightMode {

    OFF(0),  //灭灯

    ON(1),  //亮灯

    DEFAULT(2),  //智能模式

    MODE_ONE(3),  //模式1

    MODE_TWO(4),  //模式2

    MODE_THREE(5),  //模式3

    MODE_FOUR(6),  //模式4

    MODE_FIVE(7);  //模式5


    private final int value;

    LightMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes outside 0 to 7 fall back to OFF, so an unknown code cannot be told apart from a real
     * 0.
     */
    public static LightMode valueOf(int value) {
        for (LightMode iter : LightMode.values()) {
            if (iter.value == value)
                return iter;
        }
        return OFF;
    }
}
