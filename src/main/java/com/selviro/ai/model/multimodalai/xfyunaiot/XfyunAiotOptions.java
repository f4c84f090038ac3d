/*
 * Holds validated connection settings for an agent-chat WebSocket and builds the signed URL used
 * to open it. The Builder collects values, trimming or normalising some as they are set. build()
 * hands them to the private constructor, which rejects blank required values and base URLs that
 * are not wss or https. On every call, webSocketUrl fetches the secret from the provider, signs a
 * fresh timestamp and unique id with generateSignature, and writes all of them into the query
 * string. Only the provider is kept as a field, not the secret itself.
 */
package com.selviro.ai.model.multimodalai.xfyunaiot;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;

public final class XfyunAiotOptions {
    public static final String DEFAULT_BASE_URL = "wss://agent-aiot.xfyun.cn/gw/ws/open/api/v2/agentChat";
    public static final String DEFAULT_LANGUAGE = "zh-CN";

    /**
     * Called on every resolveAppSecret; any exception it throws propagates out of webSocketUrl.
     */
    public interface AppSecretProvider { String getAppSecret() throws Exception; }

    private final String sn;
    private final String appId;
    private final AppSecretProvider appSecretProvider;
    private final String baseUrl;
    private final String environment;
    private final String taskId;
    private final String language;

    private XfyunAiotOptions(Builder builder) {
        sn = requireText(builder.sn, "sn");
        appId = requireText(builder.appId, "appId");
        if (builder.appSecretProvider == null) throw new IllegalArgumentException("appSecretProvider must not be null");
        appSecretProvider = builder.appSecretProvider;
        baseUrl = validateBaseUrl(builder.baseUrl);
        // environment and taskId were already normalised by the Builder setters, so null here
        // means unset.
        environment = builder.environment;
        taskId = builder.taskId;
        language = requireText(builder.language, "language");
    }

    public static Builder builder() { return new Builder(); }
    public String getSn() { return sn; }
    public String getAppId() { return appId; }
    public String getBaseUrl() { return baseUrl; }
    public String getEnvironment() { return environment; }
    public String getTaskId() { return taskId; }
    public String getLanguage() { return language; }
    /**
     * Uses the configured taskId when set; otherwise builds "appId:sn:" followed by 32 random hex
     * characters.
     */
    String createTaskId() { return taskId != null ? taskId : appId + ":" + sn + ":"
            + UUID.randomUUID().toString().replace("-", ""); }
    /**
     * A null or blank secret from the provider raises IllegalArgumentException; otherwise the
     * trimmed value is returned.
     */
    String resolveAppSecret() throws Exception { return requireText(appSecretProvider.getAppSecret(), "appSecret"); }

    String webSocketUrl() throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String uniqueId = UUID.randomUUID().toString().replace("-", "");
        String signature = generateSignature(appId, timestamp, uniqueId, resolveAppSecret());
        HttpUrl http = HttpUrl.parse(baseUrl.regionMatches(true, 0, "wss://", 0, 6)
                ? "https://" + baseUrl.substring(6) : baseUrl);
        if (http == null) throw new IllegalStateException("Invalid AIoT WebSocket URL");
        HttpUrl.Builder url = http.newBuilder()
                .setQueryParameter("sn", sn).setQueryParameter("app_id", appId)
                .setQueryParameter("timestamp", timestamp).setQueryParameter("unique_id", uniqueId)
                .setQueryParameter("signature", signature);
        // task_id and env are appended only when set.
        if (taskId != null) url.setQueryParameter("task_id", taskId);
        if (environment != null) url.setQueryParameter("env", environment);
        return "wss://" + url.build().toString().substring("https://".length());
    }

    /**
     * Signs the compact JSON of app_id, timestamp and unique_id, in that insertion order, with
     * HMAC-SHA256 keyed by the UTF-8 secret, and returns the Base64 result. Key order and spacing
     * are part of the signed bytes, so changing the object layout changes every signature.
     */
    static String generateSignature(String appId, String timestamp, String uniqueId, String appSecret) {
        requireText(appId, "appId"); requireText(timestamp, "timestamp");
        requireText(uniqueId, "uniqueId"); requireText(appSecret, "appSecret");
        JsonObject signedJson = new JsonObject();
        signedJson.addProperty("app_id", appId);
        signedJson.addProperty("timestamp", timestamp);
        signedJson.addProperty("unique_id", uniqueId);
        String json = signedJson.toString();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException exception) {
            throw new IllegalStateException("Unable to calculate AIoT signature", exception);
        }
    }

    /**
     * The scheme check ignores case. Parsing only confirms the URL is well formed; the trimmed
     * original, still wss when given so, is what gets stored.
     */
    private static String validateBaseUrl(String value) {
        String trimmed = requireText(value, "baseUrl");
        if (!trimmed.regionMatches(true, 0, "wss://", 0, 6)
                && !trimmed.regionMatches(true, 0, "https://", 0, 8)) {
            throw new IllegalArgumentException("baseUrl must use wss or https");
        }
        HttpUrl parsed = HttpUrl.parse(trimmed.regionMatches(true, 0, "wss://", 0, 6)
                ? "https://" + trimmed.substring(6) : trimmed);
        if (parsed == null) throw new IllegalArgumentException("baseUrl is invalid");
        return trimmed;
    }

    /**
     * Blank input becomes null, so optional settings are either absent or trimmed text.
     */
    private static String normalizeOptional(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        return value.trim();
    }

    private static String requireText(String value, String name) {
        if (value == null || value.trim().isEmpty()) throw new IllegalArgumentException(name + " must not be blank");
        return value.trim();
    }

    public static final class Builder {
        /**
         * baseUrl and language start from their defaults, so build() only fails on them when a
         * caller sets a bad value.
         */
        private String sn, appId, baseUrl = DEFAULT_BASE_URL, environment, taskId, language = DEFAULT_LANGUAGE;
        private AppSecretProvider appSecretProvider;
        public Builder sn(String value) { sn = value; return this; }
        public Builder appId(String value) { appId = value; return this; }
        /**
         * The secret is validated now and captured in a constant provider. This replaces any
         * earlier provider: whichever of appSecret or appSecretProvider is called last wins.
         */
        public Builder appSecret(String value) {
            final String secret = requireText(value, "appSecret");
            appSecretProvider = () -> secret;
            return this;
        }
        public Builder appSecretProvider(AppSecretProvider value) { appSecretProvider = value; return this; }
        public Builder baseUrl(String value) { baseUrl = value; return this; }
        /**
         * Accepts test or production in any case and stores them lowercased; a blank value clears
         * the setting.
         */
        public Builder environment(String value) {
            String normalized = normalizeOptional(value);
            if (normalized != null && !"test".equalsIgnoreCase(normalized)
                    && !"production".equalsIgnoreCase(normalized)) {
                throw new IllegalArgumentException("environment must be test or production");
            }
            environment = normalized == null ? null : normalized.toLowerCase(Locale.US);
            return this;
        }
        public Builder taskId(String value) { taskId = normalizeOptional(value); return this; }
        /**
         * A blank language fails here rather than at build().
         */
        public Builder language(String value) { language = requireText(value, "language"); return this; }
        public XfyunAiotOptions build() { return new XfyunAiotOptions(this); }
    }
}
