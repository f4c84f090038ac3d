/*
 * Gson target for one country entry: Chinese name, English name and dialling code, read from JSON
 * keys of the same names. It has no constructor arguments or setters, so other code only reads
 * these values.
 */
package com.selviro.ai.data;

import com.google.gson.annotations.SerializedName;

/**
 * 国家/地区与电话区号（assets/phoneCode.json）
 */
public class CountryCodeAndPhoneCode {

    @SerializedName("chineseName")
    private String chineseName;
    @SerializedName("englishName")
    private String englishName;
    @SerializedName("phoneCode")
    private String phoneCode;

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
