/*
 * Writes a 44-byte WAV header sized from the PCM file's length, then copies the PCM bytes after it
 * unchanged. An IOException is logged and returns false.
 */
package com.selviro.ai.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wraps a raw 16-bit little-endian PCM file in a WAV (RIFF) header.
 */
public class PcmToWavUtil {

    public static boolean convertAudioFiles(String pcmPath, String wavPath, int sampleRate, short channels) {
        // The length is read before copying so that the header, which must precede the samples,
        // can be written first. A missing file reads as 0 here and then fails to open.
        long dataLength = new java.io.File(pcmPath).length();
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(wavPath)) {
            out.write(header(dataLength, sampleRate, channels));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.error("PcmToWavUtil", "convertAudioFiles error: " + e.getMessage());
            return false;
        }
    }

    private static byte[] header(long dataLength, int sampleRate, short channels) {
        // With 16-bit samples, 16000 Hz mono gives 32000 bytes per second and a block align of 2.
        int byteRate = sampleRate * channels * 2;
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF chunk size counts everything after its own 8 bytes: the 36 remaining header
        // bytes plus the data.
        b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (dataLength + 36)).put(new byte[]{'W', 'A', 'V', 'E'});
        // A 16-byte fmt chunk with format code 1 (uncompressed PCM) and 16 bits per sample.
        b.put(new byte[]{'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort(channels)
                .putInt(sampleRate).putInt(byteRate).putShort((short) (channels * 2)).putShort((short) 16);
        b.put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataLength);
        return b.array();
    }
}
