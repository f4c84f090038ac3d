/*
 * Controls other apps' media playback through AudioManager. Pause, play, next and previous are
 * sent as synthesized media key down/up pairs. stopMusic and resumeMusic work as a pair around one
 * shared static AudioFocusRequest: stopMusic requests transient focus while playing a bundled raw
 * clip, and resumeMusic abandons that same request so the focus returns. isCalling reports whether
 * the device is in a phone or VoIP call mode.
 */
package com.selviro.ai.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.selviro.ai.R;

public class AudioUtil {

    /**
     * No-op listener; focus changes are ignored.
     */
    private static final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = focusChange -> {
    };
    /**
     * One static transient-gain request with media/music attributes. abandonAudioFocusRequest must
     * receive this same object to release the focus that stopMusic took.
     */
    private static final AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            .setOnAudioFocusChangeListener(audioFocusChangeListener)
            .build();

    /**
     * 暂停媒体播放器，让语音助手的语音效果清楚点
     */
    public static void pauseMusic(Context context, AudioManager.OnAudioFocusChangeListener audioFocusChangeListener) {
        // Uses the stream-based request with permanent AUDIOFOCUS_GAIN, not the shared transient
        // request, so resumeMusic does not abandon this focus.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 请求获得音频焦点
        audioManager.requestAudioFocus(
                audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void playMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
        // A full press needs the down and up events in that order.
        audioManager.dispatchMediaKeyEvent(downEvent);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    /**
     * 暂停媒体播放器，让语音助手的语音效果清楚点
     */
    public static void pauseMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Does nothing when no music is playing, so no pause key reaches a player that is already
        // idle.
        if (!audioManager.isMusicActive()) return;

        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
        audioManager.dispatchMediaKeyEvent(downEvent);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    /**
     * 下一首
     */
    public static void nextMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        audioManager.dispatchMediaKeyEvent(downEvent);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    /**
     * 上一首
     */
    public static void previousMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        audioManager.dispatchMediaKeyEvent(downEvent);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    /**
     * 恢复之前停止的音乐播放
     *
     */
    public static void resumeMusic(Context context) {
        // A null context is tolerated here, unlike in the other helpers.
        if (context == null) return;

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only releases the shared focus request; no play key is sent.
        audioManager.abandonAudioFocusRequest(audioFocusRequest);

    }

    public static void stopMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Skipped when nothing is playing.
        if (!audioManager.isMusicActive()) return;
        MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.silence);
        mMediaPlayer.setLooping(false); // 不循环播放
        // Focus is requested before the clip starts; other players react to the transient loss
        // according to their own focus handling.
        audioManager.requestAudioFocus(audioFocusRequest);
        mMediaPlayer.start();

        // The listener stops and releases this local player once the clip finishes.
        mMediaPlayer.setOnCompletionListener(media -> {
            // 播放完成后释放资源
            mMediaPlayer.stop();
            mMediaPlayer.release();
        });
    }


    public static boolean isCalling(Context context) {
        if (context == null) return false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getMode();
        // MODE_IN_COMMUNICATION covers VoIP calls, so both cellular and app calls count.
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }


}
