package com.selviro.ai.constant;

import java.util.Locale;

/**
 * Values the account server's requests carry.
 */
public class ApiConstant {
    /**
     * Language of the verification code message: "cn" for any Chinese locale, "en" otherwise, as
     * MultiLanguageUtil.getVerifyCodeLanguage gives it.
     */
    public static String getLanguageCode(Locale locale) {
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? "cn" : "en";
    }
}
