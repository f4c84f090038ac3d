/*
 * Wraps an FFmpeg command library to mix, transcode, compress and measure audio, downloads remote
 * audio into an external cache folder, and builds one-shot command events. The builders assemble
 * argument arrays with CommandParams and pass them to FFmpegCommand.runCmd along with the caller's
 * callback. Downloads share one volatile cancel flag. downloadAudio clears it at the start of a
 * batch, cancelDownload sets it, and downloadAndCacheAudio checks it on every buffer. CommandEvent
 * wraps a CommandState or one of its subclasses, so each event's content is handed out once.
 */
package com.tellerix.audio.util;

import android.util.Log;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.call.IFFmpegCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.CommandParams;
import com.selviro.lib.util.ContextUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 音频的命令操作类
 */
public class AudioCommand {
    /**
     * The event factories store these codes in CommandState.code, except error events, which carry
     * the caller's code.
     */
    public static int STATE_CANCEL = 2;
    public static int STATE_COMPLETE = 3;
    public static int STATE_ERROR = 4;
    public static int STATE_PROGRESS = 1;
    public static int STATE_START = 0;

    /**
     * Volatile, so a cancel set from another thread is seen by the download loop on its next
     * check.
     */
    private static volatile boolean isDownloadCancelled = false;

    /**
     * 混音命令
     */
    public static void mixAudio(String[] commands, IFFmpegCallBack callBack) {
        Log.e("mixAudio", "mixAudio " + Arrays.toString(commands));
        FFmpegCommand.runCmd(commands, callBack);
    }

    /**
     * 生成混音命令
     * -i: 多次输入多个音频文件
     * -filter_complex: 复杂的音频处理
     * -map [outa]: 将生成的音频流命名为“outa”
     * -t: 最终输出的音频长度，取 maxDurationFile 的时长与 maxDuration 中较小者
     */
    public static String[] mixAudioCommand(String[] inputFiles, String maxDurationFile, float maxDuration, String outputFile) {
        // Each input becomes an -i pair, and the input order fixes the stream indexes 0..n-1 that
        // the filter graph refers to.
        CommandParams params = new CommandParams();
        for (String file : inputFiles) {
            params.append("-i").append(file);
        }
        String filterComplex =  buildMixAudioFilterWithLoop(inputFiles.length);
        //输出时长不超过 maxDuration，且不超过 maxDurationFile 的时长
        float Duration = Math.min(getDuration(maxDurationFile), maxDuration);
        Log.e("maxDuration", "maxDuration " + Duration);
        return params.append("-filter_complex").append(filterComplex).append("-map").append("[outa]").append("-t").append(Duration+"").append(outputFile).get();
    }

    /**
     * 生成复杂混音滤镜命令
     */
    private static String buildMixAudioFilterWithLoop(int inputCount) {
        // For 2 inputs this builds
        // "[0:a]aloop=loop=-1:size=2e+09[out0];[1:a]aloop=loop=-1:size=2e+09[out1];[out0][out1]amix=inputs=2:duration=longest:dropout_transition=0[outa]".
        // With loop=-1 each input repeats without end, so the -t option in mixAudioCommand sets
        // the output length.
        StringBuilder filterComplex = new StringBuilder();
        //为每个音频流添加 aloop 循环滤镜，确保音频正常播放
        for (int i = 0; i < inputCount; i++) {
            //添加循环滤镜，索引i表示第i个输入
            filterComplex.append("[").append(i).append(":a]")
                    .append("aloop=loop=-1:size=2e+09")
                    .append("[out").append(i).append("]")
                    .append(";");
        }
        // 混音命令
        StringBuilder audioInputs = new StringBuilder();
        for (int i = 0; i < inputCount; i++) {
            audioInputs.append("[out" + i + "]");
        }
        filterComplex.append(audioInputs)
                .append("amix=inputs=")
                .append(inputCount)
                .append(":duration=longest:dropout_transition=0")
                .append("[outa]");
        return filterComplex.toString();
    }

    /**
     * 转换音频文件为MonoSBC格式的命令
     */
    public static void transformAudio(String inputFile, String outputFile, CommonCallBack callback) {
        // Produces mono SBC audio at a 16 kHz sample rate and 64 kbit/s.
        CommandParams params = new CommandParams();
        params.append("-i").append(inputFile)
                .append("-c:a").append("sbc")
                .append("-ar").append((Integer) 16000)
                .append("-ac").append((Integer) 1)
                .append("-b:a").append("64k")
                .append(outputFile);
        FFmpegCommand.runCmd(params.get(), callback);
    }

