/*
 * Maps the license server reply: an errorCode and a data block whose licenses list holds
 * LicenseInfo entries. When the key is absent, Gson leaves the list null rather than empty, so
 * read it with a null check.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;
import com.selviro.ai.data.LicenseInfo;

import java.util.List;

/**
 * 授权服务器返回的授权列表
 */
public class LicensesResponse {
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public int getErrorCode() {
        return errorCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("licenses")
        private List<LicenseInfo> licenses;

        public List<LicenseInfo> getLicenses() {
            return licenses;
        }
    }
}
