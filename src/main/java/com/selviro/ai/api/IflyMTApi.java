/*
 * Builds and caches a single Retrofit client for the translation endpoint declared in
 * IflyMTService, and signs each POST through request headers. create() puts SignatureInterceptor
 * ahead of the logging interceptor, so the signed request is what gets logged. For a POST the
 * interceptor hashes the body into a SHA-256 digest and signs host, date, request line and digest
 * with HMAC-SHA256 using the secret. It then adds Host, Date, Digest and Authorization headers;
 * other methods go through unchanged. The steps match IflyAIDrawApi, except that the authorization
 * text travels as a plain header and the host comes from IflyApiHost.getHostIts().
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

import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 讯飞翻译API
 */
public class IflyMTApi {
    private static final String TAG = "IflyMTApi";
    private static final String SCHEME = "https";
    /**
     * Cached service, created once by create() and then reused.
     */
    private static IflyMTService iflyMTService;

    /**
     * Returns the cached service, and builds client, Retrofit and proxy only on the first call.
     */
    public static IflyMTService create() {
        if (iflyMTService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(s -> LogUtil.debug(TAG,s));
            // BASIC logs request and response lines only, so the signature headers added below do
            // not appear in the log.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Signing is added before logging, so the logging interceptor sees the request after
            // the headers are attached.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .dns(new IPv4PreferDns())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new SignatureInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerHost.of(SCHEME + "://" + IflyApiHost.getHostIts()))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            iflyMTService = retrofit.create(IflyMTService.class);
        }
        return iflyMTService;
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
                // IflyMTService declares only the POST translate call, so this path is for any
                // other request sent through this client.
                return chain.proceed(originalRequest);
            }

            try {
                // 获取Authorization参数
                String apiKey = Key.getIflyApiKey(true);
                String secret = Key.getIflyApiSecret(true);
                String algorithm = "hmac-sha256";
                // Lists the signed lines in the order signatureOrigin joins them, and the two must
                // change together.
                String headers = "host date request-line digest";

                // 获取请求体
                RequestBody requestBody = originalRequest.body();
                String bodyString = "";
                if (requestBody != null) {
                    // The body is written into a scratch buffer only to hash it. A null body
                    // leaves bodyString empty, and the digest is then that of zero bytes.
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    bodyString = buffer.readUtf8();
                }

                // 格式化日期
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                // This one string feeds both the signature and the Date header, so they cannot
                // drift apart.
                String dateString = dateFormat.format(Calendar.getInstance().getTime());

                // 计算Digest
                String digest = calculateDigest(bodyString);

                // 构建signatureOrigin
                String url = originalRequest.url().encodedPath();
                String host = IflyApiHost.getHostIts();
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

                // 构建新的URL
                okhttp3.HttpUrl newUrl = originalRequest.url().newBuilder()
                        .scheme(SCHEME)
                        .host(host)
                        .build();

                // 构建新的请求
                okhttp3.Request newRequest = originalRequest.newBuilder()
                        .url(ServerHost.of(newUrl.toString()))
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json,version=1.0")
                        .addHeader("Host", host)
                        .addHeader("Date", dateString)
                        .addHeader("Digest", digest)
                        .addHeader("Authorization", authorization)
                        .build();

                return chain.proceed(newRequest);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                // On any signing error the message is logged and the request fails with that
                // error.
                LogUtil.error(TAG,"SignatureInterceptor error: " + e.getMessage());
                throw new IOException("SignatureInterceptor error: " + e.getMessage(), e);
            }
        }

        /**
         * 计算Digest
         */
        private String calculateDigest(String body) throws NoSuchAlgorithmException {
            // Returns "SHA-256=" followed by the NO_WRAP Base64 of the 32-byte hash of the UTF-8
            // body.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(body.getBytes(StandardCharsets.UTF_8));
            return "SHA-256=" + Base64.encodeToString(hash, Base64.NO_WRAP);
        }

        /**
         * 计算HMAC-SHA256签名
         */
        private String calculateHmacSha256(String data, String key) throws Exception {
            // Keyed with the UTF-8 secret, this returns the NO_WRAP Base64 of the 32-byte MAC over
            // the UTF-8 signing text.
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            mac.init(signingKey);
            byte[] hash = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        }
    }
}
