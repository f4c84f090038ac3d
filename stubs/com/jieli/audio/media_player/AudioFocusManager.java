/* Stand-in for the JieLi audio SDK (jl_audio, not served): AudioFocusManager, handed on to Android's
 * AudioManager: asks for music focus and tells whether this app holds it or music plays. */
package com.jieli.audio.media_player;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private static volatile AudioFocusManager instance;
    private AudioManager audioManager;
    private boolean hasAudioFocus;

    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        hasAudioFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        hasAudioFocus = focusChange == AudioManager.AUDIOFOCUS_GAIN;
    }

    public boolean isHasAudioFocus() {
        return hasAudioFocus;
    }

    public boolean isMusicPlay() {
        return audioManager != null && audioManager.isMusicActive();
    }
}
