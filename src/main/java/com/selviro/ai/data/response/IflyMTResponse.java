/*
 * Maps a text translation reply through four nested levels. code and message sit at the top, and
 * the translated string sits at data.result.trans_result.dst. Any level missing from the reply
 * makes its getter return null, so each level needs a check before reading the next.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 讯飞文本翻译接口返回：data.result.trans_result 为译文
 */
public class IflyMTResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("result")
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        @SerializedName("trans_result")
        private TransResult transResult;

        public TransResult getTransResult() {
            return transResult;
        }
    }

    /**
     * Holds a single dst string, so one reply yields exactly one translated text.
     */
    public static class TransResult {
        @SerializedName("dst")
        private String dst;

        public String getDst() {
            return dst;
        }
    }
}
