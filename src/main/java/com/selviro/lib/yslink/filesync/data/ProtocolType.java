/*
 * Protocol codes for the file server.
 */
package com.selviro.lib.yslink.filesync.data;

/**
 * 文件服务器协议（与设备上报的协议值一致）
 */
public enum ProtocolType {
    UNKNOWN(0), HTTP(1), HTTPS(2), FTP(3);

    private final int type;

    ProtocolType(int type) {
        this.type = type;
    }

    /**
     * Linear search over the constants; an unlisted code such as 7 maps to UNKNOWN instead of
     * throwing.
     */
    public static ProtocolType typeOf(int type) {
        for (ProtocolType value : values()) {
            if (value.type == type) return value;
        }
        return UNKNOWN;
    }
}
