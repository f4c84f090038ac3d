/*
 * Generic envelope for the account and key servers; errorCode is a primitive int, so a reply
 * missing that key reads as 0, the success value.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 账号/密钥服务器的通用返回：errorCode 0 为成功
 */
public class CommonResponse<T> {

    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
