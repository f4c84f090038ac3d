/*
 * Maps the usage server's registration query reply, which names its fields code and msg instead of
 * errorCode and message; a missing code reads as 0, not 200.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 用量服务器的用户注册查询返回：code 200 为成功，data.token 为用量接口令牌
 */
public class UserRegisteredResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("token")
        private String token;

        public String getToken() {
            return token;
        }
    }
}
