/*
 * Maps the text review verdict; isThrough reads false when the reply omits the key.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 文本审核结果
 */
public class TextReviewData {

    @SerializedName("isThrough")
    private boolean isThrough;

    public boolean isThrough() {
        return isThrough;
    }
}
