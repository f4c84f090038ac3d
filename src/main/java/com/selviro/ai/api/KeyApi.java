/*
 * Builds and caches one Retrofit client for the key-fetch endpoint declared in KeyService, at a
 * fixed base URL, with 15-second timeouts. Failed calls go through RetryInterceptor, because
 * OkHttp's own retry on connection failure is switched off. The connection pool keeps no idle
 * connections, so each call opens a fresh connection.
 */
package com.selviro.ai.api;

import com.selviro.ai.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * key api
 */
public class KeyApi {

    private static final String TAG = "KeyApi";
    /**
     * Cached service, built on the first create() call.
     */
    private static KeyService keyService;

    public static KeyService create() {
        if (keyService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(s -> LogUtil.info(TAG,s));
            // Level NONE makes the logging interceptor write nothing, so no request or response
            // line of these calls reaches LogUtil.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            // retryOnConnectionFailure(false) stops OkHttp from silently repeating a call.
            // ConnectionPool(0, 1, SECONDS) keeps zero idle connections, so none is reused between
            // calls.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .dns(new IPv4PreferDns())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor(3, 500, 8000))
                    .retryOnConnectionFailure(false)
                    .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                    .addInterceptor(loggingInterceptor)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(ServerHost.of("https://api.example"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            keyService = retrofit.create(KeyService.class);
        }

        return keyService;
    }

}
