/*
 * Builds and caches a Retrofit client for the summary and analysis endpoints in IflySolService, at
 * a fixed base URL. A static interceptor stamps every request, whatever its method, with a tenant
 * id, a millisecond timestamp, a signature and an encoded device id. The signature is the
 * lowercase hex MD5 of tenant id plus timestamp, signed with HMAC-SHA1 using the API key and
 * Base64-encoded. The device id is the Android id with each byte shifted by a key derived from the
 * same timestamp. One timestamp value feeds the ts header, the signature and the device-id key, so
 * all three agree.
 */
package com.selviro.ai.api;

import com.selviro.ai.constant.Key;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IflySolApi {

    private static final String TAG = "IflySolApi";

    private static final String BASE_URL = "https://jiyao-api.xfyun.cn";

    private static IflySolService iflySolService;

    private static final String HEADER_TENANT_ID = "tenantId";
    private static final String HEADER_SIGNATURE = "signature";
    private static final String HEADER_DEVICE_ID = "deviceId";
    private static final String HEADER_TIMESTAMP = "ts";

    // 定义全局拦截器
    private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder().addInterceptor(chain -> {
        // Runs for every request on this client, GET and POST alike.
        Request originalRequest = chain.request();

        // 时间戳
        long ts = System.currentTimeMillis();
        // ts is milliseconds since the epoch, written as a 13-digit decimal string.
        String tsString = String.valueOf(ts);

        // Key.getIflySolTenantId() is read twice: once for the header and once for the signature
        // input.
        Request newRequest = originalRequest.newBuilder()
                .addHeader(HEADER_TENANT_ID, Key.getIflySolTenantId())
                .addHeader(HEADER_SIGNATURE, generateSignature(Key.getIflySolTenantId(), Key.getIflySolApiKey(), ts))
                .addHeader(HEADER_TIMESTAMP, tsString)
                .addHeader(HEADER_DEVICE_ID, encodeDeviceId(AppUtil.getAndroidId(ContextUtil.getAppContext()), tsString))
                .build();

        return chain.proceed(newRequest);
    });

    public static IflySolService create() {
        // Builds the client only when no cached service exists; later calls return the same
        // instance.
        if (iflySolService == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(s -> LogUtil.info(TAG,s));
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Configures the static builder itself, which already holds the header interceptor.
            // The headers are therefore attached before the logging interceptor sees the request.
            OkHttpClient okHttpClient = okHttpClientBuilder.dns(new IPv4PreferDns())
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(100, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();


            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(ServerHost.of(BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            iflySolService = retrofit.create(IflySolService.class);
        }

        return iflySolService;
    }

    /**
     * Any failure from md5 or the HMAC step is rethrown as an unchecked RuntimeException.
     */
    private static String generateSignature(String tenantId, String apiKey, long timestamp) {
        try {
            // The timestamp is appended in decimal directly after the tenant id, with no
            // separator.
            String md5Str = tenantId + timestamp;
            String md5Result = md5(md5Str);
            return hmacSHA1Encrypt(md5Result, apiKey);
        } catch (Exception e) {
            throw new RuntimeException("\u2f63\u6210\u7b7e\u540d\u5931\u8d25", e);
        }
    }

    /**
     * Returns the padded standard Base64 of the 20-byte HMAC-SHA1 over the UTF-8 text, keyed by
     * the UTF-8 key. Key and algorithm errors become a SignatureException that carries only the
     * message.
     */
    private static String hmacSHA1Encrypt(String encryptText, String encryptKey) throws SignatureException {
        String result;
        try {
            byte[] keyBytes = encryptKey.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac hm = Mac.getInstance("HmacSHA1");
            hm.init(signingKey);
            byte[] rawHmac = hm.doFinal(encryptText.getBytes(StandardCharsets.UTF_8));
            result = new String(java.util.Base64.getEncoder().encode(rawHmac));
        } catch (java.security.InvalidKeyException e) {
            throw new SignatureException("InvalidKeyException:" + e.getMessage());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new SignatureException("NoSuchAlgorithmException:" + e.getMessage());
        }
        return result;
    }

    /**
     * Produces 32 lowercase hex characters for the 16-byte MD5. The input bytes use the platform
     * default charset.
     */
    private static String md5(String input) throws NoSuchAlgorithmException {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        byte[] btInput = input.getBytes();
        java.security.MessageDigest mdInst = java.security.MessageDigest.getInstance("MD5");
        mdInst.update(btInput);
        byte[] md = mdInst.digest();
        int j = md.length;
        char[] str = new char[j * 2];
        int k = 0;
        for (byte byte0 : md) {
            // The masks undo sign extension: byte 0xFF becomes int -1, (-1 >>> 4) & 0xf is 15 and
            // -1 & 0xf is 15, so it prints "ff".
            int i = byte0;
            str[k++] = hexDigits[i >>> 4 & 0xf];
            str[k++] = hexDigits[i & 0xf];
        }
        return new String(str);
    }

    /**
     * Each UTF-8 byte has key subtracted and is cast back to a byte, so only key modulo 256
     * matters. For example, 'a' (97) with key 900 gives -803, which wraps to 0xDD. An empty id
     * gives an empty string.
     */
    private static String encodeDeviceId(String originalDeviceId, String timestamp) {
        int key = computeKey(timestamp);
        byte[] deviceIdBytes = originalDeviceId.getBytes(StandardCharsets.UTF_8);
        byte[] encodedBytes = new byte[deviceIdBytes.length];

        for (int i = 0; i < deviceIdBytes.length; i++) {
            encodedBytes[i] = (byte) (deviceIdBytes[i] - key);
        }

        return java.util.Base64.getEncoder().encodeToString(encodedBytes);
    }

    /**
     * Sums each timestamp byte XOR 0x7b. Digits '0' to '9' give 66 to 79 each ('1' is 0x31 ^ 0x7b
     * = 74), so a 13-digit ts gives a key between 858 and 1027.
     */
    private static int computeKey(String timestamp) {
        byte[] timeBytes = timestamp.getBytes(StandardCharsets.UTF_8);
        int key = 0;
        for (byte timeByte : timeBytes) {
            int num = timeByte & 0xff;
            key += num ^ 0x7b;
        }
        return key;
    }
}
