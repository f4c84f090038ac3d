/*
 * Maps the key server reply into an app config holding a salt and a list of id and key pairs.
 * Every string is kept exactly as received, and this class does no decoding.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 密钥服务器返回：应用配置（盐值）与加密的密钥列表
 */
public class SecretKeyData {
    @SerializedName("app_config")
    private AppConfig appConfig;
    @SerializedName("secret_key_list")
    private List<SecretKeyItem> secretKeyList;

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public List<SecretKeyItem> getSecretKeyList() {
        return secretKeyList;
    }

    public static class AppConfig {
        @SerializedName("salt")
        private String salt;

        public String getSalt() {
            return salt;
        }
    }

    /**
     * One entry of secret_key_list, pairing a secret_id with its secret_key; either value is null
     * when its key is missing from the reply.
     */
    public static class SecretKeyItem {
        @SerializedName("secret_id")
        private String secretId;
        @SerializedName("secret_key")
        private String secretKey;

        public String getSecretId() {
            return secretId;
        }

        public String getSecretKey() {
            return secretKey;
        }
    }
}
