// Stand-in for com.coder.ffmpeg.call.IFFmpegCallBack of the unserved FFmpegCommand library: told
// how a command runs.
package com.coder.ffmpeg.call;

public interface IFFmpegCallBack {
    void onStart();

    /**
     * @param progress percent of the output written
     * @param pts      output time written so far, in microseconds
     */
    void onProgress(int progress, long pts);

    void onCancel();

    void onComplete();

    void onError(int errorCode, String errorMsg);
}
