package com.selviro.ai.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 保存字节到 files 目录下的 dir（如 "/images/ai/"），文件名 name + ".png"；失败返回 null
     */
    public static String saveBytesToFile(byte[] bytes, String name, String dir, Context context) {
        File file = new File(context.getFilesDir() + dir, name + ".png");
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.error(TAG, "saveBytesToFile error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 把 uri 的内容复制到 dirPath 下（沿用其显示名），失败返回 null
     */
    public static File saveUriToPath(Context context, Uri uri, String dirPath) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "saveUriToPath query error: " + e.getMessage());
        }
        if (StringUtil.isNullOrEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (StringUtil.isNullOrEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            LogUtil.error(TAG, "saveUriToPath error: " + e.getMessage());
            file.delete();
            return null;
        }
    }

    /**
     * 删除旧文件（若有）并新建空文件，父目录不存在时创建
     */
    public static boolean createFileByDeleteOldFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean delete(String path) {
        if (StringUtil.isNullOrEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * 删除单个文件，路径为空或不是文件时返回 false
     */
    public static boolean deleteFile(String path) {
        if (StringUtil.isNullOrEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
