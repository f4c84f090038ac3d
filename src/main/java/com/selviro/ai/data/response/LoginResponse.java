/*
 * Maps a login reply: errorCode and a data block holding the token and the user profile, which is
 * parsed with the shared UserInfo type.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 登录返回：用户信息与令牌
 */
public class LoginResponse {
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("data")
    private Data data;

    public int getErrorCode() {
        return errorCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("userInfo")
        private UserInfo userInfo;
        /**
         * Null when the reply carries no token key.
         */
        @SerializedName("token")
        private String token;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public String getToken() {
            return token;
        }
    }
}
