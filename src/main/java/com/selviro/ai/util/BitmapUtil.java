/*
 * Writes a bitmap as PNG under the app's private files directory.
 */
package com.selviro.ai.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

    /**
     * 以 PNG 保存到 files 目录下的 dir（如 "/images/ai/"），文件名 name + ".png"，返回路径
     */
    public static String saveBitmap(String name, String dir, Bitmap bitmap, Context context) throws IOException {
        // dir is appended as text to the files path, so it needs leading and trailing separators,
        // e.g. "/images/ai/"; an existing file of that name is overwritten.
        File file = new File(context.getFilesDir() + dir, name + ".png");
        File parent = file.getParentFile();
        // Creates missing folders; if that fails, it throws here instead of letting the stream
        // fail to open.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("mkdirs failed: " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
