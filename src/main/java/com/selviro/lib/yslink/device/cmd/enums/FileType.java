/*
 * Maps a one-byte file category code to its constant, which carries a short description.
 */
package com.selviro.lib.yslink.device.cmd.enums;

public enum FileType {
    UNKNOWN(0, "未知"),
    IMAGE(1, "图片"),
    VIDEO(2, "视频"),
    AUDIO(3, "音频"),
    TEXT(4, "文本"),
    BINARY(5, "二进制");
    
    private final byte value;
    private final String description;
    
    FileType(int value, String description) {
        this.value = (byte) value;
        this.description = description;
    }
    
    public byte getValue() {
        return value;
    }
    
    public String getDescription() {
        return description;
    }
    
    public static FileType fromValue(byte value) {
        for (FileType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unmatched codes fall back to UNKNOWN, the same constant that code 0 gives. A result of
        // UNKNOWN therefore does not tell a zero code from an unrecognized one; for example, code
        // 9 also gives UNKNOWN.
        return UNKNOWN;
    }
}
