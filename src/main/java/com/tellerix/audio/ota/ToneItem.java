/*
 * Holds one 16-byte little-endian entry of the theme's tone table: data offset, data length,
 * sample rate, a volume byte and three reserved bytes, the last four all 0xFF. A new item is
 * written as offset 0, length 0 and rate 16000 until its setters change these.
 */
package com.tellerix.audio.ota;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ToneItem {
    private int offset;
    private int len;
    private int sampleRate = 16000;
    private byte vol = (byte) 0xFF;

    private final byte[] rfu = new byte[3];

    public ToneItem() {
        for (int i = 0; i < rfu.length; i++)
            rfu[i] = (byte) 0xFF;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * 4 + 4 + 4 + 1 + 3 bytes fill the 16-byte buffer exactly.
     */
    public byte[] getBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(offset);
        buffer.putInt(len);
        buffer.putInt(sampleRate);
        buffer.put(vol);
        buffer.put(rfu);
        return buffer.array();
    }


}
