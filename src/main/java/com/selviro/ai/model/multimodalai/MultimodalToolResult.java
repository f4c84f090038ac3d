/*
 * Carries a tool's answer for one call back to the model: a trimmed non-blank call id, non-null
 * text output (which may be empty), and an optional non-empty JPEG byte array.
 */
package com.selviro.ai.model.multimodalai;

import java.util.Arrays;

/**
 * 工具执行完成后返回给模型的结果。
 */
public final class MultimodalToolResult {
    private final String callId;
    private final String output;
    // 可选的 JPEG 图像结果。
    private final byte[] jpegImage;

    public MultimodalToolResult(String callId, String output) {
        this(callId, output, null);
    }

    public MultimodalToolResult(String callId, String output, byte[] jpegImage) {
        if (callId == null || callId.trim().isEmpty()) {
            throw new IllegalArgumentException("callId must not be blank");
        }
        if (output == null) {
            throw new IllegalArgumentException("output must not be null");
        }
        // Null means no image; an empty array is rejected, so when hasJpegImage is true there is
        // at least one byte.
        if (jpegImage != null && jpegImage.length == 0) {
            throw new IllegalArgumentException("jpegImage must not be empty");
        }
        this.callId = callId.trim();
        this.output = output;
        // Copied here and again in getJpegImage, so neither the caller's array nor a returned one
        // can change the stored image.
        this.jpegImage = jpegImage == null ? null : Arrays.copyOf(jpegImage, jpegImage.length);
    }

    public String getCallId() {
        return callId;
    }

    public String getOutput() {
        return output;
    }

    public boolean hasJpegImage() {
        return jpegImage != null;
    }

    public byte[] getJpegImage() {
        return jpegImage == null ? null : Arrays.copyOf(jpegImage, jpegImage.length);
    }
}
