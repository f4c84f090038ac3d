/*
 * Switches the app's locale and keeps the choice in SpUtil under a language key and an area key,
 * where both values empty means follow the system locale. attachBaseContext and the getString
 * helpers read those keys and wrap a context in a configuration carrying that locale. The
 * isChinese and verify-code helpers inspect either the stored setting or the locale of a given
 * context.
 */
package com.selviro.ai.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the app language stored in shared preferences; follows the system language when none is stored.
 */
public class MultiLanguageUtil {
    private static final String TAG = "MultiLanguageUtil";

    public static final String LANGUAGE_SP_KEY = "language";
    public static final String AREA_SP_KEY = "area";

    public static void changeLanguage(Context context, String language, String area) {
        boolean followSystemFlag = false;
        Locale newLocale = null;
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(area)) {
            // no language given: follow the system
            newLocale = getSysPreferredLocale();
            followSystemFlag = true;
        } else {
            // Either value may be empty here, e.g. language zh with no area gives a locale that
            // has only a language.
            newLocale = new Locale(language, area);
        }
        setAppLanguage(context, newLocale);
        // an empty locale is stored to mean "follow the system"
        if (followSystemFlag) {
            saveLanguageSetting(new Locale("", ""));
        } else {
            saveLanguageSetting(newLocale);
        }
    }

    /**
     * The configuration sets only the locale; a new context is returned and the passed one is not
     * modified.
     */
    private static Context setAppLanguage(Context context, Locale newLocale) {
        Configuration config = new Configuration();
        config.setLocale(newLocale);
        return context.createConfigurationContext(config);
    }

    // Wraps the context with the stored language, if any
    public static Context attachBaseContext(Context context) {
        final String newLanguage = SpUtil.getInstance().getString(LANGUAGE_SP_KEY, "");
        final String newArea = SpUtil.getInstance().getString(AREA_SP_KEY, "");
        // With nothing stored, the context is returned unchanged and keeps the system locale.
        if (TextUtils.isEmpty(newLanguage) && TextUtils.isEmpty(newArea)) {
            return context;
        } else {
            Locale newLocale = new Locale(newLanguage, newArea);
            return setAppLanguage(context, newLocale);
        }
    }

    public static void saveLanguageSetting(Locale locale) {
        SpUtil.getInstance().putString(LANGUAGE_SP_KEY, locale.getLanguage());
        SpUtil.getInstance().putString(AREA_SP_KEY, locale.getCountry());
    }

    public static Locale getLanguageSetting() {
        final String newLanguage = SpUtil.getInstance().getString(LANGUAGE_SP_KEY, "");
        final String newArea = SpUtil.getInstance().getString(AREA_SP_KEY, "");
        return new Locale(newLanguage, newArea);
    }

    public static Locale getAppLocale(Context context) {
        // Uses the first, highest-priority locale of the context's current configuration.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static Locale getSysPreferredLocale() {
        LocaleList list = LocaleList.getDefault();
        return list.get(0);
    }

    public static String getVerifyCodeLanguage(Context context) {
        Locale locale = getAppLocale(context);
        // Any Chinese locale, whatever its country, maps to cn; every other language maps to en.
        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            return "cn";
        } else {
            return "en";
        }
    }

    public static boolean isChinese(Context context) {
        Locale locale = getAppLocale(context);
        if (locale == null) {
            return false;
        }

        // Requires both language zh and country CN, so a locale such as zh_TW yields false.
        if (StringUtil.isEqual("zh", locale.getLanguage())
            && StringUtil.isEqual("CN", locale.getCountry())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isChinese() {
        Context context = ContextUtil.getAppContext();
        Locale language = getLanguageSetting();
        // A stored language takes precedence, and only its language part is compared, so a stored
        // zh with any area counts. With nothing stored, the check falls back to the application
        // context's locale.
        if (StringUtil.isNullOrEmpty(language.getLanguage())) {
            return isChinese(context);
        } else {
            return Locale.CHINESE.getLanguage().equals(language.getLanguage());
        }
    }

    public static String getString(int resId) {
        // Resolves through a context rebuilt from the stored setting on every call, so strings
        // follow the saved language without relying on the app context's own configuration.
        Context context = attachBaseContext(ContextUtil.getAppContext());
        return context.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        Context context = attachBaseContext(ContextUtil.getAppContext());
        return context.getString(resId, formatArgs);
    }
}
