/*
 * Decodes an equalizer description from a TLV payload into plain Java fields. parsePayload first
 * lets TLVPayload split the bytes into typed entries, then reads the preset index, band count and
 * total gain. It then unpacks the per-band frequency, gain, Q and filter arrays, each sized by the
 * band count. Gains and Q values travel as tenths and are divided by 10 here. The setters change
 * only these fields and write nothing into the TLV entries.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.util.Arrays;

/**
 * 音效信息
 *
 */
public class EqInfoPayload extends TLVPayload {

    //音效编号
    public final static byte TYPE_EQ_INDEX = 0x01;
    //音效频段数量
    public final static byte TYPE_BAND_COUNT = 0x02;
    //频率列表（array of u16，低字节在前）
    public final static byte TYPE_FREQ = 0x03;
    //音效增益（array of s8） 实际可读的增益 = (float)value / 10
    public final static byte TYPE_GAIN = 0x04;
    //Q 值（array of u8）  实际可读的Q值 = (float)value / 10
    public final static byte TYPE_Q_VALUE = 0x05;
    //滤波类型（array of u8）
    public final static byte TYPE_FILTER = 0x06;
    //总增益（s8）
    public final static byte TYPE_TOTAL_GAIN = 0x07;

    //音效编号
    private int eqIndex;
    //音效频段数量
    private int bandCount;
    //频率列表
    private int[] freqs;
    //音效增益 （实际可读的增益 = (float)value / 10 ）
    private float[] gains;
    //Q 值 （实际可读的Q值 = (float)value / 10 ）
    private float[] qValues;
    //滤波类型
    private int[] filters;
    //总增益 (实际可读的总增益 = (float)value / 10 )
    private float totalGain;

    public int getEqIndex() {
        return eqIndex;
    }

    public void setEqIndex(int eqIndex) {
        this.eqIndex = eqIndex;
    }

    public int getBandCount() {
        return bandCount;
    }

    public void setBandCount(int bandCount) {
        this.bandCount = bandCount;
    }

    public int[] getFreqs() {
        return freqs;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    public float[] getGains() {
        return gains;
    }

    public void setGains(float[] gains) {
        this.gains = gains;
    }

    public float[] getqValues() {
        return qValues;
    }

    public void setqValues(float[] qValues) {
        this.qValues = qValues;
    }

    public int[] getFilters() {
        return filters;
    }

    public void setFilters(int[] filters) {
        this.filters = filters;
    }

    public float getTotalGain() {
        return totalGain;
    }

    public void setTotalGain(float totalGain) {
        this.totalGain = totalGain;
    }

    @Override
    public void parsePayload(byte[] payloadBArray) throws Exception {
        super.parsePayload(payloadBArray);
        this.eqIndex = this.getOrDefInt(TYPE_EQ_INDEX, 0);
        // Masking with 0xff reads the count as unsigned, so 0xFF gives 255 rather than -1, and the
        // arrays below never get a negative size.
        this.bandCount = this.getOrDefByte(TYPE_BAND_COUNT, (byte) 0) & 0xff;
        // The total gain byte is signed, so 0xE2 is -30 and becomes -3.0.
        this.totalGain = ((float) this.getOrDefByte(TYPE_TOTAL_GAIN, (byte) 0)) / 10;

        byte[] freqsB = this.getOrDefValue(TYPE_FREQ, new byte[0]);
        byte[] gainsB = this.getOrDefValue(TYPE_GAIN, new byte[0]);
        byte[] qValuesB = this.getOrDefValue(TYPE_Q_VALUE, new byte[0]);
        byte[] filterstB = this.getOrDefValue(TYPE_FILTER, new byte[0]);

        // Each band takes two bytes. If fewer than bandCount * 2 bytes arrived, the block is
        // skipped and freqs keeps whatever it held before. Bytes past bandCount * 2 are ignored.
        if (freqsB != null && freqsB.length >= this.bandCount * 2) {
            freqs = new int[this.bandCount];
            for (int i = 0; i < this.bandCount; i++) {
                // Low byte first: bytes 0xE8, 0x03 give (0x03 << 8) | 0xE8 = 1000.
                freqs[i] = ((freqsB[i * 2 + 1] & 0xff) << 8) | (freqsB[i * 2] & 0xff);
            }
        }
        if (gainsB != null && gainsB.length >= this.bandCount) {
            gains = new float[this.bandCount];
            for (int i = 0; i < this.bandCount; i++) {
                // No mask here, so gains keep their sign: byte 0xDD (-35) becomes -3.5.
                gains[i] = ((float) gainsB[i]) / 10;
            }
        }
        if (qValuesB != null && qValuesB.length >= this.bandCount) {
            qValues = new float[this.bandCount];
            for (int i = 0; i < this.bandCount; i++) {
                // Q bytes are masked to unsigned, so 0xC8 is 200 and becomes 20.0.
                qValues[i] = ((float) (qValuesB[i] & 0xff)) / 10;
            }
        }
        if (filterstB != null && filterstB.length >= this.bandCount) {
            filters = new int[this.bandCount];
            for (int i = 0; i < this.bandCount; i++) {
                filters[i] = filterstB[i] & 0xff;
            }
        }
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for any array that was never filled.
        return "EqInfoPayload{" +
                "eqIndex=" + eqIndex +
                ", bandCount=" + bandCount +
                ", freqs=" + Arrays.toString(freqs) +
                ", gains=" + Arrays.toString(gains) +
                ", qValues=" + Arrays.toString(qValues) +
                ", filters=" + Arrays.toString(filters) +
                ", totalGain=" + totalGain +
                '}';
    }
}
