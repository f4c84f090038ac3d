package com.tellerix.audio.constant;

import java.util.Arrays;

/**
 * The EQ the device reports, whatever its chip: the checked index (preset 0 to 5, custom from 6),
 * the preset it is when it is one, and the curve.
 */
public class CommonEqInfo {
    private int index;
    private EqPreset eqPreset;
    private int[] freq;
    private float[] gain;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEqPreset(EqPreset eqPreset) {
        this.eqPreset = eqPreset;
    }

    public void setFreq(int[] freq) {
        this.freq = freq;
    }

    public float[] getGain() {
        return gain;
    }

    public void setGain(float[] gain) {
        this.gain = gain;
    }

    @Override
    public String toString() {
        return "CommonEqInfo{index=" + index + ", eqPreset=" + eqPreset + ", freq=" + Arrays.toString(freq) + ", gain=" + Arrays.toString(gain) + '}';
    }
}