    /**
     * 用于压缩音频文件的命令，输出格式为MP3
     */
    public static void compressToMP3(String inputFile, String outputFile, CommonCallBack callback) {
        // Mono MP3 at 16 kHz and 32 kbit/s; -fs makes FFmpeg stop writing once the output reaches
        // 220K.
        CommandParams params = new CommandParams();
        params.append("-i").append(inputFile)
                .append("-c:a").append("libmp3lame")
                .append("-ar").append((Integer) 16000)
                .append("-ac").append((Integer) 1)
                .append("-b:a").append("32k")
                .append("-fs").append("220K")
                .append(outputFile);
        FFmpegCommand.runCmd(params.get(), callback);
    }

    /**
     * 获取音频/视频文件的时长
     */
    public static float getDuration(String file) {
        // The result is treated as microseconds and rounded to one decimal of a second. Example:
        // 12345678 becomes 12.345678 s, times 10 is 123.45678, which rounds to 123, giving 12.3. A
        // result of 0 is returned as 0.
        int duration = FFmpegCommand.getMediaInfo(file, 0);
        Log.d("FFmpeg", "duration: " + duration);
        if (duration != 0) {//返回秒
            return (float) (Math.round((double) duration / 1000000 * 10)) / 10;
        }
        return 0;
    }

    /**
     * 取消正在进行的音频转换
     */
    public static void cancelCommand() {
        FFmpegCommand.cancelAll();
    }

    /**
     * downloadAudio passes a null listener, so these callbacks fire only for callers that supply
     * one.
     */
    public interface DownloadListener {

        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadComplete();

        void onDownloadError(String error);

