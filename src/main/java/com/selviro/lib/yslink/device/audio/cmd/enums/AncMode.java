/*
 * Maps the one-byte ANC code carried in payloads to OFF, ON or PASS, and back again.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

/**
 * ANC 模式
 */
public enum AncMode {
    OFF((byte) 0),  // 降噪关
    ON((byte) 1),  // 降噪开
    PASS((byte) 2); // 通透;

    private final byte mode;

    AncMode(byte mode) {
        this.mode = mode;
    }

    public byte getMode() {
        return mode;
    }

    public static AncMode modeOf(byte mode) {
        for (AncMode value : values()) {
            if (value.mode == mode) {
                return value;
            }
        }
        // Unmatched codes, such as 3 or -1, fall back to OFF rather than null.
        return OFF;
    }
}
