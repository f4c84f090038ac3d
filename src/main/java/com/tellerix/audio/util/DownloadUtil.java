/*
 * Downloads a file on a new thread into a pdf folder under the cache directory, and passes
 * progress, the saved file or the error message to the listener through the main thread.
 */
package com.tellerix.audio.util;

import android.content.Context;

import com.selviro.lib.util.HandlerUtil;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a document (a product manual) into the app's cache; progress and the result come on
 * the main thread.
 */
public class DownloadUtil {

    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess(File file);

        void onFailure(String error);
    }

    public static void downloadPdf(Context context, String url, String fileName, DownloadListener listener) {
        File file = new File(new File(context.getCacheDir(), "pdf"), fileName);
        new Thread(() -> {
            try {
                HttpDownloadUtil.download(url, file, percent -> HandlerUtil.getInstance().runTaskOnMainThread(() -> listener.onProgress(percent)));
                HandlerUtil.getInstance().runTaskOnMainThread(() -> listener.onSuccess(file));
            } catch (IOException | RuntimeException e) {
                // String.valueOf turns a missing message into the text "null" instead of passing
                // null. Only IOException and RuntimeException are reported; any other throwable
                // ends the thread without a call.
                HandlerUtil.getInstance().runTaskOnMainThread(() -> listener.onFailure(String.valueOf(e.getMessage())));
            }
        }, "download-pdf").start();
    }
}
