/*
 * Turns a multichannel audio file into a mono WAV in the app cache so it can be played back, and
 * falls back to the original path whenever that cannot be done. preparePlaybackPath builds a cache
 * name from the source file, reuses an existing WAV, or calls decodeAndMixToPcm to write mono PCM
 * to a temporary file. That PCM is then wrapped as a WAV at the sample rate the decoder reported.
 * AudioProfile carries the sample rate out of the decoding step.
 */
package com.selviro.ai.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class AudioPlaybackUtil {

    private static final String TAG = "AudioPlaybackUtil";

    private AudioPlaybackUtil() {
    }

    public static String preparePlaybackPath(String sourcePath, boolean mixStereoToMono) {
        if (TextUtils.isEmpty(sourcePath)) {
            return sourcePath;
        }
        File srcFile = new File(sourcePath);
        if (!srcFile.exists() || !mixStereoToMono) {
            return sourcePath;
        }
        // The tag is the hex hash of "absolutePath_length_lastModified", so changing the source's
        // size or modification time gives a new cache name instead of reusing an old mix.
        String tag = Integer.toHexString((srcFile.getAbsolutePath() + "_" + srcFile.length() + "_" + srcFile.lastModified()).hashCode());
        File cacheDir = ContextUtil.getAppContext().getCacheDir();
        File wavFile = new File(cacheDir, "playback_mix_" + tag + ".wav");
        // A cached WAV larger than its 44-byte header is reused
        if (wavFile.exists() && wavFile.length() > 44L) {
            return wavFile.getAbsolutePath();
        }
        // Leftovers are cleared before decoding; a WAV reaching this point has at most a 44-byte
        // header.
        File pcmFile = new File(cacheDir, "playback_mix_" + tag + ".pcm");
        if (pcmFile.exists()) {
            pcmFile.delete();
        }
        if (wavFile.exists()) {
            wavFile.delete();
        }
        // Starts at 16000 Hz and is overwritten only once decodeAndMixToPcm has found a
        // multichannel audio track.
        AudioProfile audioProfile = new AudioProfile();
        if (!decodeAndMixToPcm(sourcePath, pcmFile, audioProfile)) {
            pcmFile.delete();
            return sourcePath;
        }
        // The channel count is 1 because the PCM was already downmixed; the temporary PCM is
        // deleted whether or not the conversion succeeds.
        boolean ok = PcmToWavUtil.convertAudioFiles(pcmFile.getAbsolutePath(), wavFile.getAbsolutePath(), audioProfile.sampleRate, (short) 1);
        pcmFile.delete();
        return ok ? wavFile.getAbsolutePath() : sourcePath;
    }

    /**
     * Returns true only when the first audio track has more than one channel and decoding runs to
     * the output end-of-stream without an exception; a mono track returns false so the caller
     * keeps the source path.
     */
    private static boolean decodeAndMixToPcm(String sourcePath, File outputPcm, AudioProfile audioProfile) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        FileOutputStream fileOutputStream = null;
        try {
            extractor.setDataSource(sourcePath);
            int trackIndex = -1;
            MediaFormat format = null;
            // Only the first track whose MIME type starts with "audio/" is used.
            for (int index = 0; index < extractor.getTrackCount(); index++) {
                MediaFormat f = extractor.getTrackFormat(index);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (!TextUtils.isEmpty(mime) && mime.startsWith("audio/")) {
                    trackIndex = index;
                    format = f;
                    break;
                }
            }

            if (trackIndex < 0 || format == null) {
                return false;
            }
            // A missing channel count defaults to 1, which makes the method return false; a
            // missing sample rate defaults to 16000.
            int channelCount = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
            int sampleRate = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 16000;
            if (channelCount <= 1) {
                return false;
            }
            audioProfile.sampleRate = sampleRate;

            String mime = format.getString(MediaFormat.KEY_MIME);
            if (TextUtils.isEmpty(mime)) {
                return false;
            }
            extractor.selectTrack(trackIndex);
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
            codec.start();
            fileOutputStream = new FileOutputStream(outputPcm);
            // The buffer arrays are fetched once after start() and indexed by the indices that
            // dequeue returns.
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean sawInputEos = false;
            boolean sawOutputEos = false;
            // Input is fed until the extractor runs out, and output is drained until a buffer
            // carries the end-of-stream flag.
            while (!sawOutputEos) {
                if (!sawInputEos) {
                    // Waits up to 10000 microseconds for a free input buffer; if none is free, the
                    // step is skipped this round.
                    int inputIndex = codec.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[inputIndex];
                        inputBuffer.clear();
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        // A negative size means no samples are left, so an empty buffer flagged
                        // end-of-stream is queued exactly once.
                        if (sampleSize < 0) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            sawInputEos = true;
                        } else {
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), extractor.getSampleFlags());
                            extractor.advance();
                        }
                    }
                }

                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                // Both cases move on to the next round; the format from the container stays in use
                // after a format change.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    continue;
                }
                if (outputIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];
                    // The bytes are copied out before the buffer is handed back to the codec,
                    // which may refill it.
                    byte[] pcmBytes = new byte[bufferInfo.size];
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    outputBuffer.get(pcmBytes);
                    outputBuffer.clear();
                    codec.releaseOutputBuffer(outputIndex, false);

                    if (pcmBytes.length == 0) {
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            sawOutputEos = true;
                        }
                    } else {
                        // Keep only whole stereo 16-bit frames (4 bytes each)
                        int remainder = pcmBytes.length % 4;
                        // For example, 4098 decoded bytes leave a remainder of 2, so 4096 bytes
                        // (1024 frames) are converted and the last 2 bytes are dropped.
                        int usableLength = pcmBytes.length - remainder;
                        if (usableLength > 0) {
                            byte[] usableBytes = usableLength == pcmBytes.length ? pcmBytes : new byte[usableLength];
                            if (usableBytes != pcmBytes) {
                                System.arraycopy(pcmBytes, 0, usableBytes, 0, usableLength);
                            }
                            short[] stereoSamples = AudioDataUtil.bytesToShortsByteBuffer(usableBytes);
                            // The mono array is half the stereo sample count, and only the
                            // monoLength samples that the downmix returns are written.
                            short[] monoSamples = new short[stereoSamples.length / 2];
                            int monoLength = PcmAudioConverter.downmixStereoToMono(stereoSamples, stereoSamples.length, monoSamples);
                            fileOutputStream.write(PcmAudioConverter.toLittleEndianBytes(monoSamples, monoLength));
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                sawOutputEos = true;
                            }
                        }
                    }
                }
            }
            fileOutputStream.flush();
            return true;
        } catch (Exception e) {
            LogUtil.error(TAG, "preparePlaybackPath error: " + e.getMessage());
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (codec != null) {
                try {
                    codec.stop();
                    codec.release();
                } catch (Exception ignored) {
                }
            }
            extractor.release();
        }
    }

    /**
     * A mutable holder that lets decodeAndMixToPcm hand the sample rate back alongside its boolean
     * result.
     */
    private static class AudioProfile {
        int sampleRate = 16000;
    }
}
