// Stand-in for com.coder.ffmpeg.call.CommonCallBack of the unserved FFmpegCommand library: an
// IFFmpegCallBack whose methods do nothing until overridden.
package com.coder.ffmpeg.call;

public abstract class CommonCallBack implements IFFmpegCallBack {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress, long pts) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }
}
