/*
 * Lazily builds a Retrofit service for the chat host and signs each POST request in an
 * interceptor. The signer hashes the request body, then uses HMAC-SHA256 with the API secret to
 * sign the host, date, request line and digest. It then carries the result in query parameters.
 * Keys and host are read when each request is sent, while the base URL's host is read once when
 * the service is built; other methods pass through unsigned.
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

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IflyAIChatApi {
    
    private static final String TAG = "IflyAIChatApi";
    private static IflyAIChatService iflyAIChatService;
    /**
     * Also forced onto the signed URL, so the rebuilt request uses the same scheme as the base
     * URL.
     */
    private static final String SCHEME = "https"; // 使用HTTPS协议
    
    public static IflyAIChatService create() {
        if (iflyAIChatService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtil.debug(TAG, message));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .dns(new IPv4PreferDns())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new SignatureInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .build();
                    
            iflyAIChatService = new Retrofit.Builder()
                    .baseUrl(ServerHost.of(SCHEME + "://" + IflyApiHost.getHostAse()))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IflyAIChatService.class);
        }
        return iflyAIChatService;
    }
    
    private static class SignatureInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            
            // 只对POST请求签名，其他请求直接放行
            if (!"POST".equals(original.method())) {
                return chain.proceed(original);
            }
            
            try {
                // 在发送请求前才获取密钥
                String apiKey = Key.getIflyApiKey(true);
                String apiSecret = Key.getIflyApiSecret(true);
                
                // 读取请求体内容
                String requestBody = "";
                // The body is copied into a buffer only to hash it; the original RequestBody is
                // still what gets sent. A missing body hashes the empty string.
                RequestBody body = original.body();
                if (body != null) {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    requestBody = buffer.readUtf8();
                }
                
                // 生成签名所需的各个部分
                String host = IflyApiHost.getHostAse();
                // Date in GMT, formatted with Locale.US so day and month names are English; the
                // same string goes into the signature and the date parameter, so the two agree.
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                String date = format.format(Calendar.getInstance().getTime());
                String digest = calculateDigest(requestBody);
                // Encoded path only, so query parameters are not part of the signed request line.
                String requestPath = original.url().encodedPath();
                
                // 构建签名字符串
                StringBuilder signatureOrigin = new StringBuilder();
                // The line order must follow the headers list "host date request-line digest"
                // passed below; each line but the last ends in a newline.
                signatureOrigin.append("host: ").append(host).append("\n");
                signatureOrigin.append("date: ").append(date).append("\n");
                signatureOrigin.append("POST ").append(requestPath).append(" HTTP/1.1\n");
                signatureOrigin.append("digest: ").append(digest);
                
                String signature = calculateHmacSha256(signatureOrigin.toString(), apiSecret);
                
                // 构建authorization
                String authorization = String.format(
                    "api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                    apiKey, "hmac-sha256", "host date request-line digest", signature);
                
                // 构建新的URL
                HttpUrl newUrl = original.url().newBuilder()
                    .scheme(SCHEME)
                    .host(host)
                    .addQueryParameter("authorization", Base64.encodeToString(
                        authorization.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                    .addQueryParameter("date", date)
                    .addQueryParameter("host", host)
                    .addQueryParameter("digest", digest)
                    .build();
                
                // 添加必要的请求头
                Request request = original.newBuilder()
                    .url(ServerHost.of(newUrl.toString()))
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Accept", "application/json")
                    .build();
                    
                return chain.proceed(request);
                
            } catch (Exception e) {
                LogUtil.error(TAG, "SignatureInterceptor error: " + e.getMessage());
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException("SignatureInterceptor error: " + e.getMessage(), e);
            }
        }
        
        /**
         * Yields "SHA-256=" followed by the NO_WRAP Base64 of the body's UTF-8 SHA-256, which is
         * always 44 characters after the prefix.
         */
        private String calculateDigest(String body) throws NoSuchAlgorithmException {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(body.getBytes(StandardCharsets.UTF_8));
            return "SHA-256=" + Base64.encodeToString(hash, Base64.NO_WRAP);
        }
        
        /**
         * Key and data are both taken as UTF-8 bytes, and the NO_WRAP Base64 output keeps line
         * breaks out of the authorization string.
         */
        private String calculateHmacSha256(String data, String key) throws Exception {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            mac.init(secretKey);
            byte[] rawHmac = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        }
    }
}
