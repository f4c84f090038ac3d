/*
 * Checks that the path names an existing regular file, wraps the file in a content Uri and
 * launches an ACTION_SEND chooser. The outcome is reported through the callback.
 */
package com.selviro.ai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a local file through the system chooser; the file is handed out by the app's FileProvider
 * (authority: package name + ".fileprovider").
 */
public class ShareUtil {

    public interface ShareCallback {
        void onSuccess();

        void onError(String msg);
    }

    public static void shareFile(Context context, String filePath, String mimeType, String title, ShareCallback callback) {
        File file = StringUtil.isNullOrEmpty(filePath) ? null : new File(filePath);
        // Null, empty, nonexistent and directory paths all end here. callback must be non-null,
        // because it is called without a check.
        if (file == null || !file.isFile()) {
            callback.onError("file not found: " + filePath);
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content Uri without holding storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, title);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires the new-task flag.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
            // Success means the chooser was launched, not that the user finished a share.
            callback.onSuccess();
        } catch (Exception e) {
            // This also catches getUriForFile throwing for a file outside the provider's
            // configured paths.
            callback.onError(e.getMessage());
        }
    }
}
