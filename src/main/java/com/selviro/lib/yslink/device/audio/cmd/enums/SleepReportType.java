/*
 * Maps a one-byte report type code, 1 for WQ or 2 for QXW, to its constant and back.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

/**
 * 报告类型
 */
public enum SleepReportType {
    WQ((byte) 1),
    QXW((byte) 2);

    private final byte type;

    SleepReportType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public static SleepReportType typeOf(byte type) {
        for (SleepReportType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        // An unknown code such as 0 returns null, so callers must null-check the result.
        return null;
    }
}
