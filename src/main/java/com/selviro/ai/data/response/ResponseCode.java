/*
 * Maps server error codes to localized messages. Named constants hold the codes, strIdMap links
 * some of them to string resources, and getCodeString resolves a code through that map using the
 * given Context.
 */
package com.selviro.ai.data.response;

import android.content.Context;

import com.selviro.ai.R;

import java.util.HashMap;
import java.util.Map;

public class ResponseCode {
    /**
     * Neither TOKEN_ERROR nor SUCCESS is in strIdMap, so getCodeString returns "Error!" for both.
     */
    public static final int TOKEN_ERROR = 1002;

    public static final int SUCCESS = 0;

    /** 验证码错误*/
    public static final int CODE_ERROR = 2009;

    /**验证码过期*/
    public static final int CODE_EXPIRED = 2008;


    public static final int CODE_TYPE_ERROR = 2004;

    /** 帐号不存在*/
    public static final int USER_ERROR = 2003;

    /** 密码错误*/
    public static final int PASSWORD_ERROR = 2025;

    /**帐号已经存在*/
    public static final int USERNAME_HAS_EXISTED = 2002;

    /**原密码错误*/
    public static final int OLD_PASSWORD_ERROR = 2038;

    /**用户信息已存在*/
    public static final int USER_ID_HAS_EXISTED = 2034;

    /**用户信息格式错误*/
    public static final int USER_ID_FORMAT_ERROR = 2005;

    /**发送验证码太过于频繁*/
    public static final int VCODE_FREQUENTLY_SENT = 2014;

    /**验证码发送失败*/
    public static final int VCODE_SENT_FAIL = 2006;

    /**
     * This double-brace initializer creates an anonymous HashMap subclass. The map is public,
     * static and mutable. Several codes share one string: 2009, 2008 and 2004 all show the
     * code-error text, and 2002 and 2034 both show the already-registered text.
     */
    public static Map<Integer, Integer> strIdMap = new HashMap<Integer, Integer>() {{
        put(USER_ERROR, R.string.ysai_user_not_exist);
        put(PASSWORD_ERROR, R.string.ysai_password_error);
        put(CODE_ERROR, R.string.ysai_vcode_error);
        put(CODE_EXPIRED, R.string.ysai_vcode_error);
        put(CODE_TYPE_ERROR, R.string.ysai_vcode_error);
        put(USERNAME_HAS_EXISTED, R.string.ysai_user_already_register);
        put(OLD_PASSWORD_ERROR, R.string.ysai_old_password_error);
        put(USER_ID_HAS_EXISTED, R.string.ysai_user_already_register);
        put(USER_ID_FORMAT_ERROR, R.string.ysai_mobile_number_or_email_format_error);
        put(VCODE_FREQUENTLY_SENT, R.string.ysai_vcode_wait_tips);
        put(VCODE_SENT_FAIL, R.string.ysai_vcode_send_fail);
    }};


    /**
     * Example: code 2014 returns the ysai_vcode_wait_tips string, while code 0 returns the fixed,
     * unlocalized "Error!". context is used only for mapped codes.
     */
    public static String getCodeString(Context context, int code) {
        if (!strIdMap.containsKey(code)) {
            return "Error!";
        }
        Integer strId = strIdMap.get(code);
        // This check covers a key that is present but mapped to null, since put may have stored a
        // null value.
        if (strId == null) {
            return "Error!";
        }
        return context.getString(strId);
    }
}
