/*
 * Maps function codes to the actions a UI gesture can trigger, with 0x00 as NONE and 0xFF as
 * DEFAULT, and back.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

public enum UiFunction {
    NONE(0x00),
    PLAY_OR_PAUSE(0x01),
    /**
     * Declared order differs from code order: PREVIOUS_SONG is 0x03 and NEXT_SONG is 0x02.
     * ordinal() therefore does not match the code, so use getValue().
     */
    PREVIOUS_SONG(0x03),
    NEXT_SONG(0x02),
    VOICE_ASSISTANT(0x04),
    INCREASE_VOLUME(0x05),
    DECREASE_VOLUME(0x06),
    GAME_MODE(0x07),
    ANC_OR_PASS(0x08),
    ANSWER(0x09),
    /**
     * The codes are hexadecimal, so HANGUP is 0x10, which is decimal 16, and 0x0A to 0x0F have no
     * constant.
     */
    HANGUP(0x10),
    SPATIAL_AUDIO_SWITCH(0X11),
    SPATIAL_AUDIO_CENTERED(0X12),
    DEFAULT(0XFF),
    ;

    private static final UiFunction[] VALUES = values();

    private final int value;

    UiFunction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unmatched codes such as 0x0A fall back to NONE, not to DEFAULT.
     */
    public static UiFunction valueOf(int value) {
        for (UiFunction uiFunction : VALUES) {
            if (uiFunction.value == value) {
                return uiFunction;
            }
        }
        return NONE;
    }
}
