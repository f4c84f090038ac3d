/*
 * Generic envelope for summary replies, holding an int code and a payload T; Gson fills data as T
 * only when parsing with the full generic type.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 讯飞摘要接口返回：code 0 成功，20003 录音太短
 */
public class IflySummaryResponse<T> {

    @SerializedName("code")
    private int code;
    @SerializedName("desc")
    private String desc;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
