/*
 * Converts an int wake-up source code to KEY, VOICE or UNKNOWN, and back.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

public enum WakeUpType {
    UNKNOWN(-1),
    KEY(1),
    VOICE(2);

    private final int type;

    WakeUpType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static WakeUpType typeOf(int type) {
        for (WakeUpType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        // Code 0 and every other unmatched value map to UNKNOWN, whose own code is -1.
        return UNKNOWN;
    }
}
