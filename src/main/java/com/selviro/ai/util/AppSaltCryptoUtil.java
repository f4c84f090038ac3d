/*
 * Decrypts an AES-GCM payload whose key is the SHA-256 digest of a Base64 salt. decryptWithAppSalt
 * decodes and hashes the salt into a 32-byte key and decodes the URL-safe Base64 payload. It then
 * splits the payload into IV, tag and ciphertext, and reorders them into the ciphertext-then-tag
 * layout that the Java GCM cipher reads. The class keeps no state and cannot be instantiated.
 */
package com.selviro.ai.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppSaltCryptoUtil {

    private AppSaltCryptoUtil() {}

    /**  strict Base64 解码（SALT） */
    private static byte[] base64DecodeStrict(String base64) {
        return Base64.getDecoder().decode(base64); // 默认就是 strict
    }

    /**  Base64URL 解码 */
    private static byte[] base64UrlDecode(String b64url) {
        // Maps the URL-safe alphabet back to the standard one and pads the length to a multiple of
        // 4. For example, a 22-character input has mod 2 and gets "==" appended.
        String s = b64url.replace('-', '+').replace('_', '/');
        int mod = s.length() % 4;
        if (mod != 0) {
            s = s + "====".substring(mod);
        }
        return Base64.getDecoder().decode(s);
    }

    /**  SHA-256 */
    private static byte[] sha256(byte[] data) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        return md.digest(data);
    }

    /**
     * 使用 app salt 解密
     *
     * @param cipherTextB64Url 密文（Base64Url）：12 字节 IV + 16 字节 tag + 密文
     * @param saltBase64       应用 salt（Base64）
     * @return 解密后的 UTF-8 字符串
     */
    public static String decryptWithAppSalt(String cipherTextB64Url, String saltBase64) throws Exception {

        byte[] salt = base64DecodeStrict(saltBase64);

        // SHA-256 always yields 32 bytes, so the salt length never changes the AES key size.
        byte[] key = sha256(salt); // 默认 256 bit

        SecretKey secretKey = new SecretKeySpec(key, "AES");

        byte[] payload = base64UrlDecode(cipherTextB64Url);

        // The 12-byte IV and 16-byte tag take 28 bytes, so at least 29 are needed to leave one
        // ciphertext byte.
        if (payload.length < 28 + 1) {
            throw new IllegalArgumentException("payload too short");
        }

        byte[] iv = new byte[12];
        System.arraycopy(payload, 0, iv, 0, 12);

        byte[] tag = new byte[16];
        System.arraycopy(payload, 12, tag, 0, 16);

        byte[] cipherText = new byte[payload.length - 28];
        System.arraycopy(payload, 28, cipherText, 0, cipherText.length);

        // With the layout reordered, a 40-byte payload gives 12 bytes of ciphertext followed by
        // the 16-byte tag, 28 bytes in all, for doFinal.
        byte[] cipherAndTag = new byte[cipherText.length + tag.length];
        System.arraycopy(cipherText, 0, cipherAndTag, 0, cipherText.length);
        System.arraycopy(tag, 0, cipherAndTag, cipherText.length, tag.length);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        GCMParameterSpec spec =
                new GCMParameterSpec(128, iv); // 128-bit tag

        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

        // Throws if the tag check fails, so a wrong salt or a changed payload never yields
        // plaintext.
        byte[] plainBytes = cipher.doFinal(cipherAndTag);

        return new String(plainBytes, StandardCharsets.UTF_8);
    }
}
