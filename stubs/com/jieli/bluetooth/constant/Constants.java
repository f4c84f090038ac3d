/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): Constants. */
package com.jieli.bluetooth.constant;

public final class Constants {
    private Constants() {
    }

    public static String printAudioType(int type) {
        return "audioType(" + type + ")";
    }
}
