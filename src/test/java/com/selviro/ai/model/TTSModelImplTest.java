/*
 * Queues two speech requests back to back on one TTSModelImpl and records every listener event in
 * arrival order. A latch counted down in onPlayEnd lets the test wait for both requests to end.
 * The exact event list then shows that each request starts and ends before the next one starts.
 */
package com.selviro.ai.model;

import static org.junit.Assert.assertEquals;

import com.selviro.ai.data.TTSRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Text-to-speech queue: without a reachable synthesis service each request ends at once, and the
 * queue moves on to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSModelImplTest {

    @Test
    public void refusedRequestsEndAndTheQueueMovesOn() throws Exception {
        TTSModelImpl tts = new TTSModelImpl();
        List<String> events = new CopyOnWriteArrayList<>();
        // Two counts, one per request, each released by that request's end event.
        CountDownLatch ended = new CountDownLatch(2);
        tts.addListener(new TTSModel.TTSCallbackListener() {
            @Override
            public void onPlayStart(String tag) {
                events.add("start " + tag);
            }

            @Override
            public void onPlay(String tag, byte[] data) {
                events.add("play " + tag);
            }

            @Override
            public void onPlayEnd(String tag) {
                events.add("end " + tag);
                ended.countDown();
            }
        });

        // Both requests are queued before either has ended, so the second must wait in the queue.
        tts.startTTS(new TTSRequest("A", "你好", "xiaoyan", 50));
        tts.startTTS(new TTSRequest("B", "hello", "catherine", 50));

        // The await result is ignored; after a timeout, the assertion below fails and shows
        // whichever events did arrive.
        ended.await(5, TimeUnit.SECONDS);
        // The exact list also requires that no onPlay event arrives and that B does not start
        // before A ends.
        assertEquals(List.of("start A", "end A", "start B", "end B"), events);
        // Called last, after the events have been checked.
        tts.onClean();
    }
}
