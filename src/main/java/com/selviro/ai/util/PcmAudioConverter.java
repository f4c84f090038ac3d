/*
 * Converts 16-bit PCM samples held in short arrays. It turns stereo into mono by averaging each
 * left/right pair, moves mono between sample rates by linear interpolation, and turns samples into
 * little-endian bytes. Counts are clamped to the buffers given, and the int-returning methods
 * return how many samples they wrote.
 */
package com.selviro.ai.util;

final class PcmAudioConverter {

    private PcmAudioConverter() {
    }

    /**
     * sampleCount counts interleaved shorts, so the output has half as many samples, limited by
     * monoSamples, and an odd trailing sample is dropped; e.g. 5 input shorts give 2 mono samples.
     * The sum is taken in int, so 30000 + 30000 averages to 30000 without overflowing a short.
     */
    static int downmixStereoToMono(short[] stereoSamples, int sampleCount, short[] monoSamples) {
        if (stereoSamples == null || monoSamples == null) {
            throw new IllegalArgumentException("PCM buffers should not be null");
        }

        int stereoCount = Math.min(Math.max(0, Math.min(sampleCount, stereoSamples.length)), stereoSamples.length);
        int outputCount = Math.min(stereoCount / 2, monoSamples.length);
        for (int i = 0; i < outputCount; i++) {
            int left = stereoSamples[i * 2];
            int right = stereoSamples[i * 2 + 1];
            monoSamples[i] = (short) ((left + right) / 2);
        }
        return outputCount;
    }

    static int outputSize(int inputCount, int inputSampleRate, int outputSampleRate) {
        if (inputCount <= 0 || inputSampleRate <= 0 || outputSampleRate <= 0) {
            return 0;
        }
        // Rounds up so no partial sample is lost, e.g. 100 samples from 44100 to 16000 Hz give
        // ceil(36.28) = 37.
        return (int) Math.ceil((double) inputCount * outputSampleRate / inputSampleRate);
    }

    static int resampleMono(
            short[] inputSamples,
            int sampleCount,
            int inputSampleRate,
            int outputSampleRate,
            short[] outputSamples
    ) {
        if (inputSamples == null || outputSamples == null) {
            throw new IllegalArgumentException("PCM buffers should not be null");
        }
        if (inputSampleRate <= 0 || outputSampleRate <= 0) {
            throw new IllegalArgumentException("Sample rates should be positive");
        }

        int inputCount = Math.min(Math.max(0, Math.min(sampleCount, inputSamples.length)), inputSamples.length);
        if (inputCount == 0) {
            return 0;
        }
        // Equal rates need no resampling, so the input is copied as is.
        if (inputSampleRate == outputSampleRate) {
            int outputCount = Math.min(inputCount, outputSamples.length);
            System.arraycopy(inputSamples, 0, outputSamples, 0, outputCount);
            return outputCount;
        }

        // linear interpolation between neighbouring input samples
        int targetCount = Math.min(outputSize(inputCount, inputSampleRate, outputSampleRate), outputSamples.length);
        // Each output index maps back to input position i * sourceStep. Example: 8000 to 16000 Hz
        // gives a step of 0.5, so output 1 sits halfway and averages inputs 0 and 1. Indexes are
        // clamped to the last input, so the tail repeats it.
        double sourceStep = (double) inputSampleRate / outputSampleRate;
        for (int i = 0; i < targetCount; i++) {
            double sourcePos = i * sourceStep;
            int sourceIndex = Math.min((int) sourcePos, inputCount - 1);
            int nextIndex = Math.min(sourceIndex + 1, inputCount - 1);
            double fraction = sourcePos - sourceIndex;
            double interpolated = inputSamples[sourceIndex]
                    + (inputSamples[nextIndex] - inputSamples[sourceIndex]) * fraction;
            outputSamples[i] = (short) Math.round(interpolated);
        }
        return targetCount;
    }

    /**
     * Writes the low byte first, e.g. 0x1234 becomes 0x34, 0x12 and -1 becomes 0xFF, 0xFF. The
     * array holds two bytes per sample, and a negative count gives an empty array.
     */
    static byte[] toLittleEndianBytes(short[] samples, int sampleCount) {
        if (samples == null) {
            throw new IllegalArgumentException("PCM buffer should not be null");
        }

        int count = Math.max(0, Math.min(sampleCount, samples.length));
        byte[] output = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            short sample = samples[i];
            output[i * 2] = (byte) (sample & 0xff);
            output[i * 2 + 1] = (byte) ((sample >> 8) & 0xff);
        }
        return output;
    }
}
