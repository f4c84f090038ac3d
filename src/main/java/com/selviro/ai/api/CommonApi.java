/*
 * Lazily builds a single Retrofit service for the license server and signs every request. The
 * shared builder's first interceptor stamps lang, timestamp and a signature over both as headers.
 * create() then adds IPv4-first DNS, 15-second timeouts, RetryInterceptor, a pool that keeps no
 * idle connections, and basic logging, with OkHttp's own connection-failure retry turned off.
 * getLang() supplies the language code that is signed.
 */
package com.selviro.ai.api;

import android.text.TextUtils;

import com.selviro.ai.constant.Key;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.SecretUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonApi {
    private static final String TAG = "CommonApi";
    private static CommonService commonService;

    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder()
            .addInterceptor(chain -> {

                // Timestamp and lang are computed per request, so each call carries its own
                // signature.
                String timestamp = String.valueOf(System.currentTimeMillis());
                String lang = getLang();
                HashMap<String, String> map = new HashMap<>();
                map.put("timestamp", timestamp);
                map.put("lang", lang);
                // The signed map holds exactly the two values sent as the lang and timestamp
                // headers; any change to what is signed must be mirrored in the headers added
                // below.
                String sign = SecretUtil.genSignature(map, Key.getLicenseApiSecret());

                return chain.proceed(chain.request().newBuilder()
                        .addHeader("lang", lang)
                        .addHeader("timestamp", timestamp)
                        .addHeader("sign", sign)
                        .build());
            });

    public static CommonService create() {
        if (commonService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.info(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // The signing interceptor sits before RetryInterceptor in the chain, so any attempt
            // re-sent from there carries the same timestamp and sign.
            OkHttpClient okHttpClient = okHttpClientBuilder
                    .dns(new IPv4PreferDns())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor(3, 500L, 8000L))
                    .retryOnConnectionFailure(false)
                    .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                    .addInterceptor(loggingInterceptor).build();
            commonService = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(ServerHost.of("https://license-server.example"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(CommonService.class);
        }
        return commonService;
    }

    /**
     * Same mapping as the device API: "zh" only for a zh language code, otherwise "en", falling
     * back to the system locale when the setting's language is empty.
     */
    public static String getLang() {
        Locale language = MultiLanguageUtil.getLanguageSetting();
        if (TextUtils.isEmpty(language.getLanguage())) {
            language = MultiLanguageUtil.getSysPreferredLocale();
        }
        return Locale.CHINESE.getLanguage().equals(language.getLanguage()) ? "zh" : "en";

    }
}
