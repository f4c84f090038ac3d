/*
 * Unlike the other real-time result, data here is a nested object. Its role is an Integer that
 * stays null when rl is absent.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 海外实时转写原始结果：data 带说话人角色（数字）
 */
public class RTASRRawResultOversea {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("rl")
        private Integer role;

        public Integer getRole() {
            return role;
        }
    }
}
