/*
 * Pairs each function a key can trigger with its protocol byte value and its UiFunction. Each
 * lookup falls back to NONE instead of returning null.
 */
package com.tellerix.audio.data;

import com.tellerix.audio.constant.protocol.UiFunction;

public enum BTUiFunction {
    NONE(0x00, UiFunction.NONE),                        // 没有配置对应事件
    CALLBACK(0x01, UiFunction.CALLBACK),                // 接听/挂断
    VOICE_ASSISTANT(0x02, UiFunction.VOICE_ASSISTANT),  // 呼出语音助手
    PREVIOUS_SONG(0x03, UiFunction.PREVIOUS_SONG),      // 上一首
    NEXT_SONG(0x04,UiFunction.NEXT_SONG),               // 下一首
    INCREASE_VOLUME(0x05, UiFunction.INCREASE_VOLUME),  // 增加音量
    DECREASE_VOLUME(0x06, UiFunction.DECREASE_VOLUME),  // 减少音量
    PLAY_OR_PAUSE(0x07, UiFunction.PLAY_OR_PAUSE),      // 播放/暂停
    GAME_MODE(0x08, UiFunction.GAME_MODE),              // 游戏模式的切换
    ANC_SWITCH(0x09, UiFunction.ANC_SWITCH),            // ANC开关的切换
    ;

    /**
     * Kept so that lookups do not clone the array that values() returns each time.
     */
    private static final BTUiFunction[] VALUES = BTUiFunction.values();

    private final int value;
    private final UiFunction uiFunction;

    BTUiFunction(int value, UiFunction uiFunction) {
        this.value = value;
        this.uiFunction = uiFunction;
    }

    public int getValue() {
        return this.value;
    }

    public UiFunction getUiFunction() {
        return this.uiFunction;
    }

    /**
     * Returns the first entry with this byte. For example, 0x07 gives PLAY_OR_PAUSE and 0x0A gives
     * NONE.
     */
    public static BTUiFunction valueOf(int value) {
        for (BTUiFunction item : VALUES) {
            if (item.value == value) {
                return item;
            }
        }
        return BTUiFunction.NONE;
    }

    /**
     * Matches by identity against the UiFunction stored in each entry. A null or unlisted function
     * gives NONE.
     */
    public static BTUiFunction valueOf(UiFunction uiFunction) {
        for (BTUiFunction item : VALUES) {
            if (item.uiFunction == uiFunction) {
                return item;
            }
        }
        return BTUiFunction.NONE;
    }
}
