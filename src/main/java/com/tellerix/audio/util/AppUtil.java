package com.tellerix.audio.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.ApiConstant;
import com.selviro.lib.util.MultiLanguageUtils;
import com.tellerix.audio.constant.BundleConstant;
import com.tellerix.audio.ui.PdfViewActivity;
import com.tellerix.audio.ui.WebActivity;

/**
 * Opening the app's web pages (in the app's own web page or the phone's browser), the bundled
 * manuals, and the phone's id.
 */
public class AppUtil {

    /**
     * Opens a page in the app's web page screen.
     */
    public static void jumpInnerWeb(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void jumpPrivacyPolicy(Context context) {
        jumpInnerWeb(context, context.getString(R.string.privacy_policy), ApiConstant.BASE_URL + "agreement/privacy");
    }

    public static void jumpUserAgreement(Context context) {
        jumpInnerWeb(context, context.getString(R.string.user_agreement), ApiConstant.BASE_URL + "agreement/user");
    }

    /**
     * The B15's operating manual, bundled in the assets in the app's language (English for the
     * languages without one), in the PDF screen.
     */
    public static void jumpOperatingManual(Context context) {
        String language = MultiLanguageUtils.getAppLocale(context).getLanguage();
        String pdfName = "zh".equals(language) ? BundleConstant.B15_PDF_NAME_ZH
                : "de".equals(language) ? BundleConstant.B15_PDF_NAME_DE
                : "ru".equals(language) ? BundleConstant.B15_PDF_NAME_RU
                : "es".equals(language) ? BundleConstant.B15_PDF_NAME_ES
                : "ja".equals(language) ? BundleConstant.B15_PDF_NAME_JA
                : "fr".equals(language) ? BundleConstant.B15_PDF_NAME_FR
                : BundleConstant.B15_PDF_NAME_EN;
        Intent intent = new Intent(context, PdfViewActivity.class);
        intent.putExtra(BundleConstant.TITLE, context.getString(R.string.specification));
        intent.putExtra(BundleConstant.PDF_NAME, pdfName);
        context.startActivity(intent);
    }

    /**
     * Opens the address in the phone's browser; nothing happens when there is none.
     */
    public static void jumpWebBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.selviro.ai.util.LogUtil.error("AppUtil", "no browser for " + url);
        }
    }
}
