package com.tellerix.audio.ota;

/**
 * Audio codec of the tones in a theme image, as the theme header stores it.
 */
public enum CodecType {
    SBC(0),
    MSBC(1),
    ;
    private final int value;

    CodecType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
