/*
 * Singleton that tries to make other apps stop playing audio. forcePauseAllMusic reruns init to
 * get a fresh media session and then requests transient exclusive audio focus. It sends pause and
 * stop both through that session's controller and as media key presses. If the audio manager still
 * reports music active, it also sends pause broadcasts. The focus listener is held in a field
 * because release must abandon focus with that same instance; release also uses audioManager, so
 * init or forcePauseAllMusic must have run first.
 */
package com.tellerix.audio.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.selviro.lib.util.ContextUtil;

public class MusicPauserUtil {

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class Singleton {
        private static final MusicPauserUtil instance = new MusicPauserUtil();
    }

    public static MusicPauserUtil getInstance() {
        return Singleton.instance;
    }

    private Context context;
    private AudioManager audioManager;
    private MediaSessionCompat mediaSession;
    /**
     * Ignores every focus change, so losing focus to another app triggers nothing here.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // 不做处理，保持焦点
                }
            };

    private MusicPauserUtil() {
    }

    public void init() {
        // The application context is kept so the long-lived singleton holds no activity.
        context = ContextUtil.getAppContext().getApplicationContext();
        audioManager = (AudioManager) ContextUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        initMediaSession();
    }

    private void initMediaSession() {
        // Releasing the previous session means repeated init calls, one per forcePauseAllMusic, do
        // not leave sessions behind.
        if (mediaSession != null) {
            mediaSession.release();
        }
        mediaSession = new MediaSessionCompat(context, "MusicPauser");

        // Pause and stop sent through this session's own controller arrive at these callbacks,
        // which only defer to the base class.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onStop() {
                super.onStop();
            }
        });

        // 设置MediaSession标志位
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        );
    }

    public void forcePauseAllMusic() {

        init();

        // 1. 创建专注的音频焦点请求
        requestStrictAudioFocus();

        // 2. 发送多种暂停命令
        sendMultiplePauseCommands();

        // 3. 验证是否成功
        checkAndForceStop();
    }

    private void requestStrictAudioFocus() {
        // Exclusive transient focus asks other focus holders to stop audio output rather than
        // duck; this builder requires API level 26.
        AudioFocusRequest request = new AudioFocusRequest.Builder(
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
        )
                .setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()
                )
                .setWillPauseWhenDucked(true)
                .setOnAudioFocusChangeListener(focusChangeListener)
                .build();

        audioManager.requestAudioFocus(request);
    }

    private void sendMultiplePauseCommands() {
        // MediaSession控制
        mediaSession.setActive(true);
        // Runs right after setActive(true); pause is issued first, then stop.
        mediaSession.getController().getTransportControls().pause();
        mediaSession.getController().getTransportControls().stop();

        // KeyEvent控制
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_STOP);
    }

    private void sendKeyEvent(int keyCode) {
        // Both events share one uptime base, and the up event is stamped 100 ms after the down
        // event. Both are still dispatched immediately in sequence, forming one key press.
        long eventTime = SystemClock.uptimeMillis();
        KeyEvent downEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
        KeyEvent upEvent = new KeyEvent(eventTime + 100, eventTime + 100, KeyEvent.ACTION_UP, keyCode, 0);

        audioManager.dispatchMediaKeyEvent(downEvent);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    private void checkAndForceStop() {
        // The broadcast fallback runs only if something still shows as playing music after the
        // focus request and the pause commands.
        if (audioManager.isMusicActive()) {
            // 如果仍然在播放，使用更激进的方法
            forceStopThroughNotification();
        }
    }

    private void forceStopThroughNotification() {
        // 这里可以发送特定的广播来停止播放
        try {
            // A generic music-service action carrying command=pause; any exception from these
            // broadcasts is caught and printed, so forcePauseAllMusic returns normally.
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            context.sendBroadcast(intent);

            // 或者尝试其他已知的音乐播放器广播
            sendCommandToSpecificApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same command=pause extra goes to three further package-specific action names, one
     * broadcast each.
     */
    private void sendCommandToSpecificApps() {
        // 针对一些常见应用的特定命令
        Intent kugouIntent = new Intent("com.kugou.android.music.musicservicecommand");
        kugouIntent.putExtra("command", "pause");
        context.sendBroadcast(kugouIntent);

        Intent qqMusicIntent = new Intent("com.tencent.qqmusic.musicservicecommand");
        qqMusicIntent.putExtra("command", "pause");
        context.sendBroadcast(qqMusicIntent);

        Intent neteaseIntent = new Intent("com.netease.cloudmusic.musicservicecommand");
        neteaseIntent.putExtra("command", "pause");
        context.sendBroadcast(neteaseIntent);
    }

    // 释放资源
    public void release() {
        // The null check covers a session that was never created; audioManager has no such check.
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }
        audioManager.abandonAudioFocus(focusChangeListener);
    }
}
