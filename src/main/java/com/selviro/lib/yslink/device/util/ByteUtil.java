package com.selviro.lib.yslink.device.util;

/**
 * 字节工具（多字节数值为小端）。
 */
public class ByteUtil {

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String bytesToClearHexString(byte[] bytes) {
        return bytesToHexString(bytes).replace(" ", "");
    }

    public static long littleEndianBytesToLong(byte[] bytes) {
        long value = 0;
        for (int i = Math.min(8, bytes.length) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static short byteArrayToShort(byte[] bytes) {
        return (short) ((bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8);
    }
}
