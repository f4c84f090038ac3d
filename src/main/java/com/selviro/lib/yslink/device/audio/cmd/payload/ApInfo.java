/*
 * Reads access-point settings from TLV tags: SSID and password as strings that default to empty,
 * plus a one-byte immediate flag.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

/**
 * AP 信息
 */
public class ApInfo extends TLVPayload {

    /** 名称 */
    public static final byte TYPE_SSID = 0x1;

    /** 密码 */
    public static final byte TYPE_PWD = 0x2;

    /** 即时生效 */
    public static final byte TYPE_IMMEDIATE = 0x3;


    public String getSsid() {
        return getOrDefString(TYPE_SSID, "");
    }

    public String getPwd() {
        return getOrDefString(TYPE_PWD, "");
    }

    public boolean isImmediate() {
        // An absent tag defaults to byte 1, so the flag reads false unless the device sends 0.
        return getOrDefByte(TYPE_IMMEDIATE, (byte) 1) == 0;
    }

    @Override
    public String toString() {
        return "ApInfo{" +
                "ssid=" + getSsid() +
                ", pwd=" + getPwd() +
                ", immediate=" + isImmediate() +
                '}';
    }
}
