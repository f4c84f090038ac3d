package com.selviro.ai.manager;

import android.content.Context;
import android.media.AudioManager;

/**
 * Raises or lowers the media volume for the voice assistant's volume commands.
 */
public class VolumeChangeManager {
    private final AudioManager audioManager;

    public VolumeChangeManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @param direction positive raises, negative lowers
     * @param steps     how many volume steps
     */
    public void adjustVolume(int direction, int steps) {
        for (int i = 0; i < steps; i++) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }
}
