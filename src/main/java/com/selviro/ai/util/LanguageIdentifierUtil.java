/*
 * Holds one lazily created ML Kit language identifier and reduces language codes to their primary
 * subtag, treating cn as zh. All comparison helpers go through normalizeLanguageCode, so case and
 * region differences such as zh-CN, ZH_hk and zh compare as equal.
 */
package com.selviro.ai.util;

import android.text.TextUtils;

import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;

import java.util.Locale;

public class LanguageIdentifierUtil {
    /**
     * Shared by getLanguageIdentifier and close, which both lock the class. After close, the next
     * get creates a new client.
     */
    private static LanguageIdentifier languageIdentifier;


    /**
     * 单例获取LanguageIdentifier（懒加载）
     */
    public static synchronized LanguageIdentifier getLanguageIdentifier() {
        if (languageIdentifier == null) {
            languageIdentifier = LanguageIdentification.getClient();
        }
        return languageIdentifier;
    }

    /**
     * 关闭识别器释放资源
     */
    public static synchronized void close() {
        if (languageIdentifier != null) {
            languageIdentifier.close();
            languageIdentifier = null;
        }
    }

    /**
     * 统一语言代码，去掉区域后缀并将 cn 归一化为 zh。
     */
    public static String normalizeLanguageCode(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }
        // For example, " zh_HK " becomes "zh-hk" and then "zh", the part before the hyphen. "CN"
        // becomes "cn" and then "zh".
        String normalized = languageCode.trim().toLowerCase(Locale.ROOT).replace('_', '-');
        int separatorIndex = normalized.indexOf('-');
        // A hyphen at index 0 is not treated as a separator, so "-en" comes back unchanged.
        if (separatorIndex > 0) {
            normalized = normalized.substring(0, separatorIndex);
        }
        return "cn".equals(normalized) ? "zh" : normalized;
    }

    /**
     * 判断是否为当前双语支持的中英文组合。
     */
    public static boolean isChineseEnglishPair(String firstLanguage, String secondLanguage) {
        String normalizedFirst = normalizeLanguageCode(firstLanguage);
        String normalizedSecond = normalizeLanguageCode(secondLanguage);
        // Argument order does not matter: (zh-CN, en_US) and (en, cn) both give true, and two
        // identical languages give false.
        return ("zh".equals(normalizedFirst) && "en".equals(normalizedSecond))
                || ("en".equals(normalizedFirst) && "zh".equals(normalizedSecond));
    }

    /**
     * 判断两个语言代码是否同语，忽略 zh-CN / zh-HK 等区域差异。
     */
    public static boolean matchesLanguage(String firstLanguage, String secondLanguage) {
        String normalizedFirst = normalizeLanguageCode(firstLanguage);
        String normalizedSecond = normalizeLanguageCode(secondLanguage);
        // Two null or empty inputs both normalize to null and are reported as not matching.
        return normalizedFirst != null && normalizedFirst.equals(normalizedSecond);
    }

    /**
     * 当识别结果属于支持的中英双语时，返回归一化后的识别语言；否则返回 fallbackLanguage。
     */
    public static String preferIdentifiedLanguage(String identifiedLanguage, String fallbackLanguage) {
        String normalizedIdentifiedLanguage = normalizeLanguageCode(identifiedLanguage);
        // The fallback is returned as given, without normalization.
        if ("zh".equals(normalizedIdentifiedLanguage) || "en".equals(normalizedIdentifiedLanguage)) {
            return normalizedIdentifiedLanguage;
        }
        return fallbackLanguage;
    }



}
