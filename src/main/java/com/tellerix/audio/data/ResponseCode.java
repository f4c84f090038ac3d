/*
 * Turns server result codes into localized messages. A static map links each handled code to a
 * string resource, and getCodeString looks the code up and resolves the resource through the given
 * Context. Codes with no entry, including SUCCESS, come back as the literal "Error!".
 */
package com.tellerix.audio.data;

import android.content.Context;

import com.tellerix.audio.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据接口返回的code，显示不同的字符串
 */

public class ResponseCode {

    /**
     * Not in strIdMap, so getCodeString(context, 0) returns "Error!".
     */
    public static final int SUCCESS = 0;// 成功
    public static final int USERNAME_HAS_EXISTED = 2002;// 2002：用户名已存在
    public static final int USER_ERROR = 2003;// 2003：用户不存在
    public static final int PASSWORD_ERROR = 2025;// 2025: 密码错误
    public static final int CODE_ERROR = 2009;// 验证码错误
    public static final int CODE_EXPIRED = 2008;// 验证码已过期
    public static final int CODE_TYPE_ERROR = 2004;// 验证码类型错误
    public static final int OLD_PASSWORD_ERROR = 2038;// 旧密码错误
    public static final int USER_ID_HAS_EXISTED = 2034;// 用户已存在
    public static final int USER_ID_FORMAT_ERROR = 2005;// 手机号或邮箱的格式错误
    /**
     * This code and the next have no comment, but strIdMap links them to the two wait-tip strings.
     */
    public static final int VCODE_FREQUENTLY_SENT = 2014;
    public static final int VCODE_LIMIT_SENT = 2006;



    /**
     * Built with an anonymous HashMap subclass and an instance initializer. It is public, static
     * and mutable, so any caller can add or replace entries, and the change affects every later
     * lookup.
     */
    public static Map<Integer, Integer> strIdMap = new HashMap<Integer, Integer>(){
        {
            put(USER_ERROR, R.string.user_not_exist2);// 2003：用户不存在
            put(PASSWORD_ERROR, R.string.password_error);// 2025: 密码错误
            put(CODE_ERROR, R.string.vcode_error);// 验证码错误
            // Three distinct codes share the single vcode_error resource, so the user sees the
            // same text for each of them.
            put(CODE_EXPIRED, R.string.vcode_error);// 验证码已过期
            put(CODE_TYPE_ERROR, R.string.vcode_error);// 验证码类型错误
            put(USERNAME_HAS_EXISTED, R.string.user_already_register);// 用户名已存在
            put(OLD_PASSWORD_ERROR, R.string.old_password_error);// 旧密码错误
            put(USER_ID_HAS_EXISTED, R.string.user_already_register);// 用户已注册
            put(USER_ID_FORMAT_ERROR, R.string.mobile_number_or_email_format_error);// 用户名格式不对
            put(VCODE_FREQUENTLY_SENT, R.string.vcode_wait_tips);
            put(VCODE_LIMIT_SENT, R.string.vcode_wait_tips2);
        }
    };


    /**
     * 根据错误码获取字符串资源
     */
    public static String getCodeString(final Context context, int code) {
        // Checks containsKey first, then checks for null, because the map can hold a null value.
        // For example, 2025 resolves to password_error and 1234 falls through to "Error!".
        if (strIdMap.containsKey(code)) {
            Integer resId = strIdMap.get(code);
            if (resId != null) {
                return context.getString(resId);
            }else{
                // Reached only when a key is present but mapped to null.
                return "Error!";
            }
        }
        return "Error!";
    }


}
