/*
 * Converts between little-endian PCM bytes and 16-bit samples, and splits, joins or scales stereo
 * channels; each method returns a new array.
 */
package com.selviro.ai.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 16-bit little-endian PCM helpers; stereo data is interleaved L R L R.
 */
public class AudioDataUtil {

    public static short[] bytesToShortsByteBuffer(byte[] bytes) {
        // An odd trailing byte is dropped, e.g. 5 bytes give 2 samples.
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    public static byte[] shortsToBytesByteBuffer(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shorts);
        return bytes;
    }

    /**
     * 取立体声中的一个声道（0 左，1 右），返回单声道 PCM
     */
    public static byte[] extractMonoChannel(byte[] stereo, int channel) {
        // Each stereo frame is 4 bytes and a partial trailing frame is dropped; channel 1 starts 2
        // bytes into each frame.
        int frames = stereo.length / 4;
        byte[] mono = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            mono[i * 2] = stereo[i * 4 + channel * 2];
            mono[i * 2 + 1] = stereo[i * 4 + channel * 2 + 1];
        }
        return mono;
    }

    /**
     * 两路单声道 PCM 交织成立体声，left 为声道 0；较短的一路以静音补齐
     */
    public static byte[] mergeChannelsToStereo(byte[] left, byte[] right) {
        // E.g. left 4 bytes and right 2 bytes give 2 frames and 8 output bytes; the right sample
        // of frame 1 stays zero.
        int frames = Math.max(left.length, right.length) / 2;
        byte[] stereo = new byte[frames * 4];
        for (int i = 0; i < frames; i++) {
            if (i * 2 + 1 < left.length) {
                stereo[i * 4] = left[i * 2];
                stereo[i * 4 + 1] = left[i * 2 + 1];
            }
            if (i * 2 + 1 < right.length) {
                stereo[i * 4 + 2] = right[i * 2];
                stereo[i * 4 + 3] = right[i * 2 + 1];
            }
        }
        return stereo;
    }

    /**
     * 返回新数组：立体声中一个声道乘以 gain（截断到 16 位范围），另一声道不变
     */
    public static byte[] adjustStereoChannelVolume(byte[] stereo, int channel, float gain) {
        short[] samples = bytesToShortsByteBuffer(stereo);
        // The index starts at the channel and steps by 2 over the interleaved samples; e.g. 20000
        // at gain 2.0 gives 40000, which is clamped to 32767.
        for (int i = channel; i < samples.length; i += 2) {
            int v = Math.round(samples[i] * gain);
            samples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
        return shortsToBytesByteBuffer(samples);
    }
}
