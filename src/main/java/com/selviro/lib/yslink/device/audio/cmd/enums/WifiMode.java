/*
 * Converts an int Wi-Fi mode code 1..3 to AP, P2P or STA, and back.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

public enum WifiMode {
    UNKNOWN(0),
    AP(1),
    P2P(2),
    STA(3);

    private final int type;

    WifiMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static WifiMode typeOf(int type) {
        for (WifiMode value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        // Code 0 and every other unmatched code map to UNKNOWN.
        return UNKNOWN;
    }
}
