/*
 * Streams a raw PCM file through a MediaCodec AAC encoder and writes each encoded frame behind a
 * 7-byte ADTS header. A single loop feeds up to 4096 bytes of input, then tries to drain one
 * output buffer. Timestamps are derived from the byte count. The loop repeats until the encoder
 * flags end of stream. Any exception is logged and turned into false, and a created codec is
 * stopped and released on every exit path.
 */
package com.selviro.ai.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Encodes a raw 16-bit PCM file to an AAC-LC file with ADTS headers, using the platform encoder.
 */
public class PcmToAacUtil {

    private static final String TAG = "PcmToAacUtil";
    private static final int BIT_RATE = 64000;
    private static final long TIMEOUT_US = 10000;
    /**
     * Positions in this array match the ADTS sampling-frequency index, so the index of a rate is
     * what goes into the header.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * @return true when the whole PCM file was encoded into aacPath
     */
    public static boolean convertAudioFiles(String pcmPath, String aacPath, int sampleRate, int channelCount) {
        MediaCodec codec = null;
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(aacPath)) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] chunk = new byte[4096];
            long presentationUs = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inBuf = codec.getInputBuffer(inIndex);
                        inBuf.clear();
                        // Reading no more than the input buffer's remaining capacity keeps put
                        // from overflowing a buffer that is smaller than the chunk.
                        int len = in.read(chunk, 0, Math.min(chunk.length, inBuf.remaining()));
                        // At end of file an empty buffer is queued with the end-of-stream flag;
                        // from then on the loop only drains output.
                        if (len <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            inBuf.put(chunk, 0, len);
                            codec.queueInputBuffer(inIndex, 0, len, presentationUs, 0);
                            // This assumes 2 bytes per sample: 4096 bytes of 16000 Hz mono advance
                            // the time by 1,000,000 × 4096 / (2 × 1 × 16000) = 128,000 µs.
                            presentationUs += 1_000_000L * len / (2L * channelCount * sampleRate);
                        }
                    }
                }
                // Negative results, such as try-again or a format change, carry no data, and the
                // loop simply polls again.
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Codec-config buffers are not written, because each frame's ADTS header
                    // already carries profile, rate and channels. Empty buffers, such as a bare
                    // end-of-stream marker, are also skipped.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer outBuf = codec.getOutputBuffer(outIndex);
                        // The frame length recorded in the header includes the header's own 7
                        // bytes.
                        byte[] frame = new byte[info.size + 7];
                        addAdtsHeader(frame, frame.length, sampleRate, channelCount);
                        outBuf.position(info.offset);
                        outBuf.get(frame, 7, info.size);
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    // The flag is checked after the buffer is handled, so a last buffer that holds
                    // data as well as the flag still gets written.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil.error(TAG, "convertAudioFiles error: " + e.getMessage());
            return false;
        } finally {
            if (codec != null) {
                // stop can throw when the codec never reached the running state, so it is guarded
                // and release still runs.
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
        }
    }

    private static void addAdtsHeader(byte[] packet, int packetLen, int sampleRate, int channelCount) {
        int profile = 2; // AAC LC
        // A rate that is not in the table falls back to index 8, the 16000 Hz entry.
        int freqIdx = 8;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                freqIdx = i;
                break;
            }
        }
        // These bytes are the sync word and the MPEG-4, no-CRC flags; without a CRC the header is
        // 7 bytes long.
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        // The profile is stored minus one, so LC becomes 1. After it come the 4-bit rate index and
        // the top bit of the 3-bit channel configuration.
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (channelCount >> 2));
        // The 13-bit frame length spans bytes 3 to 5. For 379 bytes, byte 3 gets 379 >> 11 = 0,
        // byte 4 gets (379 & 0x7FF) >> 3 = 47, and byte 5 gets (379 & 7) << 5 = 96 plus 0x1F.
        packet[3] = (byte) (((channelCount & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        // With the low 5 bits of byte 5, this sets buffer fullness to 0x7FF and declares one raw
        // data block per frame.
        packet[6] = (byte) 0xFC;
    }
}
