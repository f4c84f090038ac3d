/*
 * Streams a Retrofit response body into a file and reports to the listener on the calling thread.
 * The file goes in the app's external files directory, or internal storage when that is
 * unavailable. The listener hears onStart, whole-percent progress, then onFinish or onFailure. A
 * missing body fails before onStart, and a failed copy deletes the partial file.
 */
package com.selviro.lib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Saves a downloaded body into the app's files directory, reporting progress to a listener.
 */
public class DownloadUtil {

    public interface DownloadListener {
        void onStart();

        void onProgress(int percent);

        void onFinish(File file);

        void onFailure();
    }

    public static void saveNetworkFile(String fileName, Response<ResponseBody> response, DownloadListener listener) {
        ResponseBody body = response.body();
        if (body == null) {
            listener.onFailure();
            return;
        }
        // ContextUtil must already hold the app context. getExternalFilesDir returns null when
        // external storage is unavailable.
        File dir = ContextUtil.getAppContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = ContextUtil.getAppContext().getFilesDir();
        }
        File file = new File(dir, fileName);
        listener.onStart();
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // An unknown length (-1) gives no progress calls. For example, 5,000 of 20,000
                // bytes gives 25, and each percent is reported once.
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            out.flush();
        } catch (Exception e) {
            file.delete();
            listener.onFailure();
            return;
        }
        listener.onFinish(file);
    }
}
