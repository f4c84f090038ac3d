/*
 * OkHttp interceptor that re-sends the same request whenever proceeding throws IOException,
 * blocking the calling thread between attempts. The first response returned ends the loop, so HTTP
 * error statuses are never retried.
 */
package com.selviro.ai.api;

import com.selviro.ai.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络失败（IOException）时重试，间隔从 initialDelayMs 起每次翻倍，最多 maxDelayMs；已取消的请求不重试
 */
public class RetryInterceptor implements Interceptor {

    private static final String TAG = "RetryInterceptor";

    /**
     * Counts retries after the first attempt, so up to maxRetries + 1 calls reach the chain; zero
     * or a negative value means the first failure is rethrown.
     */
    private final int maxRetries;
    private final long initialDelayMs;
    private final long maxDelayMs;

    public RetryInterceptor(int maxRetries, long initialDelayMs, long maxDelayMs) {
        this.maxRetries = maxRetries;
        this.initialDelayMs = initialDelayMs;
        this.maxDelayMs = maxDelayMs;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retries = 0;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (retries >= maxRetries || chain.call().isCanceled()) {
                    throw e;
                }
                // The delay doubles per retry and is computed before retries is incremented: with
                // initialDelayMs 500 and maxDelayMs 3000, the waits are 500, 1000, 2000, then 3000
                // ms.
                long delay = Math.min(initialDelayMs << retries, maxDelayMs);
                retries++;
                LogUtil.info(TAG, request.url().encodedPath() + " failed: " + e.getMessage()
                        + ", retry " + retries + "/" + maxRetries + " after " + delay + "ms");
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException interruptedException) {
                    // Restores the interrupt flag before converting the interruption into an
                    // IOException, so code further up still sees the thread as interrupted.
                    Thread.currentThread().interrupt();
                    throw new IOException("Retry interrupted", interruptedException);
                }
            }
        }
    }
}
