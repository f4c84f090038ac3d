/*
 * Runs one spoken turn through the conversation model against a loopback agent-chat server. The
 * model is built from a serial number, app id and secret, connected with manual voice detection,
 * and the test waits for READY. It then appends audio and commits it. Unlike the realtime model,
 * it needs no separate response request before the finished text arrives. States and events share
 * one queue that awaitItem reads in order, discarding items it was not asked for.
 */
package com.selviro.ai.model.multimodalai.xfyunaiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selviro.ai.model.multimodalai.MultimodalConversationModel;
import com.selviro.ai.model.multimodalai.MultimodalEvent;
import com.selviro.ai.model.multimodalai.MultimodalSessionConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.Servers;

/**
 * A spoken turn through the iFlytek AIoT conversation model against the agent-chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XfyunAiotConversationModelTest {

    @Test
    public void spokenTurnGetsTheAnswer() throws Exception {
        Servers.start();
        BlockingQueue<Object> seen = new LinkedBlockingQueue<>();
        XfyunAiotConversationModel model = new XfyunAiotConversationModel(
                XfyunAiotOptions.builder().sn("SN0001").appId("app").appSecret("secret").build(),
                new MultimodalConversationModel.Listener() {
                    @Override
                    public void onStateChanged(MultimodalConversationModel.State state) {
                        seen.add(state);
                    }

                    @Override
                    public void onEvent(MultimodalEvent event) {
                        seen.add(event);
                    }
                });
        // Manual detection makes commitInput the only thing that ends the turn.
        model.connect(MultimodalSessionConfig.builder().vad(MultimodalSessionConfig.VadConfig.manual()).build());
        awaitItem(seen, MultimodalConversationModel.State.READY);

        // 16,000 samples per second × 2 bytes × 0.2 s = 6,400 bytes, which is twice the realtime
        // test's buffer.
        assertTrue(model.appendAudio(new byte[6400], 0, 6400)); // 200 ms at 16 kHz
        assertTrue(model.commitInput());
        // The commit alone is expected to produce the answer.
        MultimodalEvent done = (MultimodalEvent) awaitItem(seen, MultimodalEvent.Kind.OUTPUT_TEXT_DONE);
        // The server reports the duration it measured from the bytes it received.
        assertEquals("I heard (200 ms of audio).", done.getText());
        model.close();
    }

    /**
     * Each poll waits up to ten seconds, and the wait starts again after every item. Earlier,
     * unwanted items are dropped.
     */
    private static Object awaitItem(BlockingQueue<Object> seen, Object wanted) throws InterruptedException {
        for (Object item; (item = seen.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (item == wanted || item instanceof MultimodalEvent && ((MultimodalEvent) item).getKind() == wanted) return item;
        }
        throw new AssertionError("never saw " + wanted);
    }
}
