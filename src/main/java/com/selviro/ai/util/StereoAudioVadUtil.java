/*
 * Decodes the first audio track with MediaExtractor and MediaCodec, and reads the decoder output
 * as interleaved 16-bit little-endian samples. It sums each channel's squared samples over fixed
 * 20 ms frames. At each frame boundary, a channel whose RMS reaches the threshold extends or opens
 * its pending turn. A pending turn is closed once a speech frame starts more than 300 ms after it
 * ended. Per-channel counters live outside the buffer loop, so frames may span buffer boundaries.
 */
package com.selviro.ai.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Energy-based voice activity detection per channel of an audio file (any format the platform
 * decodes): 20 ms frames whose RMS passes a threshold are speech; speech runs less than 300 ms apart
 * are one turn.
 */
public class StereoAudioVadUtil {

    private static final String TAG = "StereoAudioVadUtil";
    private static final int FRAME_MS = 20;
    /**
     * RMS is measured on the raw 16-bit sample scale, where full scale is 32767.
     */
    private static final double SPEECH_RMS = 600;
    private static final long MERGE_GAP_MS = 300;
    private static final long TIMEOUT_US = 10000;

    /**
     * Start and end times are multiples of 20 ms, because they come from frame boundaries.
     */
    public static class SpeechTurn {
        private final int channel;
        private final long startTime;
        private final long endTime;

        SpeechTurn(int channel, long startTime, long endTime) {
            this.channel = channel;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public int getChannel() {
            return channel;
        }

        /** ms from the start of the file */
        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override
        public String toString() {
            return "SpeechTurn{channel=" + channel + ", " + startTime + "-" + endTime + "ms}";
        }
    }

    /**
     * Speech turns of every channel, ordered by channel then start; empty when the file can't be
     * decoded.
     */
    public static List<SpeechTurn> detect(File audioFile) {
        List<SpeechTurn> turns = new ArrayList<>();
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            // Failures here, such as an unreadable file, are caught below and leave the list
            // empty.
            extractor.setDataSource(audioFile.getAbsolutePath());
            MediaFormat format = null;
            // Only the first track whose MIME type starts with "audio/" is used; a file without
            // such a track returns an empty list.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                return turns;
            }
            // The channel count and sample rate come from the container's track format, not from
            // the decoder's output format.
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // This is the number of samples per channel in one frame: at 44100 Hz it is 44100 × 20
            // / 1000 = 882.
            int frameSamples = sampleRate * FRAME_MS / 1000;
            // A long is needed: 882 squares of values up to 32768² exceed the range of an int.
            long[] sumSquares = new long[channels];
            int frameFill = 0;
            long frameIndex = 0;
            // A start of −1 means no turn is pending for that channel; speechEnd is only read
            // while a turn is pending.
            long[] speechStart = new long[channels];
            long[] speechEnd = new long[channels];
            java.util.Arrays.fill(speechStart, -1);
            List<List<SpeechTurn>> perChannel = new ArrayList<>();
            for (int c = 0; c < channels; c++) {
                perChannel.add(new ArrayList<>());
            }

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        // Reads one compressed sample into the input buffer; a negative size means
                        // the track is exhausted.
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        if (size < 0) {
                            // The end-of-stream flag travels through the decoder and ends the loop
                            // once the decoder flags its last output buffer.
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                // Negative values, such as try-again or a format change, carry no samples, and the
                // loop keeps polling.
                if (outIndex < 0) {
                    continue;
                }
                ByteBuffer out = codec.getOutputBuffer(outIndex);
                // Limiting the view to this buffer's valid bytes keeps stale data in the buffer
                // from being counted.
                out.position(info.offset).limit(info.offset + info.size);
                // The byte order must be set before asShortBuffer, which inherits it. Each short
                // is one sample, with the channels interleaved.
                java.nio.ShortBuffer pcm = out.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                // Only whole sample frames, one sample per channel, are consumed; a partial frame
                // at the end of a buffer is dropped.
                while (pcm.remaining() >= channels) {
                    for (int c = 0; c < channels; c++) {
                        long s = pcm.get();
                        sumSquares[c] += s * s;
                    }
                    // frameFill counts sample frames across buffers and resets only once 20 ms
                    // worth has been summed.
                    if (++frameFill == frameSamples) {
                        // The frame start is computed from the frame count, not from decoder
                        // timestamps.
                        long frameStart = frameIndex * FRAME_MS;
                        for (int c = 0; c < channels; c++) {
                            // A silent frame changes no turn state, but its sum is still reset
                            // below.
                            boolean speech = Math.sqrt((double) sumSquares[c] / frameSamples) >= SPEECH_RMS;
                            if (speech) {
                                // Suppose a turn ends at 1000 ms. A speech frame starting at 1320
                                // closes it (gap 320 > 300), while one starting at 1300 extends it
                                // (gap exactly 300).
                                if (speechStart[c] >= 0 && frameStart - speechEnd[c] > MERGE_GAP_MS) {
                                    perChannel.get(c).add(new SpeechTurn(c, speechStart[c], speechEnd[c]));
                                    speechStart[c] = -1;
                                }
                                if (speechStart[c] < 0) {
                                    speechStart[c] = frameStart;
                                }
                                // Every speech frame moves the end to that frame's close, so a
                                // turn always ends where its last speech frame ends.
                                speechEnd[c] = frameStart + FRAME_MS;
                            }
                            sumSquares[c] = 0;
                        }
                        frameFill = 0;
                        frameIndex++;
                    }
                }
                codec.releaseOutputBuffer(outIndex, false);
                // The last decoder buffer may still hold samples, so it is processed before this
                // flag ends the loop.
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
            // Closes each channel's pending turn and appends the channel lists in order, so the
            // result is ordered by channel and then by start.
            for (int c = 0; c < channels; c++) {
                if (speechStart[c] >= 0) {
                    perChannel.get(c).add(new SpeechTurn(c, speechStart[c], speechEnd[c]));
                }
                turns.addAll(perChannel.get(c));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "detect error: " + e.getMessage());
        } finally {
            // The extractor is released on every exit path, while the codec is stopped and
            // released only if it was created.
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
        return turns;
    }
}
