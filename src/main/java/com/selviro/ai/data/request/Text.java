/*
 * Holds one text entry for a translation request, which Gson writes under the capitalized key
 * Text.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * 微软翻译请求中的一段文字
 */
public class Text {

    @SerializedName("Text")
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
