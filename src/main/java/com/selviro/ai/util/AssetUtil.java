/*
 * Reads an asset file whole into a string.
 */
package com.selviro.ai.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtil {

    /**
     * assets 下文件的文本内容（UTF-8），读取失败返回空串
     */
    public static String getJson(String fileName, Context context) {
        // try-with-resources closes the asset stream on both paths; a missing file throws
        // IOException and ends in the empty-string branch.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once, after all chunks are collected, keeps intact a multi-byte UTF-8
            // character that is split across two 4096-byte reads.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            LogUtil.error("AssetUtil", "getJson " + fileName + " error: " + e.getMessage());
            return "";
        }
    }
}
