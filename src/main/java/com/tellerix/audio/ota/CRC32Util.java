package com.tellerix.audio.ota;

import java.util.zip.CRC32;

/**
 * CRC-32 (IEEE 802.3, as java.util.zip) of image data, as the int the image headers store.
 */
public class CRC32Util {
    public static int crc32(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return (int) crc32.getValue();
    }
}
