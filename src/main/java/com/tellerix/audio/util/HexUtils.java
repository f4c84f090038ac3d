package com.tellerix.audio.util;

import java.nio.charset.StandardCharsets;

/**
 * Hex and UTF-8 conversions of the sleep-audio names stored on the earbuds.
 */
public class HexUtils {

    /**
     * Lower-case hex of the bytes, two digits each.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }

    /**
     * The UTF-8 text of a hex string; an odd trailing digit is ignored.
     */
    public static String hexToString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * UTF-8 bytes of the text; null gives no bytes.
     */
    public static byte[] stringToBytesSafe(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
