/*
 * Maps the one-byte transport code, 1 or 2, to its constant and back.
 */
package com.selviro.lib.yslink.device.cmd.enums;

public enum FileTransportType {
    BT(1, "BT"),
    WIFI(2, "WIFI");
    
    private final byte value;
    private final String description;
    
    FileTransportType(int value, String description) {
        this.value = (byte) value;
        this.description = description;
    }
    
    public byte getValue() {
        return value;
    }
    
    public String getDescription() {
        return description;
    }
    
    public static FileTransportType fromValue(byte value) {
        for (FileTransportType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Any other code, including 0, yields null, so callers must null-check the result.
        return null;
    }
}
