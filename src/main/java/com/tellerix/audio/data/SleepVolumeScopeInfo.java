package com.tellerix.audio.data;

/**
 * Range the sleep volume may be set in.
 */
public class SleepVolumeScopeInfo {
    private int minVolume;
    private int maxVolume;

    public void setMinVolume(int minVolume) {
        this.minVolume = minVolume;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }
}