        void onDownloadCancelled();

    }
    //根据URL列表下载音频文件，并将其缓存到本地，然后返回缓存的文件路径列表
    public static String[] downloadAudio(String[] urls) {
        // Every download goes into an audio_cache folder inside the app's external cache
        // directory.
        String cacheDirectory = ContextUtil.getAppContext().getExternalCacheDir() + File.separator + "audio_cache" + File.separator; // 缓存文件夹路径
        File cacheDir = new File(cacheDirectory);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();// 创建缓存文件夹
        }
        // outputFiles[i] always holds the cache path for urls[i], whether that file was downloaded
        // or was already cached.
        String[] outputFiles = new String[urls.length];
        // Clearing the flag here means a cancel left over from an earlier batch does not stop this
        // one.
        resetDownloadCancelState();  // 重置取消状态
        for (int i = 0; i < urls.length; i++) {
            // The cache file is named after the last segment of the URL path, so URLs that end in
            // the same name share one cache file.
            String outputFile = cacheDirectory + getFileNameFromUrl(urls[i]);
            outputFiles[i] = outputFile;
            // An existing non-empty file counts as done and is not fetched again.
            if (isFileCached(outputFile)) {// 检查文件是否已经缓存
                continue;  // 如果文件已存在，跳过下载
            }
            // 如果文件未缓存，则进行下载并缓存
            Log.d("AudioCommand", "下载并缓存文件：" + urls[i] + " outputFile: " + outputFile);
            int isDownloadComplete = downloadAndCacheAudio(urls[i], outputFile, null);
            // Cancel returns an empty array and failure returns null, so callers can tell the two
            // apart. Files fetched earlier in the batch stay in the cache.
            if (isDownloadComplete == -1) {
                //下载被取消
                return new String[0];
            } else if (isDownloadComplete == -2) {
                //下载失败
                return null;
            }
        }
        return outputFiles;
    }

    /**
     * 检查文件是否存在于缓存中
     */
    private static boolean isFileCached(String outputFile) {
        File file = new File(outputFile);
        // A zero-length file counts as not cached and is downloaded again.
        return file.exists() && file.length() > 0; // 确保文件存在且不为空
    }

    // 取消下载的方法
    public static void cancelDownload() {
        isDownloadCancelled = true; // 将取消标志设置为 true
    }

    // 重置下载状态以便下次下载
    public static void resetDownloadCancelState() {
        isDownloadCancelled = false; // 重置为 false，开始新的下载
    }

    // 先下载到临时文件，完成后重命名为缓存文件；返回1成功，-1取消，-2失败
    private static int downloadAndCacheAudio(String url, String outputFile, DownloadListener listener) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Data goes to a ".download" file that is renamed only after a full read, so a partial
            // download never has the name isFileCached looks for.
            String tempFile = outputFile + ".download"; // 临时文件名
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            // 获取输入流
            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(tempFile); // 写入临时文件
            if (listener != null) {
                listener.onDownloadStart();
            }

            // getContentLength gives -1 when the size is unknown, and then progress is not
            // reported.
            long totalSize = connection.getContentLength();
            long downloadedSize = 0;
            byte[] buffer = new byte[1024];
            int bytesRead;
            // 下载文件
            while ((bytesRead = inputStream.read(buffer)) != -1 && !isDownloadCancelled) {
                downloadedSize += bytesRead;
                if (listener != null && totalSize > 0) {
                    // Example: 512000 of 1024000 bytes gives 50.
                    int progress = (int) (downloadedSize * 100 / totalSize);
                    listener.onDownloadProgress(progress);
                }
                if (isDownloadCancelled) {
                    Log.d("Download", "Download cancelled.");
                    outputStream.close();
                    inputStream.close();
                    if (listener != null) {
                        listener.onDownloadCancelled();
                    }
                    return -1;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
            // The streams are closed before the rename. The finally block closes them again, which
            // closeQuietly tolerates.
            outputStream.close();
            inputStream.close();
            if (!isDownloadCancelled) {
                Log.d("Download", "File downloaded: " + outputFile);
                File tempFileObj = new File(tempFile);
                File outputFileObj = new File(outputFile);
                // If the rename fails, this is only logged and the method still returns 1.
                if (tempFileObj.renameTo(outputFileObj)) {
                    Log.d("Download", "File downloaded and cached: " + outputFile);
                } else {
                    Log.e("Download", "Failed to cache file: " + outputFile);
                }

                if (listener != null) {
                    listener.onDownloadComplete();
                }
            } else {
                if (listener != null) {
                    listener.onDownloadCancelled();
                }
                Log.d("Download", "Download cancelled.");
                return -1;
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onDownloadError(e.getMessage());
            }
            Log.e("Download", "Failed to download file: " + url + " \n" + e.getMessage());
            e.printStackTrace();
            return -2;
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // disconnected.
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return 1;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String getFileNameFromUrl(String url) {
        try {
            URL u = new URL(url);
            String path = u.getPath();
            return path.substring(path.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static CommandEvent getStartEvent() {
        CommandState state = new CommandState();
        state.code = STATE_START;
        return new CommandEvent(state);
    }


    public static CommandEvent getCancelEvent() {
        CommandState state = new CommandState();
        state.code = STATE_CANCEL;
        return new CommandEvent(state);
    }

    public static CommandEvent getCompleteEvent() {
        CommandState state = new CommandState();
        state.code = STATE_COMPLETE;
        return new CommandEvent(state);
    }

    /**
     * The code comes from the caller, not from STATE_ERROR.
     */
    public static CommandEvent getErrorEvent(int code, String msg) {
        CommandError error = new CommandError();
        error.code = code;
        error.msg = msg;
        return new CommandEvent(error);
    }

    /**
     * Carries STATE_PROGRESS together with the given progress and pts values.
     */
    public static CommandEvent getProgressEvent(int progress, long pts) {
        CommandProcess process = new CommandProcess();
        process.code = STATE_PROGRESS;
        process.progress = progress;
        process.pts = pts;
        return new CommandEvent(process);
    }

    /**
     * Lets an event held by an observable be consumed once, even when it is delivered again.
     */
    public static class CommandEvent {
        private boolean hasBeenHandled = false;
        private CommandState content;

        public CommandEvent(CommandState content) {
            this.content = content;
        }

        // 获取内容，如果未处理过则返回内容，并将状态设置为已处理
        public CommandState getContentIfNotHandled() {
            // The first call returns the content and marks the event handled; every later call
            // returns null. There is no locking, so the calls are meant to come from one thread.
            if (this.hasBeenHandled) {
                return null;
            } else {
                this.hasBeenHandled = true;
                return this.content;
            }
        }

        // 检查该事件是否已处理过
        public boolean hasBeenHandled() {
            // Reports whether the event has been handled without consuming it.
            return this.hasBeenHandled;
        }
    }

    public static class CommandState {
        public int code;
    }

    public static class CommandProcess extends CommandState {
        public int progress;
        public long pts;
    }

    public static class CommandError extends CommandState {
        public String msg;
    }
}
