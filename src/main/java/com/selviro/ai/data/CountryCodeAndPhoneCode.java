package com.selviro.ai.data;

/**
 * One entry of assets/phoneCode.json.
 */
public class CountryCodeAndPhoneCode {
    private String chineseName;
    private String englishName;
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
