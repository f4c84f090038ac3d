/*
 * Provides a lazily built Retrofit client for the usage-reporting service and a helper that picks
 * the language code sent with requests. On its first call, create() builds an OkHttp client that
 * signs every request with timestamp, sign and optional token headers, then retries and logs it,
 * and wraps that client in a Retrofit instance over UsageReportService. Later calls return the
 * cached service.
 */
package com.selviro.ai.api;

import android.text.TextUtils;

import com.selviro.ai.constant.Key;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.SecretUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * APP 用量计费系统
 */
public class UsageReportApi {
    /**
     * Cached after the first create() call; later calls reuse it and never rebuild the client.
     */
    private static UsageReportService service;
    public static final String BASE_URL = "https://usage-api.example";
    private static final String TAG = "UsageReportApi";

    public static UsageReportService create() {
        if (service == null) {
            final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
                LogUtil.info(TAG, message);
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient client = new OkHttpClient.Builder()
                    .dns(new IPv4PreferDns())
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .writeTimeout(15L, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // The token is read on each request rather than at build time, so a token
                        // set after create() is still sent.
                        String token = UserDeviceUsageManager.getInstance().getToken();
                        // Milliseconds since the epoch; the same string goes both into the signed
                        // map and into the header, so the two always match.
                        String timestamp = String.valueOf(System.currentTimeMillis());
                        HashMap<String, String> contentMap = new HashMap<>();
                        contentMap.put("timestamp", timestamp);
                        // With no token, only the timestamp is signed and no token header is
                        // added.
                        if (!StringUtil.isNullOrEmpty(token)) {
                            contentMap.put("token", token);
                        }
                        // The signature covers only the timestamp and the token, not the URL or
                        // the request body.
                        String sign = SecretUtil.genSignature(contentMap, Key.getUsagePayApiKey());
                        Request.Builder mbuilder = chain.request().newBuilder()
                                .addHeader("timestamp", timestamp)
                                .addHeader("sign", sign);
                        // 增加 token 鉴权.
                        if (!StringUtil.isNullOrEmpty(token)) {
                            mbuilder.addHeader("token", token);
                        }
                        Request request = mbuilder.build();
                        return chain.proceed(request);
                    })
                    .addInterceptor(new RetryInterceptor(3, 500L, 8000L))
                    .retryOnConnectionFailure(false)
                    .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                    .addInterceptor(logging)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(ServerHost.of(BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            service = retrofit.create(UsageReportService.class);
        }
        return service;
    }

    /**
     * Uses the app's language setting, falling back to the system-preferred locale when that
     * setting has an empty language. Any Chinese locale, such as zh-TW, yields "zh"; every other
     * language, such as fr, yields "en".
     */
    public static String getLang() {
        Locale languageSetting = MultiLanguageUtil.getLanguageSetting();
        Locale lang;
        if (TextUtils.isEmpty(languageSetting.getLanguage())) {
            lang = MultiLanguageUtil.getSysPreferredLocale();
        } else {
            lang = languageSetting;
        }
        if (Locale.CHINESE.getLanguage().equals(lang.getLanguage())) {
            return "zh";
        } else {
            return "en";
        }
    }
}
