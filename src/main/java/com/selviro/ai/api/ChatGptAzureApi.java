/*
 * Lazily builds a single Retrofit service for a chat endpoint. Every request sends a key in the
 * "api-key" header, over IPv4-first DNS with 300-second timeouts and basic logging at info level.
 * The first create() call builds and caches the service; later calls return the same instance.
 */
package com.selviro.ai.api;

import com.selviro.ai.constant.Key;
import com.selviro.ai.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatGptAzureApi {

    private static final String TAG = "ChatGptAzureApi";
    private static final String HEADER_AUTHORIZATION = "api-key";
    /**
     * Read once when the class initialises, not per request, so the header value stays fixed for
     * the life of the process.
     */
    private static final String KEY = Key.getChatGptAzureKey();
    private static final String BASE_URL = "https://chat-service.example";
    private static ChatGptAzureService chatGptService;

    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .addHeader(HEADER_AUTHORIZATION, KEY)
                    .build()));

    public static ChatGptAzureService create() {
        // With this guard, the configuration below, including the logging interceptor added to the
        // shared builder, runs only once.
        if (chatGptService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.info(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient okHttpClient = okHttpClientBuilder
                    .dns(new IPv4PreferDns())
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor).build();
            chatGptService = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(ServerHost.of(BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ChatGptAzureService.class);
        }
        return chatGptService;
    }

}
