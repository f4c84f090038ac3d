/*
 * Handles the case where translation usage has run out. It fills a message dialog according to the
 * usage limit type for the feature, and when no membership limit applies it offers a button that
 * opens the usage purchase web page. The page URL carries the usage token, a timestamp and a
 * signature over those two, plus device identifiers, a language code and a theme. It is loaded in
 * WebMsUsagePayActivity in transparent mode.
 */
package com.selviro.ai.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.Key;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.WebMsUsagePayActivity;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.SecretUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ThemeUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 用量/付费页面辅助类
 */
public class UsagePayPageHelper {

    private static final String TAG = "UsagePayPageHelper";


    /**
     * 使用用量超出限制时，根据用量限制类型配置弹窗内容
     * @param fragment 当前Activity
     * @param dialog 弹窗实例
     * @param feature 翻译功能类型
     */
    public static void configureUsageExceededDialog(FragmentActivity fragment, MsgDialogFragment dialog, int feature) {
        UserDeviceUsageManager.UsageLimitType limitType = UserDeviceUsageManager.getInstance().getCurrentUsageLimitType(feature);
        dialog.setTitle(fragment.getString(R.string.ysai_usage_exceeded_title));
        // A membership limit (DAILY or any other non-NONE type) only informs: there is one confirm
        // button, no cancel button, and the click listener is cleared so no earlier handler set on
        // this dialog fires.
        if (limitType != UserDeviceUsageManager.UsageLimitType.NONE) {
            String msg = fragment.getString(limitType == UserDeviceUsageManager.UsageLimitType.DAILY ? 
                    R.string.ysai_membership_daily_usage_exceeded_msg : R.string.ysai_membership_total_usage_exceeded_msg);
            dialog.setMsg(msg);
            dialog.setConfirmText(fragment.getString(R.string.ysai_confirm));
            dialog.setShowCancel(false);
            dialog.setOnDialogClick(null);
        } else {
            // With no membership limit the user can buy more usage; confirming opens the pay page
            // and cancelling does nothing.
            dialog.setMsg(fragment.getString(R.string.ysai_usage_exceeded_msg));
            dialog.setConfirmText(fragment.getString(R.string.ysai_go_recharge));
            dialog.setShowCancel(true);
            dialog.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    UsagePayPageHelper.jumpUsagePayPage(fragment);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 跳转到用量购买页面（透明主题）
     */
    public static void jumpUsagePayPage(Context context) {
        String token = UserDeviceUsageManager.getInstance().getToken();
        // Without a token nothing is opened, and the caller gets no signal beyond the log warning.
        if (StringUtil.isNullOrEmpty(token)) {
            LogUtil.warn(TAG, "jumpUsagePayPage: token is empty");
            return;
        }

        // 获取设备信息
        String cid = AuthHub.getInstance().getDeviceCid();
        String bid = AuthHub.getInstance().getDeviceBid();
        String pid = AuthHub.getInstance().getDevicePid();
        String mac = AuthHub.getInstance().getDeviceId();

        // 生成签名
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", token);
        paramMap.put("timestamp", timestamp);
        // Only token and timestamp enter the signature; the device ids, lang and theme are
        // appended to the URL outside it, and of all query values only mac goes through
        // Uri.encode.
        String sign = SecretUtil.genSignature(paramMap, Key.getUsagePayApiKey());

        // 获取语言设置
        String lang = getPayPageLang();

        // 主题参数固定为 default
        boolean isDarkMode = ThemeUtil.isDarkMode(context);
        // Both branches yield "default", so the same theme is sent in light and dark mode.
        String theme = isDarkMode ? "default" : "default";

        // 构建URL
        String url = "https://pay.vendor.example/pay/#/pages/user/index?" +
                "token=" + token +
                "&timestamp=" + timestamp +
                "&sign=" + sign +
                "&cid=" + cid +
                "&bid=" + bid +
                "&pid=" + pid +
                "&mac=" + Uri.encode(mac) +
                "&lang=" + lang +
                "&theme=" + theme;

        LogUtil.info(TAG, "jumpUsagePayPage: opening pay page, lang: " + lang);

        // 启动Web Activity
        String title = context.getString(R.string.ysai_ai_translation_usage);
        Intent intent = new Intent(context, WebMsUsagePayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("is_transparent_mode", true);
        context.startActivity(intent);
    }

    /**
     * 获取支付页面语言
     * @return 语言代码
     */
    private static String getPayPageLang() {
        Locale locale = MultiLanguageUtil.getLanguageSetting();
        // An empty language in the app setting falls back to the system's preferred locale.
        if (StringUtil.isNullOrEmpty(locale.getLanguage())) {
            locale = MultiLanguageUtil.getSysPreferredLocale();
        }
        // Examples: zh_TW or zh_HK gives "zh-Hant", zh_CN or a plain zh gives "zh-Hans", and en_US
        // gives just "en", because the region is dropped for every other language.
        String lang = locale.getCountry();
        if ("zh".equals(locale.getLanguage()) && ("TW".equals(lang) || "HK".equals(lang))) {
            return "zh-Hant";
        }
        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            return "zh-Hans";
        }
        return locale.getLanguage();
    }

}
