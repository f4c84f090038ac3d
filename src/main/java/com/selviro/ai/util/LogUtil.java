/*
 * Sends tagged messages to the Android log and, while isOutputToFile is true, appends a
 * timestamped copy to a daily text file under the app's external files directory. Each level
 * method prefixes the caller's tag with APP_TAG. print2File then creates the day's file on the
 * calling thread and hands the write to one background thread, so lines are written in call order.
 * getLogFiles finds the written files by the same naming pattern that print2File uses.
 */
package com.selviro.ai.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtil {

    /**
     * Serves both as the logcat tag prefix and as the last part of the file name, so changing it
     * through setLogTag starts a different file.
     */
    private static String APP_TAG = "FeatureAILog";

    //线程池
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 设置日志标签
     *
     * @param tag 日志标签
     */
    public static void setLogTag(String tag) {
        LogUtil.APP_TAG = tag;
    }

    /**
     * 输出Debug级别日志
     *
     * @param tag     标签
     * @param message 日志内容
     */
    public static void debug(String tag, String message) {
        String realTag = APP_TAG + " " + tag;
        Log.d(realTag, message);
        // The flag starts true, so each call also writes the line to the daily file.
        if (LogUtil.isOutputToFile) {
            LogUtil.print2File(DateUtil.convertAbsoluteTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " " + realTag + ": " + message);
        }
    }

    /**
     * 输出Info级别日志
     *
     * @param tag     标签
     * @param message 日志内容
     */
    public static void info(String tag, String message) {
        String realTag = APP_TAG + " " + tag;
        Log.i(realTag, message);
        if (LogUtil.isOutputToFile) {
            LogUtil.print2File(DateUtil.convertAbsoluteTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " " + realTag + ": " + message);
        }
    }

    /**
     * 输出Warn级别日志
     *
     * @param tag     标签
     * @param message 日志内容
     */
    public static void warn(String tag, String message) {
        String realTag = APP_TAG + " " + tag;
        Log.w(realTag, message);
        if (LogUtil.isOutputToFile) {
            LogUtil.print2File(DateUtil.convertAbsoluteTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " " + realTag + ": " + message);
        }
    }

    /**
     * 输出Error级别日志
     *
     * @param tag     标签
     * @param message 日志内容
     */
    public static void error(String tag, String message) {
        String realTag = APP_TAG + " " + tag;
        Log.e(realTag, message);
        if (LogUtil.isOutputToFile) {
            LogUtil.print2File(DateUtil.convertAbsoluteTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " " + realTag + ": " + message);
        }
    }

    private static final String mFileExtension = ".txt";

    /**
     * Cached once it is resolved. It stays null while no context or external files directory is
     * available, so later calls try again.
     */
    private static String logDirPath = null;

    /**
     * 获取日志文件存放位置
     *
     * @return 日志文件存放位置
     */
    public static String getLogDir() {
        if (StringUtil.isNullOrEmpty(logDirPath)) {
            Context context = ContextUtil.getAppContext();
            if (context == null) {
                return logDirPath;
            }
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir == null) {
                return logDirPath;
            }
            logDirPath = externalDir + File.separator + "log" + File.separator;
        }
        return logDirPath;
    }

    /**
     * 是否打印到文件
     */
    private static boolean isOutputToFile = true;

    //日志文件名前缀
    private static final String mFilePrefix = "YS_APP";

    /**
     * 获取所有日志文件列表
     *
     * @return 日志文件列表
     */
    public static List<File> getLogFiles() {
        String dirPath = getLogDir();
        // An unresolvable directory, or one not yet on disk, gives an empty list.
        if (StringUtil.isNullOrEmpty(dirPath)) {
            return new ArrayList<>();
        }
        File logDir = new File(dirPath);
        if (!logDir.exists()) {
            return new ArrayList<>();
        }
        File[] prefixFiles = logDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return isMatchLogFileName(name);
            }
        });

        List<File> logFiles = new ArrayList<>();
        Collections.addAll(logFiles, prefixFiles);

        return logFiles;
    }

    /**
     * 获取当前日志文件名前缀
     */
    public static String getCurrentLogFilePrefix() {
        return getCurrentLogFilePrefix(new Date());
    }

    /**
     * 获取给定时间的日志文件名前缀
     */
    public static String getCurrentLogFilePrefix(Date date) {
        String currentTime;
        // SimpleDateFormat keeps mutable state, so formatting happens under the class lock. getSdf
        // is called only here.
        synchronized (LogUtil.class) {
            currentTime = getSdf().format(date);
        }
        // The first 10 characters of the pattern are the yyyy_MM_dd date, so all lines of one day
        // share a prefix.
        currentTime = currentTime.substring(0, 10);
        return getLogDir() + mFilePrefix + "_" + currentTime + "_";
    }

    private static String getCurrentLogFilePath(Date date) {
        // With the default tag, the name is YS_APP_yyyy_MM_dd_FeatureAILog.txt.
        return getCurrentLogFilePrefix(date) + LogUtil.APP_TAG + mFileExtension;
    }

    private static SimpleDateFormat simpleDateFormat;


    private static SimpleDateFormat getSdf() {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss.SSS ", Locale.getDefault());
        }
        return simpleDateFormat;
    }

    private static boolean isMatchLogFileName(String fileName) {
        // Requires the prefix, a four-, two- and two-digit date separated by underscores, and a
        // trailing underscore. Any tag and extension may follow.
        return fileName.matches("^" + mFilePrefix + "_[0-9]{4}_[0-9]{2}_[0-9]{2}_.*$");
    }

    /**
     * 打印当前行数据到文件
     *
     * @param currentInfo 日志行数据
     */
    private static void print2File(final String currentInfo) {
        // The path is fixed at the time of the call, so a line queued just before midnight still
        // goes to that day's file.
        Date now = new Date();
        String currentFilePath = getCurrentLogFilePath(now);
        // If the file cannot be created, the line is dropped after a logcat error and is not
        // retried.
        if (!createOrExistsFile(currentFilePath)) {
            Log.e("LogUtil", "create " + currentFilePath + " failed!");
            return;
        }
        final String logLine = currentInfo + "\n";

        // A single-thread executor runs writes one at a time in submission order, so lines do not
        // interleave and the caller does not wait on disk I/O.
        EXECUTOR.execute(() -> {
            input2File(currentFilePath, logLine);
        });
    }

    /**
     * 判断文件是否存在，不存在则判断是否创建成功
     *
     * @param filePath 文件路径
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    private static boolean createOrExistsFile(final String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // An existing path counts only if it is a regular file. A directory with that name
            // makes every write to it fail.
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // mkdirs can return false when another thread created the directory first, so
            // isDirectory decides whether the step really failed.
            if (!parent.mkdirs() && !parent.isDirectory()) {
                Log.e("LogUtil", "createOrExistsFile: mkdirs failed for " + parent.getAbsolutePath());
                return false;
            }
        }
        try {
            // createNewFile returns false when the file already exists, for example after a
            // concurrent create, so isFile confirms the file is usable.
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            Log.e("LogUtil", "createOrExistsFile: " + e.getMessage());
            return false;
        }
    }

    private static void input2File(String filePath, String input) {
        FileOutputStream fos = null;
        try {
            // Each line opens the file in append mode and closes it afterwards, so no stream stays
            // open between calls. The bytes use the platform default charset.
            fos = new FileOutputStream(filePath, true);
            fos.write(input.getBytes());
            fos.flush();
        } catch (IOException e) {
            Log.e("LogUtil", "write log to file failed: " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("LogUtil", "close file output stream failed: " + e.getMessage());
                }
            }
        }
    }
}
