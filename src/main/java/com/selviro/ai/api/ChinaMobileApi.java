/*
 * Lazily builds a single Retrofit service for the device-info host on port 11443, and maps the
 * app's language setting to "zh" or "en". The client uses IPv4-first DNS, 15-second timeouts and
 * RetryInterceptor. OkHttp's own connection-failure retry is off and no idle connections are kept,
 * so each request opens a fresh connection.
 */
package com.selviro.ai.api;

import android.text.TextUtils;

import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChinaMobileApi {

    private static final String TAG = "ChinaMobileApi";
    private static ChinaMobileService chinaMobileService;

    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder();

    public static ChinaMobileService create() {
        if (chinaMobileService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.info(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // retryOnConnectionFailure(false) leaves retrying to RetryInterceptor, so OkHttp does
            // not also retry silently beneath it; a pool of zero idle connections closes each
            // connection once its request ends.
            OkHttpClient okHttpClient = okHttpClientBuilder
                    .dns(new IPv4PreferDns())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor(3, 500L, 8000L))
                    .retryOnConnectionFailure(false)
                    .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                    .addInterceptor(loggingInterceptor).build();
            chinaMobileService = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(ServerHost.of("https://ivs.chinamobiledevice.com:11443"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ChinaMobileService.class);
        }
        return chinaMobileService;
    }

    /**
     * Returns "zh" only when the language code is "zh", whatever the region: zh-TW gives "zh",
     * fr-FR gives "en". An empty language in the app setting falls back to the system's preferred
     * locale.
     */
    public static String getLang() {
        Locale language = MultiLanguageUtil.getLanguageSetting();
        if (TextUtils.isEmpty(language.getLanguage())) {
            language = MultiLanguageUtil.getSysPreferredLocale();
        }
        return Locale.CHINESE.getLanguage().equals(language.getLanguage()) ? "zh" : "en";

    }

}
