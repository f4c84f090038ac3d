/*
 * Common set of assignable functions whose integer codes the Wq and Ys enums translate to and from
 * by name. Codes are not unique: WORK_MODE and GAME_MODE both use 13.
 */
package com.tellerix.audio.constant.protocol;

public enum UiFunction {

    NONE(0),
    /**
     * 呼叫语音助手
     */
    VOICE_ASSISTANT(12),
    /**
     * 上一首
     */
    PREVIOUS_SONG(3),
    /**
     * 下一首
     */
    NEXT_SONG(4),
    /**
     * 播放或暂停
     */
    PLAY_OR_PAUSE(5),
    /**
     * 接听电话
     */
    ANSWER(6),
    /**
     * 挂断电话
     */
    HANG_UP(7),
    /**
     * 回拨电话
     */
    CALLBACK(8),
    /**
     * 增加音量
     */
    INCREASE_VOLUME(9),
    /**
     * 降低音量
     */
    DECREASE_VOLUME(10),

    /**
     * 模式切换  0:ANC  1:通透
     */
    WORK_MODE(13),

    /**
     * 空间音频模式 0:关 1:开
     */
    SPATIAL_AUDIO(14),

    /**
     * 游戏模式
     */
    GAME_MODE(13),

    /**
     * ANC切换
     */
    ANC_SWITCH(0xFF),

    /**
     * 断开重连
     */
    DISCONNECT_RECONNECT(16),

    BROADCAST_PAIRING(17),

    /**
     * 模式切换
     */
    MODE_SWITCH(18),

    /**
     * 恢复出厂
     */
    RESTORE_FACTORY(19),

    /**
     * Like ANC_SWITCH at 0xFF, this code sits above the 0 to 21 range the other constants use.
     */
    BLUETOOTH_SLEEP_MODE(0xFE),

    /**
     * 随机
     */
    TF_RANDOM(20),

    /**
     * 顺序
     */
    TF_SEQUENCE(21);

    private final int value;

    private static final UiFunction[] VALUES = values();

    UiFunction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the first constant in declaration order whose code matches, so valueOf(13) gives
     * WORK_MODE and never GAME_MODE; unused codes such as 1, 2 or 11 give NONE.
     */
    public static UiFunction valueOf(int value) {
        for (UiFunction iter : VALUES) {
            if (iter.value == value) {
                return iter;
            }
        }
        return NONE;
    }
}
