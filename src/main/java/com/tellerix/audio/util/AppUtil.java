package com.tellerix.audio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.MultiLanguageUtils;
import com.selviro.lib.util.StringUtil;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.ApiConstant;
import com.tellerix.audio.ui.PdfViewActivity;
import com.tellerix.audio.ui.WebActivity;

import java.io.IOException;
import java.util.Arrays;

/**
 * Jumps to the app's documents: web pages in WebActivity, bundled PDFs in PdfViewActivity, other
 * links in the phone's browser.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    /** Pages on the app server; %s is the language ("zh"/"en"). */
    private static final String PRIVACY_POLICY_URL = ApiConstant.BASE_URL + "h5/privacy_policy.html?lang=%s";
    private static final String USER_AGREEMENT_URL = ApiConstant.BASE_URL + "h5/user_agreement.html?lang=%s";

    /** The bundled B15 manual, one per language: FitB15yonghu_<language>.pdf, English otherwise. */
    private static final String OPERATING_MANUAL = "FitB15yonghu_%s.pdf";

    public static void jumpInnerWeb(Context context, String title, String url) {
        if (StringUtil.isNullOrEmpty(url)) {
            LogUtil.error(TAG, "jumpInnerWeb: no url for " + title);
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        start(context, intent);
    }

    public static void jumpPrivacyPolicy(Context context) {
        jumpInnerWeb(context, context.getString(R.string.privacy_policy), String.format(PRIVACY_POLICY_URL, getLang(context)));
    }

    public static void jumpUserAgreement(Context context) {
        jumpInnerWeb(context, context.getString(R.string.user_agreement), String.format(USER_AGREEMENT_URL, getLang(context)));
    }

    public static void jumpOperatingManual(Context context) {
        String pdfName = String.format(OPERATING_MANUAL, MultiLanguageUtils.getAppLocale(context).getLanguage());
        try {
            if (!Arrays.asList(context.getAssets().list("")).contains(pdfName)) {
                pdfName = String.format(OPERATING_MANUAL, "en");
            }
        } catch (IOException e) {
            pdfName = String.format(OPERATING_MANUAL, "en");
        }
        Intent intent = new Intent(context, PdfViewActivity.class);
        intent.putExtra("title", context.getString(R.string.specification));
        intent.putExtra("pdf_name", pdfName);
        start(context, intent);
    }

    public static void jumpWebBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static String getLang(Context context) {
        return MultiLanguageUtils.isChinese(context) ? "zh" : "en";
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
