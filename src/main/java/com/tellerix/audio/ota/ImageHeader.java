/*
 * Builds the fixed 32-byte little-endian header that replaceTheme puts in front of the theme data.
 * It holds a constant guard word, the data length, the start value, the CRC and the stack value,
 * with a zero word after each of length, CRC and stack.
 */
package com.tellerix.audio.ota;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImageHeader {

    private final int version = 0, tlvCount = 0, reserved = 0;
    private final int length;
    private final int crc;
    private final int start;
    private final int stack;

    private static final int GUARD = 0xa4e49a17;

    public ImageHeader(int length, int crc, int start, int stack) {
        this.length = length;
        this.crc = crc;
        this.start = start;
        this.stack = stack;
    }


    /**
     * Eight 4-byte ints fill the 32-byte buffer exactly, so array() returns the whole backing
     * array with nothing left unwritten; the order is guard, length, 0, start, crc, 0, stack, 0.
     */
    public byte[] getBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(32);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(GUARD);
        buffer.putInt(length);
        buffer.putInt(reserved);
        buffer.putInt(start);
        buffer.putInt(crc);
        buffer.putInt(reserved);
        buffer.putInt(stack);
        buffer.putInt(reserved);
        return buffer.array();
    }
}
