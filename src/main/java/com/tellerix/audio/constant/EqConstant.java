package com.tellerix.audio.constant;

/**
 * The ten EQ bands and the flat gains of a new custom curve.
 */
public class EqConstant {
    public static final int[] DEFAULT_FREQ = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    public static final float[] CUSTOM_GAIN = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
}
