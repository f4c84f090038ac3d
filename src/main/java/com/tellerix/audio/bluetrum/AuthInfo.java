package com.tellerix.audio.bluetrum;

import java.nio.charset.StandardCharsets;

/**
 * A Bluetrum device's answer to the authentication request (device info 0xFA): company id
 * (2 bytes, big-endian), product id (2 bytes, big-endian) and the device licence (the rest, ASCII).
 */
public class AuthInfo {
    private final int cid;
    private final int pid;
    private final String license;

    public AuthInfo(byte[] data) {
        cid = data.length >= 2 ? ((data[0] & 0xFF) << 8) | (data[1] & 0xFF) : -1;
        pid = data.length >= 4 ? ((data[2] & 0xFF) << 8) | (data[3] & 0xFF) : -1;
        license = data.length > 4 ? new String(data, 4, data.length - 4, StandardCharsets.US_ASCII) : "";
    }

    public int getCid() {
        return cid;
    }

    public int getPid() {
        return pid;
    }

    public String getLicense() {
        return license;
    }

    @Override
    public String toString() {
        return "AuthInfo{cid=" + cid + ", pid=" + pid + '}';
    }
}
