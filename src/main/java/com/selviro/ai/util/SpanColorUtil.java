/*
 * Copies text into a SpannableStringBuilder and colours only the first occurrence of the keyword.
 */
package com.selviro.ai.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpanColorUtil {

    /**
     * 把 text 中第一次出现的 keyword 染成 color
     */
    public static SpannableStringBuilder colorizeKeyword(String text, String keyword, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // A null or empty keyword, or one that is not found, leaves the text uncoloured.
        int start = StringUtil.isNullOrEmpty(keyword) ? -1 : text.indexOf(keyword);
        if (start >= 0) {
            // Exclusive bounds keep text inserted at either edge from taking on the colour.
            builder.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
