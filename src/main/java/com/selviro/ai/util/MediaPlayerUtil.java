/*
 * Wraps one Android MediaPlayer so that callers can start, pause, seek and query it at any time.
 * Calls made before the asynchronous prepare finishes are recorded in startWhenPrepared and the
 * pending seek fields. The prepared and seek-complete callbacks then replay them. Each new source
 * bumps sourceVersion, and every prepare or error task carries the version it was made for, so
 * work for an older source or a released player is dropped. Player calls are sent to the main
 * thread, with an optional background step on a single-thread executor for mixed-channel sources.
 * Progress goes to the one listener as a percentage once a second through a main-looper Handler.
 */
package com.selviro.ai.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MediaPlayer helper with prepared-state guarded APIs.
 */
public class MediaPlayerUtil {

    private static final String TAG = "MediaPlayerUtil";

    /**
     * Set to null by release(); every public method checks for that before touching it.
     */
    private MediaPlayer mediaPlayer;
    private final Handler handler;
    private final Runnable progressUpdateRunnable;
    private OnMediaPlayerEventListener listener;

    /**
     * Runs only the background path preparation for mixed-channel sources; being single-threaded,
     * it runs those jobs one at a time in submission order.
     */
    private final ExecutorService prepareExecutor = Executors.newSingleThreadExecutor();
    /**
     * Generation counter for data sources: incremented by each setDataSource call and by
     * release(), and compared against the value captured when a prepare was queued.
     */
    private final AtomicInteger sourceVersion = new AtomicInteger();

    private volatile boolean isPrepared;
    /**
     * True when start() was called before the player was prepared; the prepared or seek-complete
     * callback then starts playback, and isPlaying() reports it as playing meanwhile.
     */
    private volatile boolean startWhenPrepared;
    private volatile boolean released;
    /**
     * Recorded only after prepareAsync is accepted, and reused by rePrepare() after an error.
     */
    private String lastSourceFilePath;
    /**
     * -1 means no pending seek; at most one of this and pendingSeekPercent is set, because each
     * seek call clears the other.
     */
    private int pendingSeekPosition = -1;
    private int pendingSeekPercent = -1;

    public MediaPlayerUtil() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            isPrepared = true;
            if (listener != null) {
                listener.onPrepared();
            }

