/*
 * Turns numeric result codes into localized messages through Android string resources. getCodeStr
 * folds several license-server codes onto one message each and falls back to a generic
 * auth-failure string; getIflyErrorStr splits speech-service errors into network problems and
 * generation failures. Both need a Context that can resolve the library's R strings.
 */
package com.selviro.ai.constant;

import android.content.Context;

import com.selviro.ai.R;

/**
 * 错误码转提示文字：授权服务器的结果码，以及讯飞接口的错误码
 */
public class ErrorCode {

    /**
     * 授权服务器结果码对应的提示
     */
    public static String getCodeStr(Context context, int code) {
        // Each branch only picks a resource id, and the single getString after the switch does the
        // lookup.
        int resId;
        switch (code) {
            // 0 is the only code reported as success; every unlisted code, including negative
            // values, falls to the default failure message.
            case 0:
                resId = R.string.ysai_auth_success;
                break;
            // Code families share a message: 500, 3124 and 3125 all give the network-error text,
            // just as 101 and 3101 both give the invalid-license text.
            case 500:
            case 3124:
            case 3125:
                resId = R.string.ysai_activation_failed_network_error;
                break;
            // 501 and 502 each get their own variant of the network-error message instead of the
            // text used for 500.
            case 501:
                resId = R.string.ysai_activation_failed_network_error_duplicate;
                break;
            case 502:
                resId = R.string.ysai_activation_failed_network_error_triple;
                break;
            case 101:
            case 3101:
                resId = R.string.ysai_activation_failed_license_invalid;
                break;
            case 102:
            case 3102:
                resId = R.string.ysai_activation_failed_license_used;
                break;
            case 105:
                resId = R.string.ysai_activation_failed_expired;
                break;
            case 104:
            case 3104:
            case 3107:
                resId = R.string.ysai_activation_failed_param_incomplete;
                break;
            case 106:
            case 3106:
                resId = R.string.ysai_activation_failed_license_format_error;
                break;
            case 110:
            case 112:
                resId = R.string.ysai_activation_failed_license_used_duplicate;
                break;
            case 113:
                resId = R.string.ysai_activation_failed_header_data_error;
                break;
            case 114:
                resId = R.string.ysai_activation_failed_request_data_error;
                break;
            case 3121:
                resId = R.string.ysai_license_not_support;
                break;
            default:
                resId = R.string.ysai_auth_fail;
                break;
        }
        return context.getString(resId);
    }

    /**
     * 讯飞接口错误码对应的提示：网络类错误（10114 超时、10110 无授权连接、10101 会话结束、10200 读取超时）
     * 提示网络异常，其余提示生成出错
     */
    public static String getIflyErrorStr(Context context, int code) {
        // Only these four codes count as network problems; any other value, including 0, is
        // reported as a generation error.
        switch (code) {
            case 10101:
            case 10110:
            case 10114:
            case 10200:
                return context.getString(R.string.ysai_network_error);
            default:
                return context.getString(R.string.ysai_generate_error_content);
        }
    }
}
