/*
 * Maps each earbud touch gesture to a protocol byte value and to a pair of UiAction and
 * DeviceSide. Both lookups scan the cached VALUES array and fall back to NONE when nothing
 * matches, so callers never get null back.
 */
package com.tellerix.audio.data;

import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;

/**
 * 定义关于蓝牙耳机的按键操作
 */

public enum BTUiAction {
    /**
     * NONE carries DeviceSide.LEFT, so valueOf(UiAction.NONE, DeviceSide.LEFT) matches it
     * directly. Any other side also ends at NONE, through the fallback.
     */
    NONE(0x00, UiAction.NONE, DeviceSide.LEFT),                                                                 // 没有配置对应事件
    LEFT_CLICK(0x01, UiAction.CLICK, DeviceSide.LEFT),                                                          // 左耳触摸板单击
    RIGHT_CLICK(0x02, UiAction.CLICK, DeviceSide.RIGHT),                                                        // 右耳触摸板单击
    LEFT_DOUBLE_CLICK(0x03, UiAction.DOUBLE_CLICK, DeviceSide.LEFT),                                            // 左耳触摸板双击
    RIGHT_DOUBLE_CLICK(0x04, UiAction.DOUBLE_CLICK, DeviceSide.RIGHT),                                          // 右耳触摸板双击
    LEFT_TRIPLE_HIT(0x05, UiAction.TRIPLE_HIT, DeviceSide.LEFT),                                                // 左耳触摸板三击
    RIGHT_TRIPLE_HIT(0x06, UiAction.TRIPLE_HIT, DeviceSide.RIGHT),                                              // 右耳触摸板三击
    LEFT_LONG_PRESS(0x07, UiAction.LONG_PRESS, DeviceSide.LEFT),                                                // 左耳触摸板长按
    RIGHT_LONG_PRESS(0x08, UiAction.LONG_PRESS, DeviceSide.RIGHT),                                              // 右耳触摸板长按
    ;

    /**
     * Cached once because values() returns a new array on every call.
     */
    private static final BTUiAction[] VALUES = BTUiAction.values();

    private final int value;
    private final UiAction uiAction;
    private final DeviceSide deviceSide;

    BTUiAction(int value, UiAction uiAction, DeviceSide deviceSide) {
        this.value = value;
        this.uiAction = uiAction;
        this.deviceSide = deviceSide;
    }

    public int getValue() {
        return this.value;
    }

    public UiAction getUiAction() {
        return this.uiAction;
    }

    /**
     * Overloads the generated valueOf(String) with a lookup by byte value. For example, 0x04
     * returns RIGHT_DOUBLE_CLICK, while 0x09 or -1 return NONE.
     */
    public static BTUiAction valueOf(int value) {
        for (BTUiAction item : VALUES) {
            if (item.value == value) {
                return item;
            }
        }
        return BTUiAction.NONE;
    }

    /**
     * Both fields must be equal. For example, (DOUBLE_CLICK, RIGHT) gives RIGHT_DOUBLE_CLICK, and
     * a pair with no entry gives NONE.
     */
    public static BTUiAction valueOf(UiAction uiAction, DeviceSide deviceSide) {
        for (BTUiAction item : VALUES) {
            if (item.uiAction == uiAction && item.deviceSide == deviceSide) {
                return item;
            }
        }
        return BTUiAction.NONE;
    }
}
