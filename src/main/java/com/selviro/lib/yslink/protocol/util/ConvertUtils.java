/*
 * Converts between bytes and the hex text, little-endian integers, UTF-8 strings and 4-byte dates
 * used in frames, with dates read in the default time zone.
 */
package com.selviro.lib.yslink.protocol.util;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字节转换工具。日期为 4 字节：年（2 字节小端）、月、日。
 */
public class ConvertUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String bytes2HexString(byte[] bytes) {
        // null gives "" instead of throwing.
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking avoids sign extension, giving uppercase pairs; e.g. {0x0A, (byte) 0xFF}
            // becomes "0AFF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] int2BytesLittleEndian(int value) {
        // Lowest byte first; e.g. 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] string2Bytes(String value) {
        return value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] dateToByteArray(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1; e.g. 2024-03-15 gives {0xE8, 0x07, 3, 15}.
        return new byte[]{(byte) year, (byte) (year >> 8),
                (byte) (calendar.get(Calendar.MONTH) + 1), (byte) calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static byte[] dateToByteArray(String date) {
        try {
            // A new SimpleDateFormat per call, because the class is not thread-safe; Locale.US
            // keeps the parse independent of the device language.
            return dateToByteArray(new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid date: " + date, e);
        }
    }

    public static Date byteArrayToDate(byte[] bytes) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the same bytes always give midnight of that date.
        calendar.clear();
        // Needs at least four bytes; the 1-based month byte is turned back into Calendar's 0-based
        // month.
        calendar.set((bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8, (bytes[2] & 0xFF) - 1, bytes[3] & 0xFF);
        return calendar.getTime();
    }

    public static String byteArrayToDateString(byte[] bytes) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(byteArrayToDate(bytes));
    }
}
