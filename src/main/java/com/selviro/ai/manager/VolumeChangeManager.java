package com.selviro.ai.manager;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * 语音指令调节媒体音量
 */
public class VolumeChangeManager {

    private final AudioManager audioManager;

    public VolumeChangeManager(Activity activity) {
        audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @param direction 正数调高，负数调低
     * @param steps     调节的级数
     */
    public void adjustVolume(int direction, int steps) {
        if (audioManager == null || direction == 0) return;
        int adjust = direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        for (int i = 0; i < steps; i++) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, adjust, AudioManager.FLAG_SHOW_UI);
        }
    }
}
