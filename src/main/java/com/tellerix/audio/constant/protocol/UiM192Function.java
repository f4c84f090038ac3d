/*
 * A separate function code table running 0 to 5 and 0x0A to 0x0C; shared names carry other codes
 * in UiFunction, e.g. PLAY_OR_PAUSE is 1 here and 5 there.
 */
package com.tellerix.audio.constant.protocol;

public enum UiM192Function {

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

    DISCONNECT_RECONNECTION(0x0A),

    //启动断开
    START_STOP_DISCONNECT(0x0B),

    //蓝牙切换
    BLUETOOTH_SWITCHING(0x0C),
    ;

    private final int value;

    UiM192Function(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static final UiM192Function[] VALUES = values();

    public static UiM192Function valueOf(int value) {
        for (UiM192Function iter : VALUES) {
            if (iter.value == value)
                return iter;
        }
        return NONE;
    }

    /**
     * Gives the same result as valueOf for every input, scanning a fresh values() copy instead of
     * the cached array.
     */
    public static UiM192Function getByValue(int value) {
        for (UiM192Function op : UiM192Function.values()) {
            if (op.getValue() == value) return op;
        }
        return NONE;
    }
}
