/*
 * Turns one EqInfoPayload into TLV entries for the EQ setting command: index, band count and total
 * gain, then per-band arrays of frequency, gain, Q value and filter. Each array entry is written
 * only when the array is present and holds at least band-count elements, and only the first
 * band-count elements are used. A short or missing array therefore drops just that entry.
 * Fractional values are sent as tenths in one signed byte.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.EqInfoPayload;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

public class EqSettingRequest extends TLVRequest {


    public EqSettingRequest() {
        super(AudioDeviceCommands.CMD_EQ_SETTING);
    }

    public EqSettingRequest putEqInfo(EqInfoPayload eqInfoPayload) {
        // The band count drives every loop below; it is also sent as one byte that keeps only its
        // low 8 bits.
        int pointCount = eqInfoPayload.getBandCount();

        // 添加 EQ 序号
        putInt(EqInfoPayload.TYPE_EQ_INDEX, eqInfoPayload.getEqIndex());

        // 添加点数
        putByte(EqInfoPayload.TYPE_BAND_COUNT, (byte) (0xFF & pointCount));

        // 添加总增益
        putByte(EqInfoPayload.TYPE_TOTAL_GAIN, (byte) (eqInfoPayload.getTotalGain() * 10));

        // 添加频率数组
        int[] freqs = eqInfoPayload.getFreqs();
        if (freqs != null && freqs.length >= pointCount) {
            // Each band takes two bytes, low byte first, so only the low 16 bits of each frequency
            // survive: 1000 (0x03E8) is written as E8 03.
            byte[] freqBuf = new byte[pointCount * 2];
            for (int i = 0; i < pointCount; i++) {
                int index = i * 2;
                int f = freqs[i];
                freqBuf[index] = (byte) (0xFF & f);
                freqBuf[index + 1] = (byte) (0xFF & (f >> 8));
            }
            putKV(EqInfoPayload.TYPE_FREQ, freqBuf);
        }

        // 添加增益数组
        float[] gains = eqInfoPayload.getGains();
        if (gains != null && gains.length >= pointCount) {
            byte[] gainBuf = new byte[pointCount];
            for (int i = 0; i < pointCount; i++) {
                float f = gains[i];
                // Stored as tenths in a signed byte, truncated toward zero: 1.5 gives 15 and 0.25
                // gives 2. Results above 127 or below -128 wrap on narrowing, so 12.8 gives -128.
                gainBuf[i] = (byte) (f * 10);
            }
            putKV(EqInfoPayload.TYPE_GAIN, gainBuf);
        }

        // 添加 qVal 数组
        float[] qVals = eqInfoPayload.getqValues();
        if (qVals != null && qVals.length >= pointCount) {
            byte[] qValBuf = new byte[pointCount];
            for (int i = 0; i < pointCount; i++) {
                float f = qVals[i];
                // Q values use the same tenths encoding as the gains.
                qValBuf[i] = (byte) (f * 10);
            }
            putKV(EqInfoPayload.TYPE_Q_VALUE, qValBuf);
        }

        // 添加滤波器数组
        int[] filters = eqInfoPayload.getFilters();
        if (filters != null && filters.length >= pointCount) {
            byte[] filterBuf = new byte[pointCount];
            for (int i = 0; i < pointCount; i++) {
                int filter = filters[i];
                // Each filter type is cut to its low 8 bits.
                filterBuf[i] = (byte) (0xFF & filter);
            }
            putKV(EqInfoPayload.TYPE_FILTER, filterBuf);
        }
        return this;
    }
}
