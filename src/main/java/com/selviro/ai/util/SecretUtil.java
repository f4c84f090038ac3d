package com.selviro.ai.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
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
 * Request signatures and token encryption shared with the servers.
 * <ul>
 * <li>genHmacSha1: lower-case hex of HMAC-SHA1(data, key).</li>
 * <li>genSignature: parameters sorted by name (ascending), joined as k1=v1&k2=v2, then lower-case
 * hex of HMAC-SHA256 with the secret; genReverseSignature sorts the names descending.</li>
 * <li>encrypt: AES-GCM with a random 12-byte IV, Base64 of IV + cipher text + tag.</li>
 * </ul>
 */
public class SecretUtil {

    public static String genHmacSha1(String data, String key) {
        return hmacHex("HmacSHA1", data, key);
    }

    public static String genSignature(Map<String, String> params, String secret) {
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        return hmacHex("HmacSHA256", join(names, params), secret);
    }

    public static String genReverseSignature(Map<String, String> params, String secret) {
        List<String> names = new ArrayList<>(params.keySet());
        names.sort(Collections.reverseOrder());
        return hmacHex("HmacSHA256", join(names, params), secret);
    }

    public static String encrypt(String plainText, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
    }

    private static String join(List<String> names, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(params.get(name));
        }
        return sb.toString();
    }

    private static String hmacHex(String algorithm, String data, String key) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
