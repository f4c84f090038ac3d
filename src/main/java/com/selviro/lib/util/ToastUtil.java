/*
 * Shows short on-screen messages from any thread. It keeps one shared toast so that each new
 * message cancels the one before it, then builds and shows the new toast on the main looper.
 */
package com.selviro.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    /**
     * The last toast created. It is assigned only inside the main-thread posts, but it is
     * cancelled on the caller's thread.
     */
    private static Toast sToast;

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        // Posting to the main looper lets background threads call this, because the toast is
        // created and shown there.
        new Handler(Looper.getMainLooper()).post(() -> {
            sToast = Toast.makeText(context, text, duration);
            sToast.show();
        });
    }

    /**
     * Like showToast, shown in the middle of the screen.
     */
    public static void showToastGravity(Context context, String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // The zero x and y offsets keep the toast exactly centred.
            sToast.setGravity(Gravity.CENTER, 0, 0);
            sToast.show();
        });
    }

}
