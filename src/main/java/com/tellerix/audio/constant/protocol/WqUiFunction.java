/*
 * Holds the Wq function codes 0 to 7 and converts between them and UiFunction by constant name,
 * never by number. transformWq and transformCommon undo each other over the eight shared names, so
 * PLAY_OR_PAUSE, code 1 here and 5 in UiFunction, keeps that pairing in both directions.
 */
package com.tellerix.audio.constant.protocol;

public enum WqUiFunction {
    NONE(0),
    /**
     * 播放或暂停
     */
    PLAY_OR_PAUSE(1),
    /**
     * 上一首
     */
    PREVIOUS_SONG(2),
    /**
     * 下一首
     */
    NEXT_SONG(3),
    /**
     * 增加音量
     */
    INCREASE_VOLUME(4),
    /**
     * 降低音量
     */
    DECREASE_VOLUME(5),

    /**
     * 语音助手
     */
    VOICE_ASSISTANT(6),

    /**
     * 空间音频模式
     */
    SPATIAL_AUDIO(7),
    ;

    private final int value;

    WqUiFunction(int value) {
        this.value = value;
    }

    /**
     * Cached copy of values() so valueOf does not allocate a new array per lookup.
     */
    private static final WqUiFunction[] VALUES = values();

    public static WqUiFunction valueOf(int value) {
        for (WqUiFunction iter : VALUES) {
            if (iter.value == value)
                return iter;
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }

    /**
     * UiFunction constants with no Wq counterpart, such as ANC_SWITCH or GAME_MODE, fall through
     * the switch and return NONE. Null is checked first because switching on a null enum throws
     * NullPointerException.
     */
    public static WqUiFunction transformWq(UiFunction uiFunction) {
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
            case SPATIAL_AUDIO:
                return SPATIAL_AUDIO;
        }
        return NONE;
    }

    /**
     * Every Wq constant has a case, so the trailing return is reached only if a constant is added
     * without one.
     */
    public static UiFunction transformCommon(WqUiFunction wqUiFunction) {
        if (wqUiFunction == null) {
            return UiFunction.NONE;
        }
        switch (wqUiFunction) {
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
            case SPATIAL_AUDIO:
                return UiFunction.SPATIAL_AUDIO;
        }
        return UiFunction.NONE;
    }
}
