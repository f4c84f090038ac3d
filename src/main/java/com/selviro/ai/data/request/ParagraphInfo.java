/*
 * Holds one paragraph of text for a summary request, serialized by Gson under the key ws.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * 摘要请求的一段文字
 */
public class ParagraphInfo {

    @SerializedName("ws")
    private String ws;

    public void setWs(String ws) {
        this.ws = ws;
    }
}
