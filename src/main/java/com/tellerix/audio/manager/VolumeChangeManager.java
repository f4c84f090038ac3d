/*
 * Listens for the system volume broadcast while registered and, for music-stream changes only,
 * pushes the current level as a percentage to the single listener. getVolumePercent and
 * setVolumePercent convert between that percentage and the stream's integer steps, reading the
 * stream maximum on each call. registerReceiver and unregisterReceiver are meant to be called in
 * pairs, and the registered flag guards both.
 */
package com.tellerix.audio.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Follows the phone's music volume (the system's volume-changed broadcast) and reads and sets it
 * as a percentage of the maximum.
 */
public class VolumeChangeManager {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private final Context context;
    private final AudioManager audioManager;
    private VolumeChangeListener volumeChangeListener;
    /**
     * Blocks a second registration, and blocks unregistering a receiver that isn't registered,
     * which Android rejects with an exception.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing stream-type extra reads as -1, so such broadcasts are ignored along with
            // changes to other streams.
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC
                    && volumeChangeListener != null) {
                volumeChangeListener.onVolumeChange(getVolumePercent());
            }
        }
    };

    public VolumeChangeManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void registerReceiver() {
        if (registered) return;
        registered = true;
        context.registerReceiver(receiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void unregisterReceiver() {
        if (!registered) return;
        registered = false;
        context.unregisterReceiver(receiver);
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        this.volumeChangeListener = volumeChangeListener;
    }

    /**
     * Music volume as 0 to 100 percent of the maximum.
     */
    public int getVolumePercent() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: 7 of 15 steps gives 7*100/15 = 46.67, which rounds to 47; a maximum of 0
        // returns 0 instead of dividing by zero.
        return max <= 0 ? 0 : Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / max);
    }

    /**
     * Sets the music volume to the step nearest the percentage (clamped to 0..100).
     */
    public void setVolumePercent(int percent) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int clamped = Math.max(0, Math.min(100, percent));
        // Example with 15 steps: 47% gives 47*15/100 = 7.05, so step 7; 150% is clamped to 100 and
        // gives step 15. Flags 0 means no system volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(clamped * max / 100f), 0);
    }

    public boolean isMusicActive() {
        return audioManager.isMusicActive();
    }

    public interface VolumeChangeListener {
        void onVolumeChange(int volumePercent);
    }
}
