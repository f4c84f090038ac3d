package com.tellerix.audio.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.ApiConstant;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.ui.WebActivity;

/**
 * Opening the app's web pages (in the app's own web page or the phone's browser) and the phone's id.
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
     * The operating manual of the current device's product.
     */
    public static void jumpOperatingManual(Context context) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        int productId = product == null ? 0 : product.getProductId();
        jumpInnerWeb(context, context.getString(R.string.specification), ApiConstant.BASE_URL + "product/manual?productId=" + productId);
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

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
