/*
 * Converts an int protocol code to a constant and back; codes 1 to 3 name a protocol and 0 means
 * unknown.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

public enum ConnectProtocolType {
    UNKNOWN(0),
    HTTP(1),
    HTTPS(2),
    FTP(3);

    private final int type;

    ConnectProtocolType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static ConnectProtocolType typeOf(int type) {
        for (ConnectProtocolType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        // Unmatched codes, negatives included, map to UNKNOWN instead of null.
        return UNKNOWN;
    }
}
