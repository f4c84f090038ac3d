/*
 * Builds two cached Retrofit clients for OriginalSoundService at the same base URL: a general one
 * and one with longer timeouts for file uploads. Both start from a static builder whose
 * interceptor adds a seconds timestamp, an HMAC-SHA1 sign, the user token, a language code and the
 * package name to every request. Each client is built from a copy of that builder, so neither
 * create() nor createForFileUpload() changes the shared builder. getLang() maps the chosen or
 * system locale to "zh" or "en".
 */
package com.selviro.ai.api;

import android.content.Context;
import android.text.TextUtils;

import com.selviro.ai.constant.Key;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.SecretUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * api端api
 */
public class OriginalSoundApi {

    private static final String TAG = "OriginalSoundApi";

    /**
     * Separate cached instances for create() and createForFileUpload(); each is built once and
     * reused.
     */
    private static OriginalSoundService originalSoundService;
    private static OriginalSoundService fileUploadService;

    private static final String HEADER_TIME = "timestamp";
    private static final String HEADER_SIGN = "sign";
    private static final String HEADER_TOKEN = "token";
    private static final String HEADER_LANG = "lang";
    private static final String HEADER_PACKAGE_NAME = "packageName";

    private static final String LANG_ZH = "zh";
    private static final String LANG_EN = "en";

    /**
     * 定义全局拦截器
     */
    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder().addInterceptor(chain -> {
        // The timestamp here is in seconds, and the sign input is the service key followed by that
        // number, keyed with the service key.
        Request originalRequest = chain.request();

        // 时间戳
        long timestamp = System.currentTimeMillis() / 1000;

        // 请求参数
        Request newRequest = originalRequest.newBuilder().addHeader(HEADER_TIME, String.valueOf(timestamp)).addHeader(HEADER_SIGN, SecretUtil.genHmacSha1(Key.getServiceKey() + timestamp, Key.getServiceKey())).addHeader(HEADER_TOKEN, LoginManager.getInstance().getUserToken()).addHeader(HEADER_LANG, getLang()).addHeader(HEADER_PACKAGE_NAME, getPackageName()).build();

        return chain.proceed(newRequest);
    });

    public static OriginalSoundService create() {
        if (originalSoundService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(s -> LogUtil.info(TAG, s));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // build().newBuilder() copies the shared builder, so the timeouts and interceptors
            // added here do not reach the upload client. Unlike that client, no IPv4PreferDns is
            // set here.
            OkHttpClient okHttpClient = okHttpClientBuilder.build().newBuilder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).addInterceptor(new RetryInterceptor(3, 500, 8000)).retryOnConnectionFailure(false).connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS)).addInterceptor(loggingInterceptor).build();


            Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).baseUrl(ServerHost.of("https://api.example")).addConverterFactory(GsonConverterFactory.create()).build();

            originalSoundService = retrofit.create(OriginalSoundService.class);

        }

        return originalSoundService;
    }

    /**
     * 创建专门用于文件上传的Service（增加超时时间）
     */
    public static OriginalSoundService createForFileUpload() {
        // The upload client uses a 30-second connect timeout, 120-second read and write timeouts,
        // IPv4PreferDns and a RetryInterceptor with its own arguments.
        if (fileUploadService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(s -> LogUtil.info(TAG, s));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // 使用更长的超时时间并优化网络配置
            OkHttpClient okHttpClient = okHttpClientBuilder.build().newBuilder().dns(new IPv4PreferDns()).connectTimeout(30, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).addInterceptor(new RetryInterceptor(2, 1000, 10000)).retryOnConnectionFailure(false).connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS)).addInterceptor(loggingInterceptor).build();

            Retrofit retrofit = new Retrofit.Builder().client(okHttpClient).baseUrl(ServerHost.of("https://api.example")).addConverterFactory(GsonConverterFactory.create()).build();

            fileUploadService = retrofit.create(OriginalSoundService.class);
        }

        return fileUploadService;
    }

    /**
     * 获取语言
     */
    public static String getLang() {
        // Falls back to the system preferred locale when the setting has an empty language. Only
        // the language is compared, so zh-CN and zh-TW both give "zh", while fr gives "en".
        Locale locale = MultiLanguageUtil.getLanguageSetting();
        if (TextUtils.isEmpty(locale.getLanguage())) {
            locale = MultiLanguageUtil.getSysPreferredLocale();
        }

        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            return LANG_ZH;
        } else {
            return LANG_EN;
        }
    }

    private static String getPackageName() {
        Context context = ContextUtil.getAppContext();
        // Without an app context the packageName header gets an empty string, never null.
        if (context == null) {
            return "";
        }

        return context.getPackageName();
    }

}
