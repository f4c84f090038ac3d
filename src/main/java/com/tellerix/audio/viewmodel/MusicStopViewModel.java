/*
 * Runs a sleep timer that stops playback after a delay. stopMusicDelay schedules a unique
 * WorkManager job and stores its start time and length, in seconds, in preferences. fetchDuration
 * turns those values into the seconds left and posts them to a LiveData. checkDuration resets an
 * expired timer to zero, and cancelStopMusicTask removes the job and clears the stored values.
 * When the job fires, StopMusicWorker pauses the player and both white-noise channels on the main
 * thread and updates the static countdown settings.
 */
package com.tellerix.audio.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tellerix.audio.manager.DiyWhiteNoisePlayManager;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.SpUtil;

import java.util.concurrent.TimeUnit;

public class MusicStopViewModel extends ViewModel {

    public static final String TAG = "MusicPlayViewModel";

    private MutableLiveData<Long> durationLiveData;

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public MutableLiveData<Long> getDurationLiveData() {
        // The field is set before checkDuration and fetchDuration run, because both call
        // getDurationLiveData again through saveDuration and fetchDuration. That re-entrant call
        // then returns this same object instead of creating another.
        if (durationLiveData == null) {
            durationLiveData = new MutableLiveData<>();
            checkDuration();
            fetchDuration();
        }
        return durationLiveData;
    }

    public void checkDuration() {
        long startTime = Long.parseLong(SpUtil.getInstance().getString("STOP_PLAY_START_TIME_", String.valueOf(0)));
        long duration = Long.parseLong(SpUtil.getInstance().getString("STOP_PLAY_DURATION_", String.valueOf(0)));
        long currentTime = System.currentTimeMillis() / 1000;
        long spend = currentTime - startTime;
        LogUtil.info(TAG, "checkDuration" + " " + startTime + " " + duration + " " + currentTime + " " + spend);
        // Stored values are epoch seconds. With start 1000, duration 600 and now 1700, spend is
        // 700, so the timer is reset. With both defaults at 0, spend equals the current time, so
        // any positive clock saves 0 and 0 again.
        if (spend > duration) {
            saveDuration(0, 0);
        }
    }

    public void fetchDuration() {
        long startTime = Long.parseLong(SpUtil.getInstance().getString("STOP_PLAY_START_TIME_", String.valueOf(0)));
        long duration = Long.parseLong(SpUtil.getInstance().getString("STOP_PLAY_DURATION_", String.valueOf(0)));
        long currentTime = System.currentTimeMillis() / 1000;
        // With start 1000, duration 600 and now 1300, remain is 300 seconds. An expired or cleared
        // timer gives a negative value, which is posted as 0.
        long remain = (startTime + duration) - currentTime;
        LogUtil.info(TAG, "fetchDuration" + " " + startTime + " " + duration + " " + currentTime + " " + remain);
        if (remain <= 0) {
            getDurationLiveData().postValue(0L);
        } else {
            getDurationLiveData().postValue(remain);
        }
    }

    public void stopMusicDelay(long delayInSeconds) {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(StopMusicWorker.class)
                .setInitialDelay(delayInSeconds, TimeUnit.SECONDS)
                .build();

        // REPLACE under the shared TAG name keeps only one pending stop job, so a new delay
        // overrides the previous one.
        WorkManager.getInstance(ContextUtil.getAppContext()).enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest);

        saveDuration(System.currentTimeMillis() / 1000, delayInSeconds);
    }

    /**
     * Every save also reposts the remaining time, so observers update after a start, a reset or a
     * cancel.
     */
    private void saveDuration(long startTime, long duration) {
        SpUtil.getInstance().putString("STOP_PLAY_START_TIME_", String.valueOf(startTime));
        SpUtil.getInstance().putString("STOP_PLAY_DURATION_", String.valueOf(duration));
        fetchDuration();
    }

    public static class StopMusicWorker extends Worker {

        private final PlayerControl playerControl = StarrySky.with();

        public StopMusicWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public Result doWork() {
            // doWork runs on a WorkManager background thread, so the player and preference changes
            // are posted to the main looper. The job reports success without waiting for them to
            // run.
            new Handler(Looper.getMainLooper()).post(() -> {
                MusicStopViewModel.setTimeDownTypeIsAfterSleep(true);
                MusicStopViewModel.setTimeDownHour(0);
                playerControl.pauseMusic();
                DiyWhiteNoisePlayManager.getInstance().pause123();
                DiyWhiteNoisePlayManager.getInstance().pause456();
            });
            return Result.success();
        }

    }

    /**
     * cancelUniqueWork cancels only this timer's WorkManager job.
     */
    public void cancelStopMusicTask() {
        WorkManager.getInstance(ContextUtil.getAppContext()).cancelUniqueWork(TAG);
        saveDuration(0, 0);
    }

    public boolean getTimeDownTypeIsAfterSleep() {
        return SpUtil.getInstance().getBoolean("time_down_type", true);
    }

    public static void setTimeDownTypeIsAfterSleep(boolean value) {
        SpUtil.getInstance().putBoolean("time_down_type", value);
    }

    public int getTimeDownHour() {
        return SpUtil.getInstance().getInt("time_down_hour", 0);
    }

    public static void setTimeDownHour(int value) {
        SpUtil.getInstance().putInt("time_down_hour", value);
    }

}
