/*
 * Stand-in for the audio encoder of the iFlytek SparkChain SDK (com.sparkchain.audio), which is not served.
 */
package com.sparkchain.audio;

import java.io.ByteArrayOutputStream;

/**
 * Frames the PCM it is given instead of compressing it (no Speex or Opus codec is available):
 * each call returns the whole 16-bit frames received so far; a trailing odd byte waits for the
 * next call, and finish() drops it.
 */
public class AudioEncoder {
    private final AudioFormat format;
    private final int sampleRate;
    private final int quality;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public AudioEncoder(AudioFormat format, int sampleRate, int quality) {
        this.format = format;
        this.sampleRate = sampleRate;
        this.quality = quality;
    }

    public synchronized byte[] encode(byte[] pcm, boolean isLast) {
        if (pcm != null) pending.write(pcm, 0, pcm.length);
        byte[] all = pending.toByteArray();
        int usable = all.length - (all.length % 2);
        pending.reset();
        if (!isLast && usable < all.length) pending.write(all, usable, all.length - usable);
        byte[] out = new byte[usable];
        System.arraycopy(all, 0, out, 0, usable);
        return out;
    }

    public synchronized void finish() {
        pending.reset();
    }
}
