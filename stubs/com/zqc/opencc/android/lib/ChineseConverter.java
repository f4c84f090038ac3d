// Stand-in for com.zqc.opencc.android.lib.ChineseConverter of the unserved android-opencc library
// (native OpenCC). It hands the work on to the served opencc4j, which converts with the OpenCC
// dictionaries in pure Java.
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

public final class ChineseConverter {

    private ChineseConverter() {
    }

    public static String convert(String text, ConversionType type, Context context) {
        if (text == null || text.isEmpty()) return text;
        switch (type) {
            case S2T:
                return ZhConverterUtil.toTraditional(text);
            case S2TW:
            case T2TW:
                return ZhTwConverterUtil.toTraditional(text);
            case T2S:
                return ZhConverterUtil.toSimple(text);
            case TW2S:
                return ZhTwConverterUtil.toSimple(text);
            case TW2T:
                return ZhConverterUtil.toTraditional(ZhTwConverterUtil.toSimple(text));
            default:
                return text;
        }
    }
}
