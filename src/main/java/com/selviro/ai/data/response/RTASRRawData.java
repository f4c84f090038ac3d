/*
 * Gson reads the speaker role from the short key rl as a String.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 实时转写结果中的一段（含说话人角色）
 */
public class RTASRRawData {

    @SerializedName("rl")
    private String role;

    public String getRole() {
        return role;
    }
}
