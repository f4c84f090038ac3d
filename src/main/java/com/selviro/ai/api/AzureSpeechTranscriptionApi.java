/*
 * Builds and caches the Retrofit service for the speech transcription endpoint, whose host comes
 * from a configured region. Each create() call reads the region and key again, and a new client is
 * built only when the resulting base URL differs from the cached one. The method is synchronized
 * so the service and its URL always change together. Each request passes through the connection
 * retry interceptor, then the key header interceptor, then logging, over a resolver that puts IPv4
 * addresses first.
 */
package com.selviro.ai.api;

import com.selviro.ai.constant.Key;
import com.selviro.ai.util.LogUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AzureSpeechTranscriptionApi {

    private static final String TAG = "AzureSpeechTranscriptionApi";
    private static final String HEADER_KEY = "Ocp-Apim-Subscription-Key";
    /**
     * At most three retries, so a request makes up to four attempts in total.
     */
    private static final int MAX_CONNECTION_RETRIES = 3;
    private static final long CONNECTION_RETRY_BASE_DELAY_MS = 500L;
    private static final long CONNECTION_RETRY_MAX_DELAY_MS = 2000L;

    /**
     * Cached service and the base URL it was built for; both are written only inside synchronized
     * create().
     */
    private static AzureSpeechTranscriptionService azureSpeechTranscriptionService;
    private static String currentBaseUrl;

    public static synchronized AzureSpeechTranscriptionService create() {
        String region = Key.getAzureFastTranscriptionRegion();
        String apiKey = Key.getAzureFastTranscriptionApiKey(region);
        String baseUrl = "https://" + region + ".api.cognitive.microsoft.com/";

        // Only the URL is compared, so a changed key under the same region keeps the old client
        // and the key value its lambda captured.
        if (azureSpeechTranscriptionService != null && baseUrl.equals(currentBaseUrl)) {
            return azureSpeechTranscriptionService;
        }

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.debug(TAG, message));
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The retry interceptor is added first so it wraps the header and logging interceptors;
        // each retried proceed runs them again, re-adding the key header.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .dns(new IPv4PreferDns())
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .addInterceptor(new ConnectionRetryInterceptor())
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .addHeader(HEADER_KEY, apiKey)
                        .build()))
                .addInterceptor(loggingInterceptor)
                .build();

        azureSpeechTranscriptionService = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(ServerHost.of(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AzureSpeechTranscriptionService.class);
        currentBaseUrl = baseUrl;
        return azureSpeechTranscriptionService;
    }

    /**
     * Retries only failures to reach the host (unknown host, refused connection, no route), found
     * anywhere in the cause chain; timeouts and errors after connecting go straight to the caller.
     */
    private static class ConnectionRetryInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            int retries = 0;
            while (true) {
                try {
                    return chain.proceed(request);
                } catch (IOException e) {
                    // A non-connection error, a used-up retry budget or a cancelled call each end
                    // the loop by rethrowing the original exception.
                    if (!isConnectionFailure(e) || retries >= MAX_CONNECTION_RETRIES || chain.call().isCanceled()) {
                        throw e;
                    }
                    // The delay doubles from 500 ms and is capped at 2000 ms: retries 0, 1 and 2
                    // wait 500, 1000 and 2000 ms.
                    long delay = Math.min(CONNECTION_RETRY_BASE_DELAY_MS << retries, CONNECTION_RETRY_MAX_DELAY_MS);
                    String reason = e.getClass().getSimpleName();
                    retries++;
                    LogUtil.info(TAG, "connection failed: " + reason + ", retry " + retries + "/" + MAX_CONNECTION_RETRIES + " after " + delay + "ms");
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException interruptedException) {
                        // Restores the interrupt flag before converting to IOException, since
                        // intercept may only throw IOException.
                        Thread.currentThread().interrupt();
                        throw new IOException("Connection retry interrupted", interruptedException);
                    }
                }
            }
        }

        /**
         * Walks getCause() until null, so a wrapped UnknownHostException still counts.
         */
        private boolean isConnectionFailure(IOException exception) {
            Throwable cause = exception;
            while (cause != null) {
                if (cause instanceof UnknownHostException
                        || cause instanceof ConnectException
                        || cause instanceof NoRouteToHostException) {
                    return true;
                }
                cause = cause.getCause();
            }
            return false;
        }
    }
}
