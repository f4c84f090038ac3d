/*
 * Byte helpers for device data; the first three forward to the general ByteUtil.
 */
package com.selviro.lib.yslink.device.util;

/**
 * 字节工具（多字节数值为小端）；通用的转换交给 {@link com.selviro.lib.util.ByteUtil}。
 */
public class ByteUtil {

    public static String bytesToHexString(byte[] bytes) {
        return com.selviro.lib.util.ByteUtil.bytesToHexString(bytes);
    }

    public static String bytesToClearHexString(byte[] bytes) {
        return com.selviro.lib.util.ByteUtil.bytesToClearHexString(bytes);
    }

    public static long littleEndianBytesToLong(byte[] bytes) {
        return com.selviro.lib.util.ByteUtil.littleEndianBytesToLong(bytes);
    }

    public static short byteArrayToShort(byte[] bytes) {
        // Reads a little-endian signed 16-bit value from the first two bytes; e.g. {0x34, 0x12}
        // gives 0x1234 = 4660; fewer than two bytes throws.
        return (short) ((bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8);
    }
}
