/* Stand-in for the Bluetrum abaudiotool SDK (not served): AudioTool, its native Opus encoder and decoder,
 * handed on to Concentus (a pure-Java Opus codec). Sample counts are per channel, as in Opus's own API
 * (CallTransModelImplAB encodes and decodes 320 stereo frames, 640 shorts, per 20 ms packet). */
package com.bluetrum.abaudiotool;

import io.github.jaredmdobson.OpusApplication;
import io.github.jaredmdobson.OpusDecoder;
import io.github.jaredmdobson.OpusEncoder;
import io.github.jaredmdobson.OpusException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AudioTool {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, OpusEncoder> ENCODERS = new ConcurrentHashMap<>();
    private static final Map<Long, OpusDecoder> DECODERS = new ConcurrentHashMap<>();

    private AudioTool() {
    }

    /** application: Opus's 2048 voip, 2049 audio, 2051 restricted low delay. Returns 0 on failure. */
    public static long createEncoder(int sampleRate, int channels, long bitrate, int application) {
        try {
            OpusEncoder encoder = new OpusEncoder(sampleRate, channels, application == 2048 ? OpusApplication.OPUS_APPLICATION_VOIP
                    : application == 2049 ? OpusApplication.OPUS_APPLICATION_AUDIO : OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY);
            encoder.setBitrate((int) bitrate);
            long id = NEXT_ID.getAndIncrement();
            ENCODERS.put(id, encoder);
            return id;
        } catch (OpusException e) {
            return 0;
        }
    }

    public static long createDecoder(int sampleRate, int channels) {
        try {
            OpusDecoder decoder = new OpusDecoder(sampleRate, channels);
            long id = NEXT_ID.getAndIncrement();
            DECODERS.put(id, decoder);
            return id;
        } catch (OpusException e) {
            return 0;
        }
    }

    /** Encodes samples into out; returns the packet length, or a negative value on error. */
    public static int encode(long id, short[] pcm, int samples, byte[] out) {
        OpusEncoder encoder = ENCODERS.get(id);
        if (encoder == null) return -1;
        try {
            return encoder.encode(pcm, 0, samples, out, 0, out.length);
        } catch (OpusException e) {
            return -1;
        }
    }

    /** Decodes one packet into out; returns the samples written, or a negative value on error. */
    public static int decode(long id, byte[] data, int length, short[] out, int maxSamples, boolean fec) {
        OpusDecoder decoder = DECODERS.get(id);
        if (decoder == null) return -1;
        try {
            return decoder.decode(data, 0, length, out, 0, maxSamples, fec);
        } catch (OpusException e) {
            return -1;
        }
    }

    public static void destroyEncoder(long id) {
        ENCODERS.remove(id);
    }

    public static void destroyDecoder(long id) {
        DECODERS.remove(id);
    }
}
