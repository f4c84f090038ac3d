/*
 * Gson target that reads only countryCode from an IP-lookup response; other keys are ignored.
 */
package com.selviro.ai.data;

import com.google.gson.annotations.SerializedName;

/**
 * IP 归属地
 */
public class IpLocationInfo {

    @SerializedName("countryCode")
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
