/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): VoiceMode, a noise-control mode (0 off, 1 noise reduction, 2 transparent). */
package com.jieli.bluetooth.bean.base;

public class VoiceMode {
    private final int mode;

    public VoiceMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return "VoiceMode{mode=" + mode + '}';
    }
}
