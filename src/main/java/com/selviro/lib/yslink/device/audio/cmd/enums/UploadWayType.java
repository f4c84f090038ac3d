/*
 * Maps a one-byte upload method code, 1 for DEFAULT or 2 for WQ, to its constant and back.
 */
package com.selviro.lib.yslink.device.audio.cmd.enums;

/**
 * 上传方式
 */
public enum UploadWayType {
    DEFAULT((byte) 1),  // 默认
    WQ((byte) 2);

    private final byte type;

    UploadWayType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public static UploadWayType typeOf(byte type) {
        for (UploadWayType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        // Unknown codes, 0 included, return null instead of DEFAULT, so results need a null check.
        return null;
    }
}
