/*
 * data arrives as raw text and must be parsed again as JSON to reach its fields.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 实时转写原始结果：data 为 JSON 字符串
 */
public class RTASRRawResult {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
