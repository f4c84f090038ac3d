package com.tellerix.audio.constant;

/**
 * Preset EQ curves over the ten bands of EqConstant.DEFAULT_FREQ. Indexes 0 to 5 are the presets,
 * 6 and up custom curves; the E27A family adds bass boost and panoramic sound above the custom
 * slots 6 and 7.
 */
public enum EqPreset {
    NATURE(0, new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}),
    POP_MUSIC(1, new float[]{-1, 2, 4, 5, 3, 0, -1, -1, 1, 2}),
    COUNTRY_MUSIC(2, new float[]{2, 3, 2, 0, -1, 0, 2, 3, 3, 2}),
    CLASSIC(3, new float[]{4, 3, 2, 1, -1, -1, 0, 2, 3, 4}),
    JAZZ(4, new float[]{3, 2, 1, 2, -2, -2, 0, 1, 2, 3}),
    SLOW_SONG(5, new float[]{1, 1, 2, 3, 2, 1, 0, -1, -1, -2}),
    E27A_NATURE(0, new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}),
    E27A_POP_MUSIC(1, new float[]{-1, 2, 4, 5, 3, 0, -1, -1, 1, 2}),
    E27A_COUNTRY_MUSIC(2, new float[]{2, 3, 2, 0, -1, 0, 2, 3, 3, 2}),
    E27A_CLASSIC(3, new float[]{4, 3, 2, 1, -1, -1, 0, 2, 3, 4}),
    E27A_JAZZ(4, new float[]{3, 2, 1, 2, -2, -2, 0, 1, 2, 3}),
    E27A_SLOW_SONG(5, new float[]{1, 1, 2, 3, 2, 1, 0, -1, -1, -2}),
    E27A_BASS_BOOST(8, new float[]{6, 5, 4, 2, 0, 0, 0, 0, 0, 0}),
    E27A_PANORAMIC_SOUND(9, new float[]{2, 1, 0, 0, 1, 2, 3, 4, 4, 3}),
    ;
    private final int index;
    private final float[] gain;

    EqPreset(int index, float[] gain) {
        this.index = index;
        this.gain = gain;
    }

    public int getIndex() {
        return index;
    }

    public int[] getFreq() {
        return EqConstant.DEFAULT_FREQ;
    }

    public float[] getGain() {
        return gain;
    }

    /**
     * First preset with the index (the common one before its E27A twin); null for custom and
     * unknown indexes.
     */
    public static EqPreset valueOf(int index) {
        for (EqPreset iter : EqPreset.values()) {
            if (iter.index == index)
                return iter;
        }
        return null;
    }
}
