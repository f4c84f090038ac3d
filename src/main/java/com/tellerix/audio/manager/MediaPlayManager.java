package com.tellerix.audio.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.selviro.lib.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.tellerix.audio.R;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rings the find tone on the phone while a device is being found: takes the audio focus, keeps
 * the music volume from before the ring so it can be put back, and tells its listeners when the
 * ring starts, pauses and stops.
 */
public class MediaPlayManager {
    private static final String TAG = "MediaPlayManager";

    private final CopyOnWriteArrayList<IStateListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private AudioFocusRequest focusRequest;
    /**
     * Music volume before the ring took over, -1 when none is kept.
     */
    private int currentMediaVolume = -1;

    private static final class SingleTon {
        private static final MediaPlayManager instance = new MediaPlayManager();
    }

    public static MediaPlayManager getInstance() {
        return SingleTon.instance;
    }

    private AudioManager getAudioManager() {
        return (AudioManager) ContextUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Loads the find tone if it is not loaded.
     */
    public void init() {
        if (mediaPlayer != null) return;
        mediaPlayer = MediaPlayer.create(ContextUtil.getAppContext(), R.raw.find_tone);
        if (mediaPlayer == null) {
            LogUtil.error(TAG, "find tone not loaded");
            return;
        }
        mediaPlayer.setOnCompletionListener(mp -> {
            for (IStateListener listener : listeners) listener.onMediaStop();
        });
    }

    /**
     * Takes the audio focus and keeps the music volume from before the ring.
     */
    public void setFocus() {
        AudioManager audioManager = getAudioManager();
        if (currentMediaVolume < 0) {
            currentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
                .build();
        audioManager.requestAudioFocus(focusRequest);
    }

    /**
     * @param loop whether the tone repeats until stopped
     */
    public void play(boolean loop) {
        if (mediaPlayer == null) return;
        mediaPlayer.setLooping(loop);
        mediaPlayer.start();
        for (IStateListener listener : listeners) listener.onMediaStart();
    }

    public void pause() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        for (IStateListener listener : listeners) listener.onMediaPause();
    }

    /**
     * Stops and unloads the tone, gives the focus back and forgets the kept volume.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (focusRequest != null) {
            getAudioManager().abandonAudioFocusRequest(focusRequest);
            focusRequest = null;
        }
        currentMediaVolume = -1;
        for (IStateListener listener : listeners) listener.onMediaStop();
    }

    /**
     * Half the music stream's maximum, so a speaker does not ring at full power.
     */
    public void setHalfMaxVolume() {
        AudioManager audioManager = getAudioManager();
        setVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
    }

    /**
     * The kept volume from before the ring, or the present one when none is kept.
     */
    public int getCurrentVolume() {
        return currentMediaVolume >= 0 ? currentMediaVolume : getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Sets the kept volume; -1 forgets it.
     */
    public void setCurrentMediaVolume(int volume) {
        currentMediaVolume = volume;
    }

    public void addStateListener(IStateListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeStateListener(IStateListener listener) {
        listeners.remove(listener);
    }

    public interface IStateListener {
        void onMediaStart();

        void onMediaPause();

        void onMediaStop();
    }
}
