/*
 * Maps the user info reply: errorCode, message and a data block that wraps the same UserInfo type
 * as the login reply, one level down under userInfo.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息返回
 */
public class UserInfoResponse {
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("userInfo")
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}
