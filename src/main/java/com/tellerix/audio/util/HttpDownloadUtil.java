/*
 * Fetches files over HTTP with one shared OkHttp client and writes them under the app cache.
 * downloadMp3List runs the downloads of a batch in turn on one new thread, calling download for
 * each. It then posts either onSuccess or onFail to the main thread through HandlerUtil. download
 * copies the body into a sibling ".part" file and moves it onto the target name only after the
 * whole body has been copied, so a broken transfer leaves nothing under the final name.
 */
package com.tellerix.audio.util;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.HandlerUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads of audio and documents into the app's cache, on a background thread; results come on
 * the main thread.
 */
public class HttpDownloadUtil {
    /**
     * One client serves every call, so connections are pooled instead of being set up again for
     * each download.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();

    public interface PathsListener {
        void onSuccess(List<String> paths);

        void onFail();
    }

    /**
     * Downloads each address to "name.mp3" in the cache's whiteNoise folder; the paths come in the
     * same order. Any failure fails the whole list.
     */
    public static void downloadMp3List(List<String> urls, List<String> names, PathsListener listener) {
        // The urls are fetched one after another on this thread. Lengths are not compared: names
        // needs at least as many entries as urls, or get throws and the RuntimeException branch
        // reports a failure.
        new Thread(() -> {
            List<String> paths = new ArrayList<>();
            try {
                File dir = new File(ContextUtil.getAppContext().getCacheDir(), "whiteNoise");
                for (int i = 0; i < urls.size(); i++) {
                    File file = new File(dir, names.get(i) + ".mp3");
                    download(urls.get(i), file, null);
                    paths.add(file.getAbsolutePath());
                }
            } catch (IOException | RuntimeException e) {
                HandlerUtil.getInstance().runTaskOnMainThread(listener::onFail);
                return;
            }
            HandlerUtil.getInstance().runTaskOnMainThread(() -> listener.onSuccess(paths));
        }, "download-mp3").start();
    }

    interface ProgressListener {
        void onProgress(int percent);
    }

    static void download(String url, File file, ProgressListener progressListener) throws IOException {
        File dir = file.getParentFile();
        // mkdirs is tried only when the folder is missing, so a false result here means it could
        // not be created.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // execute blocks this thread, and try-with-resources closes the response on every path.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // contentLength is -1 when the server sends no length, and then no progress is
            // reported.
            long total = response.body().contentLength();
            File part = new File(file.getPath() + ".part");
            try (InputStream in = response.body().byteStream(); java.io.OutputStream out = Files.newOutputStream(part.toPath())) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    done += length;
                    if (progressListener != null && total > 0) {
                        // For example, 4096 of 16384 bytes gives 4096*100/16384 = 25. done*100 is
                        // computed as a long, so large files don't overflow before the division.
                        progressListener.onProgress((int) (done * 100 / total));
                    }
                }
            }
            // REPLACE_EXISTING lets a later download overwrite an earlier file of the same name.
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
