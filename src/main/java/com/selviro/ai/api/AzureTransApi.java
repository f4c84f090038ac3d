/*
 * Lazily builds one Retrofit service for the translation endpoint at a fixed base URL. A shared
 * OkHttp builder adds key and region headers to every request, and create() adds IPv4-first DNS,
 * 100-second timeouts and basic logging. The service is built on the first create() call and
 * returned unchanged afterwards.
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

public class AzureTransApi {

    private static final String TAG = "AzureTransApi";
    private static final String HEADER_KEY = "Ocp-Apim-Subscription-Key";
    private static final String HEADER_REGION = "Ocp-Apim-Subscription-Region";
    private static final String BASE_URL = "https://api.cognitive.microsofttranslator.com";
    private static AzureTransService azureTransService;

    /**
     * Key and region are read inside the lambda, so each request picks up their current values
     * rather than those at class load.
     */
    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .addHeader(HEADER_KEY, Key.getAzureApiKey())
                    .addHeader(HEADER_REGION, Key.getAzureRegion())
                    .build()));

    public static AzureTransService create() {
        // The builder is configured and built only on this first call; later calls skip it and
        // return the cached service.
        if (azureTransService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.debug(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient okHttpClient = okHttpClientBuilder
                    .dns(new IPv4PreferDns())
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(100, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor).build();
            azureTransService = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(ServerHost.of(BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(AzureTransService.class);
        }
        return azureTransService;
    }

}
