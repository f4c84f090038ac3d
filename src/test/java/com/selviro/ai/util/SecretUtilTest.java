/*
 * Plain JVM tests of SecretUtil and AppSaltCryptoUtil with no Android runtime: HMAC-SHA1 hex
 * output, map signatures that ignore insertion order but follow values and secret, and a token
 * encrypted by SecretUtil being decrypted from the Base64 salt.
 */
package com.selviro.ai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request signing and the device token encryption the servers check. */
public class SecretUtilTest {

    /**
     * The length check only requires a 40-character hex string, the 20-byte SHA-1 MAC, so it holds
     * whatever the digest value is.
     */
    @Test
    public void hmacSha1MatchesTheStandardVectorAndAcceptsAnEmptyKey() {
        // RFC 2202 test case 2
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                SecretUtil.genHmacSha1("what do ya want for nothing?", "Jefe"));
        // an empty key is HMAC's zero-padded key, the same as a single zero byte
        assertEquals(40, SecretUtil.genHmacSha1("1700000000", "").length());
    }

    @Test
    public void signatureDependsOnValuesAndSecretButNotOnInsertionOrder() {
        // The same two entries go into a and b in opposite order; LinkedHashMap keeps insertion
        // order, so equal signatures show genSignature does not depend on iteration order.
        Map<String, String> a = new LinkedHashMap<>();
        a.put("timestamp", "1700000000000");
        a.put("lang", "zh");
        Map<String, String> b = new LinkedHashMap<>();
        b.put("lang", "zh");
        b.put("timestamp", "1700000000000");
        assertEquals(SecretUtil.genSignature(a, "s"), SecretUtil.genSignature(b, "s"));
        assertNotEquals(SecretUtil.genSignature(a, "s"), SecretUtil.genSignature(a, "t"));
        // A copy with one changed value must change the signature.
        Map<String, String> changed = new HashMap<>(a);
        changed.put("lang", "en");
        assertNotEquals(SecretUtil.genSignature(a, "s"), SecretUtil.genSignature(changed, "s"));
        // the key server's signature joins the names in reverse order
        assertNotEquals(SecretUtil.genSignature(a, "s"), SecretUtil.genReverseSignature(a, "s"));
    }

    @Test
    public void encryptedTokenOpensWithTheProjectsSaltDecryption() throws Exception {
        // encrypt gets the SHA-256 digest of the salt as its 32-byte key, while decryptWithAppSalt
        // gets the Base64 salt itself, so the round trip passes only if it derives the same key
        // from the salt.
        byte[] salt = "device-salt".getBytes(StandardCharsets.UTF_8);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(salt);
        String cipher = SecretUtil.encrypt("{\"uuid\":\"u1\",\"os_type\":2}", key);
        assertEquals("{\"uuid\":\"u1\",\"os_type\":2}",
                AppSaltCryptoUtil.decryptWithAppSalt(cipher, Base64.getEncoder().encodeToString(salt)));
    }
}
