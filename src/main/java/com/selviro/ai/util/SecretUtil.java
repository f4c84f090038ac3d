/*
 * Builds request signatures by joining sorted parameters with a secret and hashing the result, and
 * computes HMAC-SHA1 digests. It also encrypts strings with AES-GCM under a fresh random IV.
 * joinParams, md5Hex, toHex and nullToEmpty are helpers shared by these methods, and both digest
 * methods return lowercase hex.
 */
package com.selviro.ai.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名与加密。
 * 签名串为参数按键排序后的 "k1=v1&k2=v2&key=secret"，取 MD5 小写十六进制；
 * genReverseSignature 按键倒序拼接。加密为 AES/GCM，输出 Base64URL(iv(12) + tag(16) + 密文)，
 * 与 AppSaltCryptoUtil 的解密格式相同。
 */
public class SecretUtil {

    /**
     * One shared SecureRandom supplies a new 12-byte IV for each call to encrypt.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String genSignature(Map<String, String> params, String secret) {
        return md5Hex(joinParams(params, false, secret));
    }

    public static String genReverseSignature(Map<String, String> params, String secret) {
        return md5Hex(joinParams(params, true, secret));
    }

    /**
     * HMAC-SHA1，小写十六进制。空密钥按 HMAC 的定义补零，等同一个 0 字节的密钥
     */
    public static String genHmacSha1(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            byte[] keyBytes = nullToEmpty(key).getBytes(StandardCharsets.UTF_8);
            // SecretKeySpec rejects an empty byte array, hence the single zero byte.
            mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA1"));
            return toHex(mac.doFinal(nullToEmpty(data).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Checked JCA exceptions, such as an unavailable algorithm, are rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String plain, byte[] key) throws Exception {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The key length selects AES-128, -192 or -256, and any other length fails in init. The
        // 128 passed here requests a 16-byte tag.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] cipherAndTag = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // doFinal returns the ciphertext followed by the tag, so the tag is the last 16 bytes. A
        // 5-byte plaintext gives 21 bytes and a cipherLength of 5.
        int cipherLength = cipherAndTag.length - 16;
        // The bytes are reordered into IV, tag, then ciphertext: 12 + 16 + 5 = 33 bytes for that
        // example.
        byte[] payload = new byte[12 + cipherAndTag.length];
        System.arraycopy(iv, 0, payload, 0, 12);
        System.arraycopy(cipherAndTag, cipherLength, payload, 12, 16);
        System.arraycopy(cipherAndTag, 0, payload, 28, cipherLength);
        // Uses the URL-safe Base64 alphabet with no '=' padding.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(payload);
    }

    private static String joinParams(Map<String, String> params, boolean reverse, String secret) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Natural String order compares UTF-16 code units, so it is case-sensitive and "B" sorts
        // before "a".
        Collections.sort(keys);
        if (reverse) Collections.reverse(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            // Params {b=2, a=null} with secret s give "a=&b=2&key=s", or "b=2&a=&key=s" when
            // reversed.
            sb.append(k).append('=').append(nullToEmpty(params.get(k))).append('&');
        }
        return sb.append("key=").append(nullToEmpty(secret)).toString();
    }

    private static String md5Hex(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Character.forDigit yields lowercase letters, and each byte always emits two digits,
            // so 0x0A becomes "0a".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
