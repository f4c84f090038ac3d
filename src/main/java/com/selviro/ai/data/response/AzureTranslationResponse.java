/*
 * Gson target for the translation response. It holds the list of translations, and
 * getFirstTranslation picks out the one result most callers need.
 */
package com.selviro.ai.data.response;

import java.util.List;

/**
 * 描述：Microsoft Azure Translation API 响应数据类
 */
public class AzureTranslationResponse {

    private List<AzureTranslation> translations;

    public List<AzureTranslation> getTranslations() {
        return translations;
    }

    public void setTranslations(List<AzureTranslation> translations) {
        this.translations = translations;
    }

    /**
     * 获取第一个翻译结果
     *
     * @return 第一个 AzureTranslation 对象，如果不存在则返回 null
     */
    public AzureTranslation getFirstTranslation() {
        // A null or empty list gives null, so callers must null-check the result. Entries after
        // index 0 are ignored.
        if (translations != null && !translations.isEmpty()) {
            return translations.get(0);
        }
        return null;
    }

    @Override
    public String toString() {
        return "AzureTranslationResponse{" +
                "translations=" + translations +
                '}';
    }
}
