/*
 * Checks that a failed call is retried inside the client and that the final failure still reaches
 * the caller. The retry interceptor wraps a second interceptor that counts each attempt and always
 * throws, so the count shows how many times the retry logic re-entered the chain.
 */
package com.selviro.ai.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Every server client retries a failed connection a fixed number of times, then gives up. */
@RunWith(RobolectricTestRunner.class)
public class RetryInterceptorTest {

    @Test
    public void failedRequestIsRetriedThenTheErrorReachesTheCaller() {
        AtomicInteger attempts = new AtomicInteger();
        // The retry interceptor is added first, so it sits outside the throwing one and every
        // retry runs it again.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .addInterceptor(new RetryInterceptor(3, 1, 4))
                .addInterceptor(chain -> {
                    attempts.incrementAndGet();
                    // Thrown before any connection is made, so the address below is never
                    // contacted.
                    throw new IOException("connection refused");
                })
                .build();
        try {
            client.newCall(new Request.Builder().url("http://127.0.0.1:9/").build()).execute();
            fail("the failure must reach the caller");
        } catch (IOException e) {
            assertEquals("connection refused", e.getMessage());
        }
        // Four attempts in all: the first call plus the retries.
        assertEquals(4, attempts.get());
    }
}
