/*
 * Sends a four-byte image and a question to the image-understanding client and expects the
 * server's answer text. The success callback completes a future. A failure completes it with an
 * AssertionError carrying the message, so get rethrows it wrapped in an ExecutionException and the
 * test fails with that message.
 */
package com.selviro.ai.model.multimodalai.qwenomni;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.Servers;

/**
 * A photo question through the Qwen image-understanding client against the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QwenOmniImageUnderstandingClientTest {

    @Test
    public void photoQuestionGetsTheAnswer() throws Exception {
        // Started in the test itself, since this class has no per-class setup.
        Servers.start();
        CompletableFuture<String> answer = new CompletableFuture<>();
        // The key provider always returns the same fixed string.
        new QwenOmniImageUnderstandingClient(QwenOmniRealtimeOptions.builder().apiKeyProvider(() -> "loopback-key").build())
                .recognize(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, "What is this?",
                        new QwenOmniImageUnderstandingClient.ResultCallback() {
                            @Override
                            public void onSuccess(String imageUnderstanding) {
                                answer.complete(imageUnderstanding);
                            }

                            @Override
                            public void onFailure(String message) {
                                answer.completeExceptionally(new AssertionError(message));
                            }
                        });
        // Waits up to twenty seconds. The expected text echoes the question behind a marker for
        // the image.
        assertEquals("You said: (an image) What is this?", answer.get(20, TimeUnit.SECONDS));
    }
}
