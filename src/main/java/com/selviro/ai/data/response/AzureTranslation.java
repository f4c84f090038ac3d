/*
 * Receives one translated text from a Microsoft translation response, with Gson filling text and
 * to from the matching keys.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 微软翻译的一条译文
 */
public class AzureTranslation {

    @SerializedName("text")
    private String text;
    @SerializedName("to")
    private String to;

    public String getText() {
        return text;
    }
}
