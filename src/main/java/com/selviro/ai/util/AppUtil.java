/*
 * Reads app and device facts from the platform and picks a language key and a theme for each page.
 * Every jump goes through jumpInnerWeb, which checks the URL and starts the web screen with title,
 * URL and theme-flag extras. Policy and agreement URLs come from SettingsManager for each
 * language. The fixed pages come from format strings, and the summary page comes from FeatureAi
 * using the Android ID.
 */
package com.selviro.ai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.WebActivity;

import java.util.Locale;

/**
 * App facts (id, name, version) and the jumps to the library's web pages, all shown in
 * {@link WebActivity}.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    /**
     * H5 pages on the AI host; %s is the language ("zh"/"en"), the white-noise page also takes the
     * theme ("light"/"dark").
     */
    private static final String SDK_LIST_URL = "https://ai.vendor.example/h5/sdk_list.html?lang=%s";
    private static final String INFO_LIST_URL = "https://ai.vendor.example/h5/info_list.html?lang=%s";
    private static final String WHITE_NOISE_URL = "https://ai.vendor.example/h5/white_noise/#/?lang=%s&theme=%s";

    /**
     * A null from Settings becomes an empty string.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Empty string when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getWhiteNoiseWebUrl(Context context) {
        // E.g. a Chinese app locale in dark mode fills in lang=zh and theme=dark.
        return String.format(WHITE_NOISE_URL, getLang(context), ThemeUtil.isDarkMode(context) ? "dark" : "light");
    }

    public static void jumpInnerWeb(Context context, String title, String url) {
        jumpInnerWeb(context, title, url, false);
    }

    /**
     * @param isDayAndNight true for an H5 page that follows the dark/light theme
     */
    public static void jumpInnerWeb(Context context, String title, String url, boolean isDayAndNight) {
        // A null or empty URL, e.g. a link the host never set, is logged and the jump is skipped.
        if (StringUtil.isNullOrEmpty(url)) {
            LogUtil.error(TAG, "jumpInnerWeb: no url for " + title);
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("is_day_and_night", isDayAndNight);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 隐私政策：宿主按语言设置的链接，深色模式下优先用深色链接
     */
    public static void jumpPrivacyPolicy(Context context) {
        SettingsManager settings = SettingsManager.getInstance();
        String lang = getLang(context);
        // Outside dark mode the dark link is never read. A null or empty dark link falls back to
        // the normal one, and if that is empty too, jumpInnerWeb logs and does nothing.
        String url = ThemeUtil.isDarkMode(context) ? settings.getDarkPolicyUrl(lang) : "";
        if (StringUtil.isNullOrEmpty(url)) {
            url = settings.getPolicyUrl(lang);
        }
        jumpInnerWeb(context, null, url, true);
    }

    /**
     * 用户协议：宿主按语言设置的链接，深色模式下优先用深色链接
     */
    public static void jumpUserAgreement(Context context) {
        SettingsManager settings = SettingsManager.getInstance();
        String lang = getLang(context);
        // Same order as jumpPrivacyPolicy: the dark link in dark mode, otherwise the normal one.
        String url = ThemeUtil.isDarkMode(context) ? settings.getDarkAgreementUrl(lang) : "";
        if (StringUtil.isNullOrEmpty(url)) {
            url = settings.getAgreementUrl(lang);
        }
        jumpInnerWeb(context, null, url, true);
    }

    /**
     * 积极友善用户协议（激活授权时勾选）
     */
    public static void jumpActiveAgreement(Context context) {
        // No dark variant is looked up here, yet the page is still flagged to follow the theme.
        jumpInnerWeb(context, null, SettingsManager.getInstance().getActiveAgreementUrl(getLang(context)), true);
    }

    public static void jumpSDKListPage(Context context) {
        jumpInnerWeb(context, null, String.format(SDK_LIST_URL, getLang(context)), true);
    }

    public static void jumpInfoListPage(Context context) {
        jumpInnerWeb(context, null, String.format(INFO_LIST_URL, getLang(context)), true);
    }

    /**
     * DeepSeek（录音摘要）H5 页面，用户标识缺省为本机 Android ID
     */
    public static void jumpDeepSeekPage(Context context) {
        // The Android ID, or an empty string when it is unavailable, goes to FeatureAi to build
        // the summary page URL.
        jumpInnerWeb(context, null, FeatureAi.getInstance().getDeepSeekUrl(getAndroidId(context)), true);
    }

    public static void jumpToAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package:<name> URI opens this app's details page in system settings, where the user
        // can change its permissions.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 链接表的语言键：中文为 "zh"，其余为 "en"
     */
    private static String getLang(Context context) {
        // Only the language is compared, so every Chinese locale, e.g. zh-TW, maps to zh, and
        // every other language, e.g. fr, maps to en.
        Locale locale = MultiLanguageUtil.getAppLocale(context);
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? "zh" : "en";
    }
}
