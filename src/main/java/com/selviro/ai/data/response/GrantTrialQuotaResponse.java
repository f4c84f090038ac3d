/*
 * Maps the trial quota grant reply: a code, a message and a data block whose is_delivered flag
 * reports whether the quota was delivered.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 发放试用额度的返回
 */
public class GrantTrialQuotaResponse {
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
        @SerializedName("is_delivered")
        private boolean is_delivered;

        /**
         * The getter keeps the field's spelling, hence isIs_delivered, and it returns false when
         * the key is absent.
         */
        public boolean isIs_delivered() {
            return is_delivered;
        }
    }
}
