/*
 * Turns a Uri into a local file path: file-scheme paths are read directly, and FileUtil copies any
 * other content into the cache.
 */
package com.selviro.ai.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class GetFilePathFromUri {

    /**
     * 文件的绝对路径：file uri 直接取路径；content uri 复制到应用缓存目录后返回副本路径；失败返回 null
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Every scheme other than file reaches this line, including content. The copy's target is
        // the "uri" subfolder of the cache directory.
        File file = FileUtil.saveUriToPath(context, uri, context.getCacheDir() + File.separator + "uri");
        return file == null ? null : file.getAbsolutePath();
    }
}
