/*
 * Reads the device's AI capability report from TLV entries keyed by the type constants below. Each
 * getter looks up its own type and supplies a default, so an absent entry gives false, 0 or an
 * empty string. Values are read from the parsed entries on each call and are not stored in fields
 * here.
 */
package com.selviro.lib.yslink.device.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

public class AISupportInfo extends TLVPayload {
    /**
     * AI是否支持AI功能
     */
    public static final byte TYPE_SUPPORT_AI_FUNCTION = 0;
    /**
     * AI功能中是否支持使用AI识别图片
     */
    public static final byte TYPE_SUPPORT_AI_IMAGE_RECOGNITION = 1;
    /**
     * 厂商ID
     */
    public static final byte TYPE_CID = 2;
    /**
     * 产品线ID
     */
    public static final byte TYPE_BID = 3;
    /**
     * 产品ID
     */
    public static final byte TYPE_PID= 4;
    /**
     * AI认证类型
     */
    public static final byte TYPE_AI_AUTH_TYPE = 5;
    /**
     * 第三方授权码（LICENSE）
     */
    public static final byte TYPE_LICENSE = 6;



    public boolean isSupportAIFunction() {
        return getOrDefBoolean(TYPE_SUPPORT_AI_FUNCTION, false);
    }

    public boolean isSupportAIImageRecognition() {
        return getOrDefBoolean(TYPE_SUPPORT_AI_IMAGE_RECOGNITION, false);
    }

    public int getCid() {
        // The short is masked with 0xFFFF so that IDs above 32767 stay positive; for example, a
        // stored short of -1 becomes 65535. getBid and getPid do the same.
        return getOrDefShort(TYPE_CID, (short) 0) & 0xFFFF;
    }

    public int getBid() {
        return getOrDefShort(TYPE_BID, (short) 0) & 0xFFFF;
    }

    public int getPid() {
        return getOrDefShort(TYPE_PID, (short) 0) & 0xFFFF;
    }

    public int getAIAuthType() {
        // The auth type is returned as an int and is 0 when the entry is absent.
        return getOrDefByteToInt(TYPE_AI_AUTH_TYPE, 0);
    }

    public String getLicense() {
        // An absent license gives an empty string instead of null.
        return getOrDefString(TYPE_LICENSE, "");
    }

    @Override
    public String toString() {
        // Each field here calls its getter, so every toString call looks up all seven entries
        // again.
        return "AISupportInfo{" +
                "isSupportAIFunction=" + isSupportAIFunction() +
                ", isSupportAIImageRecognition=" + isSupportAIImageRecognition() +
                ", cid=" + getCid() +
                ", bid=" + getBid() +
                ", pid=" + getPid() +
                ", aiAuthType=" + getAIAuthType() +
                ", license=" + getLicense() +
                '}';
    }
}
