/*
 * Holds the Ys function codes 0x00 to 0x09 and converts between them and UiFunction by constant
 * name. transformYs and transformCommon undo each other for all ten Ys constants, though the
 * numbers differ across the two enums, e.g. ANC_SWITCH is 0x07 here but 0xFF in UiFunction.
 */
package com.tellerix.audio.constant.protocol;

public enum YsUiFunction {
    NONE(0x00),
    PLAY_OR_PAUSE(0x01),//播放/暂停
    PREVIOUS_SONG(0x02),//上一首
    NEXT_SONG(0x03),//下一首
    INCREASE_VOLUME(0x04),//音量增加
    DECREASE_VOLUME(0x05),//音量减小
    VOICE_ASSISTANT(0x06),//呼叫语音助手
    ANC_SWITCH(0x07),//ANC切换
    WORK_MODE(0x08),//模式切换,0x00=ANC 0x01=通透
    BLUETOOTH_SLEEP_MODE(0x09),//蓝牙降低功耗使能
    ;

    private final int value;

    YsUiFunction(int value) {
        this.value = value;
    }

    /**
     * Cached once, since values() returns a new array on every call.
     */
    private static final YsUiFunction[] VALUES = values();

    /**
     * Unknown codes, such as 0x0A, return NONE, never null.
     */
    public static YsUiFunction valueOf(int value) {
        for (YsUiFunction iter : VALUES) {
            if (iter.value == value)
                return iter;
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only the ten UiFunction constants that share a Ys name map across; others, like
     * SPATIAL_AUDIO or GAME_MODE, return NONE. Null is checked first because switching on a null
     * enum throws NullPointerException.
     */
    public static YsUiFunction transformYs(UiFunction uiFunction) {
        if (uiFunction == null) {
            return NONE;
        }
        switch (uiFunction) {
            case NONE:
                return NONE;
            case PLAY_OR_PAUSE:
                return PLAY_OR_PAUSE;
            case PREVIOUS_SONG:
                return PREVIOUS_SONG;
            case NEXT_SONG:
                return NEXT_SONG;
            case INCREASE_VOLUME:
                return INCREASE_VOLUME;
            case DECREASE_VOLUME:
                return DECREASE_VOLUME;
            case VOICE_ASSISTANT:
                return VOICE_ASSISTANT;
            case ANC_SWITCH:
                return ANC_SWITCH;
            case WORK_MODE:
                return WORK_MODE;
            case BLUETOOTH_SLEEP_MODE:
                return BLUETOOTH_SLEEP_MODE;
        }
        return NONE;
    }

    /**
     * Each Ys constant has a case, so the final return is reached only for a constant added
     * without one; e.g. 0x07 read through valueOf gives ANC_SWITCH, which maps to
     * UiFunction.ANC_SWITCH with code 0xFF.
     */
    public static UiFunction transformCommon(YsUiFunction ysUiFunction) {
        if (ysUiFunction == null) {
            return UiFunction.NONE;
        }
        switch (ysUiFunction) {
            case NONE:
                return UiFunction.NONE;
            case PLAY_OR_PAUSE:
                return UiFunction.PLAY_OR_PAUSE;
            case PREVIOUS_SONG:
                return UiFunction.PREVIOUS_SONG;
            case NEXT_SONG:
                return UiFunction.NEXT_SONG;
            case INCREASE_VOLUME:
                return UiFunction.INCREASE_VOLUME;
            case DECREASE_VOLUME:
                return UiFunction.DECREASE_VOLUME;
            case VOICE_ASSISTANT:
                return UiFunction.VOICE_ASSISTANT;
            case ANC_SWITCH:
                return UiFunction.ANC_SWITCH;
            case WORK_MODE:
                return UiFunction.WORK_MODE;
            case BLUETOOTH_SLEEP_MODE:
                return UiFunction.BLUETOOTH_SLEEP_MODE;
        }
        return UiFunction.NONE;
    }
}
