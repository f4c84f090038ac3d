/*
 * Same shape as the file upload reply, except the address sits under data.path instead of
 * data.url; data or path is null when absent.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 图片上传返回：data.path 为图片地址
 */
public class UploadImageResponse {
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("data")
    private Data data;

    public int getErrorCode() {
        return errorCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("path")
        private String path;

        public String getPath() {
            return path;
        }
    }
}
