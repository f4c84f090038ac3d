/*
 * Writes the 32-byte little-endian theme header: four single bytes for tone count, language count,
 * version and codec value, three ints for sample rate, bitpool 39 and user info, then 16 reserved
 * 0xFF bytes. setCodecType must be called before getBytes, since a null codec throws a
 * NullPointerException there.
 */
package com.tellerix.audio.ota;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ThemeHeader {

    private final int toneNum, languageNum;
    private final int version = 0x01;
    private CodecType codecType;
    private int sampleRate;
    private final int bitpool = 39;
    private final int userInfo = 0x00;
    private final byte[] rfu = new byte[16];

    public ThemeHeader(int toneNum, int languageNum) {
        this.toneNum = toneNum;
        this.languageNum = languageNum;

        for (int i = 0; i < rfu.length; i++)
            rfu[i] = (byte) 0xFF;
    }


    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setCodecType(CodecType codecType) {
        this.codecType = codecType;
    }


    public byte[] getBytes() {

        ByteBuffer buffer = ByteBuffer.allocate(32);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The counts are cast to a byte, so only the low 8 bits remain; 300 would be stored as 44.
        buffer.put((byte) toneNum);
        buffer.put((byte) languageNum);
        buffer.put((byte) version);
        buffer.put((byte) codecType.getValue());
        buffer.putInt(sampleRate);
        buffer.putInt(bitpool);
        buffer.putInt(userInfo);
        buffer.put(rfu);

        return buffer.array();
    }
}
