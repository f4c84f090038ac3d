package com.tellerix.audio.constant;

/**
 * Preset EQ of the M193; index 6 is its custom curve, so the seventh preset sits at 7.
 */
public enum EqPresetM193 {
    NATURE(0),
    BASS_BOOST(1),
    OUTDOOR(2),
    ROCK_ROLL(3),
    RAP(4),
    AUDIO_BOOK(5),
    MOVIE(7),
    ;
    private final int index;

    EqPresetM193(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
