/*
 * Helper for account-server requests that reduces a locale to one of two language codes.
 */
package com.selviro.ai.constant;

import java.util.Locale;

/**
 * 账号服务器接口用的常量
 */
public class ApiConstant {

    /**
     * 验证码语言：中文为 zh，其余为 en
     */
    public static String getLanguageCode(Locale locale) {
        // A null locale yields en; zh_TW still gives zh because only the language part is
        // compared.
        return locale != null && "zh".equals(locale.getLanguage()) ? "zh" : "en";
    }
}
