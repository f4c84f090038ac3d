/*
 * Envelope for China Mobile replies with a success flag, a message and a payload T; Gson fills
 * data as T only when it is given the full parameterized type.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 中国移动接口的通用返回
 */
public class ChinaMobileCommonResponse<T> {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
