/*
 * Produces a random token from 32 SecureRandom bytes, encoded as URL-safe Base64 without padding
 * or line breaks, which makes it always 43 characters long.
 */
package com.tellerix.audio.util;

import android.util.Base64;

import java.security.SecureRandom;

public class NonceUtil {

    /**
     * 生成密码的随机数
     *
     * @return
     */
    public static String generateNonce() {
        // 创建一个安全的随机数生成器
        SecureRandom secureRandom = new SecureRandom();
        byte[] nonceBytes = new byte[32]; // 32字节的随机数
        secureRandom.nextBytes(nonceBytes);

        // 将字节数组转换为 Base64 字符串
        return Base64.encodeToString(nonceBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
