/*
 * Converts an int role code to GC, GO or UNKNOWN, and back.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

public enum P2pRoleType {
    UNKNOWN(0),
    GC(1),
    GO(2);

    private final int type;

    P2pRoleType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static P2pRoleType typeOf(int type) {
        for (P2pRoleType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        // Any code other than 1 or 2 yields UNKNOWN, the same constant as code 0.
        return UNKNOWN;
    }
}
