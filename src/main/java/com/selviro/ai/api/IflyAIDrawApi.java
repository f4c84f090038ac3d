/*
 * Builds and caches a single Retrofit client for the image-drawing endpoints declared in
 * IflyAIDrawService, and signs every POST it sends. create() wires an OkHttp client in which
 * SignatureInterceptor runs before the logging interceptor, so the log shows the rewritten
 * request. For each POST the interceptor hashes the body into a digest, signs host, date, request
 * line and digest with HMAC-SHA256, and appends the results as query parameters. Other methods
 * pass through untouched. The base URL host and the signed host both come from
 * IflyApiHost.getHostAse(), so the two stay the same host.
 */
package com.selviro.ai.api;

import android.util.Base64;

import com.selviro.ai.constant.IflyApiHost;
import com.selviro.ai.constant.Key;
import com.selviro.ai.util.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 讯飞AI绘画API
 */
public class IflyAIDrawApi {
    private static final String TAG = "IflyAIDrawApi";
    private static final String SCHEME = "https";
    /**
     * Cached service, built on the first create() call and returned by every later call.
     */
    private static IflyAIDrawService iflyAIDrawService;

    /**
     * Returns the cached service, and builds the OkHttp client, the Retrofit instance and the
     * proxy only when none exists yet.
     */
    public static IflyAIDrawService create() {
        if (iflyAIDrawService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(s -> LogUtil.debug(TAG,s));
            // BASIC logs request and response lines without headers or bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Interceptors run in the order added: the request is signed first and then logged.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .dns(new IPv4PreferDns())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new SignatureInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerHost.of(SCHEME + "://" + IflyApiHost.getHostAse()))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            iflyAIDrawService = retrofit.create(IflyAIDrawService.class);
        }
        return iflyAIDrawService;
    }

    /**
     * 签名拦截器
     * 实现API签名验证功能
     */
    private static class SignatureInterceptor implements okhttp3.Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request originalRequest = chain.request();

            // 只对POST请求进行签名
            if (!"POST".equals(originalRequest.method())) {
                // Every call declared in IflyAIDrawService is a POST, so this branch only covers
                // other requests sent through this client.
                return chain.proceed(originalRequest);
            }

            try {
                // 获取Authorization参数
                String apiKey = Key.getIflyApiKey(true);
                String secret = Key.getIflyApiSecret(true);
                String algorithm = "hmac-sha256";
                // Names the signed lines in the same order that signatureOrigin joins them below,
                // so the list and the joined text must keep that order.
                String headers = "host date request-line digest";

                // 获取请求体
                okhttp3.RequestBody requestBody = originalRequest.body();
                String bodyString = "";
                if (requestBody != null) {
                    // The body is serialised into a temporary buffer only so it can be hashed. A
                    // null body is hashed as the empty string.
                    okio.Buffer buffer = new okio.Buffer();
                    requestBody.writeTo(buffer);
                    bodyString = buffer.readUtf8();
                }

                // 格式化日期
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                // The same date string goes into the signature and into the date query parameter,
                // so both always carry the same value.
                String dateString = dateFormat.format(Calendar.getInstance().getTime());

                // 计算Digest
                String digest = calculateDigest(bodyString);

                // 构建signatureOrigin
                String url = originalRequest.url().encodedPath();
                String host = IflyApiHost.getHostAse();
                // The four lines are joined by \n with no trailing newline.
                String signatureOrigin = "host: " + host + "\n" +
                        "date: " + dateString + "\n" +
                        "POST " + url + " HTTP/1.1\n" +
                        "digest: " + digest;

                // 计算signature
                String signature = calculateHmacSha256(signatureOrigin, secret);

                // 构建Authorization
                String authorization = String.format(
                        "api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                        apiKey, algorithm, headers, signature
                );
                // The whole authorization text is Base64-encoded with NO_WRAP, so no line break
                // enters the query value. IflyMTApi sends this text unencoded as a header instead.
                authorization = Base64.encodeToString(authorization.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

                // 构建新的URL，添加认证信息
                okhttp3.HttpUrl newUrl = originalRequest.url().newBuilder()
                        .scheme(SCHEME)
                        .host(host)
                        .addQueryParameter("authorization", authorization)
                        .addQueryParameter("date", dateString)
                        .addQueryParameter("host", host)
                        .addQueryParameter("digest", digest)
                        .build();

                // 构建新的请求
                okhttp3.Request newRequest = originalRequest.newBuilder()
                        .url(ServerHost.of(newUrl.toString()))
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json")
                        .build();

                return chain.proceed(newRequest);
            } catch (Exception e) {
                // On any error the message is logged and the call fails with an IOException.
                LogUtil.error(TAG,"SignatureInterceptor error: " + e.getMessage());
                // An IOException, including one thrown by chain.proceed, is logged and then
                // rethrown as is; any other exception is wrapped.
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException("SignatureInterceptor error", e);
            }
        }

        /**
         * 计算Digest
         */
        private String calculateDigest(String body) throws NoSuchAlgorithmException {
            // Returns "SHA-256=" followed by the Base64 of the 32-byte hash of the UTF-8 body. An
            // empty body gives the hash of zero bytes.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(body.getBytes(StandardCharsets.UTF_8));
            return "SHA-256=" + Base64.encodeToString(hash, Base64.NO_WRAP);
        }

        /**
         * 计算HMAC-SHA256签名
         */
        private String calculateHmacSha256(String data, String key) throws Exception {
            // The MAC is keyed with the UTF-8 bytes of the secret. The result is the Base64 of the
            // 32-byte MAC, without line breaks.
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            javax.crypto.spec.SecretKeySpec signingKey = new javax.crypto.spec.SecretKeySpec(
                    key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            mac.init(signingKey);
            byte[] hash = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        }
    }
}
