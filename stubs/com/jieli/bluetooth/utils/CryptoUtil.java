/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): CryptoUtil, CRC-16 (CCITT, polynomial 0x1021) over a buffer. */
package com.jieli.bluetooth.utils;

public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static short CRC16(byte[] data, short init) {
        int crc = init & 0xFFFF;
        if (data != null) {
            for (byte b : data) {
                crc ^= (b & 0xFF) << 8;
                for (int i = 0; i < 8; i++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                }
                crc &= 0xFFFF;
            }
        }
        return (short) crc;
    }
}
