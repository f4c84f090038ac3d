/*
 * Carries one encoded clip with its id, sample rate and codec; the two-argument constructor uses
 * 16000 and MSBC. getLength is the raw byte count, getSize rounds it up to a multiple of 4, and
 * getFormatData returns exactly getSize bytes. That match keeps the offsets replaceTheme computes
 * from getSize in line with the bytes it writes.
 */
package com.tellerix.audio.ota;

public class WavInfo {

    private final int id;
    private final byte[] data;
    private final int sampleRate;
    private final CodecType codecType;

    public WavInfo(int id, byte[] data, int sampleRate, CodecType codecType) {
        this.id = id;
        this.data = data;
        this.sampleRate = sampleRate;
        this.codecType = codecType;
    }


    public WavInfo(int id, byte[] data) {
        this.id = id;
        this.data = data;
        this.sampleRate = 16000;
        this.codecType = CodecType.MSBC;
    }

    public int getId() {
        return id;
    }

    public byte[] getData() {
        return data;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public CodecType getCodecType() {
        return codecType;
    }

    public int getLength() {
        return data.length;
    }

    /**
     * Rounds up to the next multiple of 4: 1001 gives 1004, and 1000 stays 1000.
     */
    public int getSize() {
        int len = getLength();
        if (len % 4 != 0)
            return len + (4 - (len % 4));
        return len;
    }


    public byte[] getFormatData() {
        int len = getLength();
        // Aligned data is returned as the stored array itself.
        if (len % 4 == 0)
            return data;

        // addLen is between 1 and 3, so a 1001-byte clip gets three 0xFF bytes.
        int addLen = 4 - (len % 4);

        byte[] addBytes = new byte[addLen];
        for (int i = 0; i < addLen; i++)
            addBytes[i] = (byte) 0xFF;

        byte[] combined = new byte[this.data.length + addLen];
        System.arraycopy(data, 0, combined, 0, data.length);
        System.arraycopy(addBytes, 0, combined, this.data.length, addLen);

        return combined;
    }

}
