/*
 * Maps a file upload reply: an errorCode and a data block whose url holds the file address; data
 * or url is null when the reply omits it.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 文件上传返回：data.url 为文件地址
 */
public class UploadFileResponse {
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
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