            // A pending seek is applied before starting. When one was issued, playback starts from
            // the seek-complete callback instead, so it begins at the requested spot rather than
            // at zero.
            boolean pendingSeekApplied = applyPendingSeek();
            if (startWhenPrepared && !pendingSeekApplied) {
                start();
            }
        });

        mediaPlayer.setOnCompletionListener(mp -> {
            startWhenPrepared = false;
            stopProgressUpdates();
            if (listener != null) {
                listener.onCompletion();
                // Sent after completion so listeners see 100, even though the last periodic tick
                // fired up to a second earlier.
                listener.onProgressUpdate(100);
            }
        });

        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            LogUtil.error(TAG, "MediaPlayer error: what=" + what + ", extra=" + extra);
            boolean wasPrepared = isPrepared;
            isPrepared = false;
            startWhenPrepared = false;
            stopProgressUpdates();
            // Resets and reloads the last source if the player had been prepared. isPrepared stays
            // false until that prepare finishes, so calls made meanwhile are deferred or ignored.
            if (wasPrepared) {
                rePrepare();
            }
            if (listener != null) {
                listener.onPause();
                listener.onError(what, extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener.
            return true;
        });

        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (listener != null) {
                listener.onSeekComplete();
            }
            // Completes a start that was deferred behind a pending seek applied in the prepared
            // callback; start() clears the flag, so ordinary seeks do not restart playback.
            if (startWhenPrepared) {
                start();
            }
        });

        handler = new Handler(Looper.getMainLooper());
        // Reschedules itself every 1000 ms only while playing, so the chain ends by itself after a
        // pause; a zero duration also ends it. Multiplying before dividing keeps the integer
        // result from truncating to 0, e.g. position 45000 ms of 180000 ms reports 100 * 45000 /
        // 180000 = 25.
        progressUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (isPlaying()) {
                    int duration = mediaPlayer.getDuration();
                    int pos = mediaPlayer.getCurrentPosition();
                    if (duration == 0) {
                        return;
                    }
                    LogUtil.debug(TAG, " " + pos + " " + duration);
                    if (listener != null) {
                        listener.onProgressUpdate(100 * pos / duration);
                    }
                    handler.postDelayed(this, 1000);
                }
            }
        };
    }

    public void setDataSource(String filePath) {
        setDataSource(filePath, false);
    }

    /**
     * Bumps the version first so that any earlier prepare still queued becomes stale, then clears
     * the prepared state. Plain sources are prepared directly on the main thread. Mixed-channel
     * sources first pass through AudioPlaybackUtil.preparePlaybackPath on the executor, and a
     * failure there is reported through notifyPrepareError with the same version.
     */
    public void setDataSource(String filePath, boolean isMixChannel) {
        if (mediaPlayer == null || released) {
            return;
        }

        final int prepareVersion = sourceVersion.incrementAndGet();
        resetPlaybackState();

        if (!isMixChannel) {
            runOnMainThread(() -> prepareDataSource(filePath, prepareVersion));
            return;
        }

        prepareExecutor.execute(() -> {
            try {
                String playbackPath = AudioPlaybackUtil.preparePlaybackPath(filePath, isMixChannel);
                runOnMainThread(() -> prepareDataSource(playbackPath, prepareVersion));
            } catch (Exception e) {
                notifyPrepareError(e, prepareVersion);
            }
        });
    }

    /**
     * Behaves like the non-mixed path of setDataSource: it never uses the executor, and the player
     * is still prepared asynchronously.
     */
    public void setDataSourceSync(String filePath) {
        if (mediaPlayer == null || released) {
            return;
        }

        final int prepareVersion = sourceVersion.incrementAndGet();
        resetPlaybackState();
        runOnMainThread(() -> prepareDataSource(filePath, prepareVersion));
    }

    public boolean isPlaying() {
        if (mediaPlayer == null || released) {
            return false;
        }
        // Before prepare completes, a requested start counts as playing, so UI state stays steady
        // while waiting.
        if (!isPrepared) {
            return startWhenPrepared;
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "isPlaying in invalid state: " + e.getMessage());
            return false;
        }
    }

    public void start() {
        if (mediaPlayer == null || released) {
            return;
        }

        // Only records the request; the prepared callback calls start() again once the source is
        // ready.
        if (!isPrepared) {
            startWhenPrepared = true;
            LogUtil.debug(TAG, "start deferred until prepared");
            return;
        }

        startWhenPrepared = false;
        try {
            // The isPlaying check keeps repeated calls from sending duplicate onStart events or
            // restarting progress updates.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                startProgressUpdates();
                if (listener != null) {
                    listener.onStart();
                }
            }
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "start in invalid state: " + e.getMessage());
        }
    }

    public void pause() {
        if (mediaPlayer == null || released) {
            return;
        }
        // Cancels a deferred start; there is nothing else to pause yet.
        if (!isPrepared) {
            startWhenPrepared = false;
            return;
        }

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopProgressUpdates();
                if (listener != null) {
                    listener.onPause();
                }
            }
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "pause in invalid state: " + e.getMessage());
        }
    }

    public void stop() {
        // After a successful stop the player must be prepared again, so isPrepared is cleared and
        // later start() calls are only deferred until a new source finishes preparing.
        if (mediaPlayer == null || !isPrepared || released) {
            return;
        }

        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "stop in invalid state: " + e.getMessage());
            // On failure the state flags are left as they were and no onStop is sent.
            return;
        }
        isPrepared = false;
        startWhenPrepared = false;
        stopProgressUpdates();
        if (listener != null) {
            listener.onStop();
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer == null || released) {
            return;
        }

        LogUtil.debug(TAG, "seekTo " + msec);
        // Negative positions are clamped to 0 because -1 is the no-pending-seek marker; the newest
        // pending request replaces a pending percent seek.
        if (!isPrepared) {
            pendingSeekPosition = Math.max(0, msec);
            pendingSeekPercent = -1;
            return;
        }
        try {
            mediaPlayer.seekTo(msec);
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "seekTo in invalid state: " + e.getMessage());
        }
    }

    public void seekToPercent(int percent) {
        if (mediaPlayer == null || released) {
            return;
        }

        // The percent is clamped to 0..100 before use, whether it is applied now or left pending.
        int targetPercent = Math.max(0, Math.min(100, percent));
        if (!isPrepared) {
            pendingSeekPercent = targetPercent;
            pendingSeekPosition = -1;
            return;
        }
        try {
            // Example: a duration of 200000 ms at 25 percent seeks to 200000 * 25 * 0.01 = 50000
            // ms.
            int seekPosition = (int) (mediaPlayer.getDuration() * targetPercent * 0.01);
            LogUtil.debug(TAG, "seekToPercent " + targetPercent + " " + seekPosition);
            mediaPlayer.seekTo(seekPosition);
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "seekToPercent in invalid state: " + e.getMessage());
        }
    }

    public int getDuration() {
        // Returns 0 until prepared, after stop() or release(), and when the player throws.
        if (mediaPlayer == null || !isPrepared || released) {
            return 0;
        }
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "getDuration in invalid state: " + e.getMessage());
            return 0;
        }
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null || !isPrepared || released) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "getCurrentPosition in invalid state: " + e.getMessage());
            return 0;
        }
    }

    public void release() {
        // Set first so that tasks already posted to the main thread see it and return, while the
        // version bump makes queued prepare and error tasks stale. shutdownNow keeps the executor
        // from starting queued mixed-channel jobs and interrupts a running one. Every method
        // checks released, so the instance is not usable afterwards.
        released = true;
        sourceVersion.incrementAndGet();
        resetPlaybackState();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepareExecutor.shutdownNow();
    }

    /**
     * Runs on the main thread and drops the request if a newer source was set or the player was
     * released after it was queued. A regular file is opened and handed over as a file descriptor,
     * and the stream is closed on leaving the inner try block. Any other string goes to the path
     * overload unchanged. Preparation completes in the prepared listener.
     */
    private void prepareDataSource(String filePath, int prepareVersion) {
        if (released || mediaPlayer == null || prepareVersion != sourceVersion.get()) {
            return;
        }

        try {
            mediaPlayer.reset();

            File file = new File(filePath);
            LogUtil.debug(TAG, "prepare data source: exists=" + file.exists()
                    + ", size=" + (file.exists() ? file.length() : 0)
                    + ", path=" + filePath);

            if (file.isFile()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    FileDescriptor fd = fis.getFD();
                    mediaPlayer.setDataSource(fd);
                }
            } else {
                mediaPlayer.setDataSource(filePath);
            }

            mediaPlayer.prepareAsync();
            lastSourceFilePath = filePath;
        } catch (Exception e) {
            notifyPrepareError(e, prepareVersion);
        }
    }

    /**
     * Reloads lastSourceFilePath the same way as prepareDataSource but without a version check,
     * since the player's own error triggers it rather than a new source. Errors are tagged with
     * the current version so they are still reported.
     */
    private void rePrepare() {
        runOnMainThread(() -> {
            if (released || mediaPlayer == null) {
                return;
            }
            try {
                mediaPlayer.reset();

                File file = new File(lastSourceFilePath);
                LogUtil.debug(TAG, "rePrepare data source: exists=" + file.exists()
                        + ", size=" + (file.exists() ? file.length() : 0)
                        + ", path=" + lastSourceFilePath);

                if (file.isFile()) {
                    try (FileInputStream fis = new FileInputStream(file)) {
                        FileDescriptor fd = fis.getFD();
                        mediaPlayer.setDataSource(fd);
                    }
                } else {
                    mediaPlayer.setDataSource(lastSourceFilePath);
                }

                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                notifyPrepareError(e, sourceVersion.get());
            }
        });
    }

    /**
     * Posted to the main thread because the executor also calls it. Stale versions are ignored so
     * that a failure for a replaced source cannot clear the state of the current one; listeners
     * get -1, -1 as what and extra.
     */
    private void notifyPrepareError(Exception e, int prepareVersion) {
        runOnMainThread(() -> {
            if (released || prepareVersion != sourceVersion.get()) {
                return;
            }
            isPrepared = false;
            startWhenPrepared = false;
            LogUtil.error(TAG, "Error setting data source: " + e.getMessage());
            if (listener != null) {
                listener.onError(-1, -1);
            }
        });
    }

    /**
     * Clears both pending fields before seeking, so a pending seek runs at most once. A percent is
     * converted with the now-known duration, e.g. 10 percent of 60000 ms seeks to 6000 ms. Returns
     * true only if seekTo was issued, which tells the caller to leave starting to the
     * seek-complete callback.
     */
    private boolean applyPendingSeek() {
        int seekPosition = pendingSeekPosition;
        int seekPercent = pendingSeekPercent;
        pendingSeekPosition = -1;
        pendingSeekPercent = -1;

        if (seekPosition < 0 && seekPercent < 0) {
            return false;
        }

        try {
            int targetPosition = seekPosition >= 0
                    ? seekPosition
                    : (int) (mediaPlayer.getDuration() * seekPercent * 0.01);
            mediaPlayer.seekTo(targetPosition);
            return true;
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "pending seek in invalid state: " + e.getMessage());
            return false;
        }
    }

    private void resetPlaybackState() {
        isPrepared = false;
        startWhenPrepared = false;
        pendingSeekPosition = -1;
        pendingSeekPercent = -1;
        stopProgressUpdates();
    }

    /**
     * Runs the task inline when already on the main thread, so calls made there take effect at
     * once; otherwise it posts the task to the main looper.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private void startProgressUpdates() {
        // Removing first keeps two update chains from running side by side after repeated starts.
        handler.removeCallbacks(progressUpdateRunnable);
        handler.post(progressUpdateRunnable);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdateRunnable);
    }

    public void setOnMediaPlayerEventListener(OnMediaPlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * onProgressUpdate receives a percentage from 0 to 100, and onPause is also sent when an error
     * occurs, just before onError.
     */
    public interface OnMediaPlayerEventListener {
        void onPrepared();

        void onStart();

        void onPause();

        void onStop();

        void onCompletion();

        void onProgressUpdate(int progress);

        void onSeekComplete();

        void onError(int what, int extra);
    }
}
