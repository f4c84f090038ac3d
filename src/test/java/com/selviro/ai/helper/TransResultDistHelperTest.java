/*
 * Checks that the helper's static notify calls reach the listener held by the AiOpenInterface
 * singleton, and arrive in the order they were sent. The listener and the assertions share a
 * thread-safe list, and a latch released on stop lets the test wait for the last event.
 */
package com.selviro.ai.helper;

import static org.junit.Assert.assertEquals;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.data.TransData;
import com.selviro.ai.openinterface.ITransResultListener;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The host's result listener gets start, result and stop of a feature, in order. */
public class TransResultDistHelperTest {

    @After
    public void tearDown() {
        // The listener lives in a singleton, so it is cleared here to keep it from receiving
        // events in later tests.
        AiOpenInterface.getInstance().setTransResultListener(null);
    }

    @Test
    public void hostListenerReceivesStartResultStopInOrder() throws Exception {
        // The latch wait suggests events may be delivered on another thread, so the list is
        // thread-safe.
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch stopped = new CountDownLatch(1);
        AiOpenInterface.getInstance().setTransResultListener(new ITransResultListener() {
            @Override
            public void onStart(int feature) {
                events.add("start " + feature);
            }

            @Override
            public void onResult(int feature, TransData transData) {
                events.add("result " + feature + " " + transData.getTransText());
            }

            @Override
            public void onStop(int feature) {
                events.add("stop " + feature);
                // Stop is the last event, so releasing the latch here means all three have
                // arrived.
                stopped.countDown();
            }
        });
        TransData data = new TransData();
        data.setTransText("hello");

        TransResultDistHelper.notifyStart(5);
        TransResultDistHelper.notifyResult(5, data);
        TransResultDistHelper.notifyStop(5);

        // The wait's result is ignored: on a timeout the list is incomplete and the assertion
        // below fails.
        stopped.await(5, TimeUnit.SECONDS);
        assertEquals(List.of("start 5", "result 5 hello", "stop 5"), events);
    }
}
