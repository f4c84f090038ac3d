package com.tellerix.audio.constant;

/**
 * Preset EQ of the speakers, by the index the speaker sends in the low 7 bits of its EQ reply.
 */
public enum EqPresetM192 {
    NATURE(0),
    POP_MUSIC(1),
    COUNTRY_MUSIC(2),
    CLASSICAL_MUSIC(3),
    JAZZ(4),
    SLOW_SONG(5),
    ;
    private final int index;

    EqPresetM192(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Unknown indexes read as NATURE.
     */
    public static EqPresetM192 valueOf(int index) {
        for (EqPresetM192 iter : EqPresetM192.values()) {
            if (iter.index == index)
                return iter;
        }
        return NATURE;
    }

    /**
     * The speaker preset of a common preset, matched by index; a custom curve (null) reads as NATURE.
     */
    public static EqPresetM192 transformM192(EqPreset eqPreset) {
        return eqPreset == null ? NATURE : valueOf(eqPreset.getIndex());
    }

    /**
     * The common preset of a speaker preset, matched by index.
     */
    public static EqPreset transformCommon(EqPresetM192 eqPresetM192) {
        return EqPreset.valueOf(eqPresetM192.getIndex());
    }
}
