/*
 * Declares the contract for a conversation model that takes in PCM audio and JPEG images and
 * reports progress to a Listener through state changes, events and failures. connect takes a
 * session config; the other input and control calls return a boolean. State spans the lifecycle
 * from IDLE to CLOSED, and close overrides AutoCloseable's version without a checked exception.
 */
package com.selviro.ai.model.multimodalai;

import java.util.List;

public interface MultimodalConversationModel extends AutoCloseable {

    /**
     * With mono 16-bit PCM, one second of input is 16000 × 2 = 32000 bytes, and one second of
     * output at 24000 Hz is 48000 bytes.
     */
    int INPUT_AUDIO_SAMPLE_RATE_HZ = 16000;
    int OUTPUT_AUDIO_SAMPLE_RATE_HZ = 24000;
    int AUDIO_CHANNEL_COUNT = 1;
    int PCM_BITS_PER_SAMPLE = 16;
    int DEFAULT_SILENCE_TIMEOUT_MS = 10000;
    int DEFAULT_SILENCE_DISCONNECT_TIMEOUT_MS = 10000;

    void connect(MultimodalSessionConfig sessionConfig);

    boolean updateSession(MultimodalSessionConfig sessionConfig);

    boolean appendAudio(byte[] pcm16k, int offset, int length);

    boolean appendJpegImage(byte[] jpegData);

    boolean commitInput();

    boolean clearInput();

    boolean requestResponse();

    boolean cancelResponse();

    boolean submitToolResults(List<MultimodalToolResult> results);

    State getState();

    @Override
    void close();

    interface Listener {

        default void onStateChanged(State state) {
        }

        default void onEvent(MultimodalEvent event) {
        }

        default void onFailure(Throwable throwable) {
        }
    }

    enum State {
        IDLE,
        CONNECTING,
        CONFIGURING,
        READY,
        FAILED,
        CLOSING,
        CLOSED
    }
}
