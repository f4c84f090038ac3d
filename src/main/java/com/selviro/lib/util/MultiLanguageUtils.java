/*
 * Saves a chosen language and region through SpUtil and reapplies them by wrapping a Context in a
 * configuration carrying that locale. changeLanguage is the write side and attachBaseContext the
 * read side. A change therefore shows only in contexts wrapped after it is saved.
 */
package com.selviro.lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import com.selviro.lib.constant.SpConstant;

import java.util.Locale;

/**
 * The host app's language: stored in {@link SpUtil} under {@link SpConstant#LANGUAGE_SP_KEY} and
 * {@link SpConstant#AREA_SP_KEY}; both empty means follow the system.
 */
public class MultiLanguageUtils {

    public static void changeLanguage(Context context, String language, String area) {
        // Both empty stores two empty strings, the follow-system marker. Locale normalizes case,
        // so ("EN", "us") is saved as "en" and "US".
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(area)) {
            saveLanguageSetting(new Locale("", ""));
        } else {
            saveLanguageSetting(new Locale(language, area));
        }
    }

    /**
     * 用保存的语言包装 context；未保存时原样返回，跟随系统
     */
    public static Context attachBaseContext(Context context) {
        Locale locale = getLanguageSetting();
        if (TextUtils.isEmpty(locale.getLanguage()) && TextUtils.isEmpty(locale.getCountry())) {
            return context;
        }
        // Copies the current configuration so that only the locale differs and the original
        // resources stay untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(config);
    }

    private static void saveLanguageSetting(Locale locale) {
        SpUtil.getInstance().putString(SpConstant.LANGUAGE_SP_KEY, locale.getLanguage());
        SpUtil.getInstance().putString(SpConstant.AREA_SP_KEY, locale.getCountry());
    }

    public static Locale getLanguageSetting() {
        return new Locale(SpUtil.getInstance().getString(SpConstant.LANGUAGE_SP_KEY, ""),
                SpUtil.getInstance().getString(SpConstant.AREA_SP_KEY, ""));
    }

    public static Locale getAppLocale(Context context) {
        // First locale of the context's configuration. In a context wrapped by attachBaseContext,
        // this is the saved locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean isChinese(Context context) {
        Locale locale = getAppLocale(context);
        // Compares only the language, so zh_CN and zh_TW both count as Chinese.
        return locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }
}
