/*
 * Wraps one streaming AudioTrack: startPlayer builds it, play writes PCM bytes and starts
 * playback, and stopPlayer tears it down. The object's monitor guards mIsPlayStarted and
 * mAudioTrack, while the write and the teardown calls run outside the lock. STOP_GENERATION is
 * shared by every instance, and play refuses to write once it differs from the value recorded at
 * start.
 */
package com.selviro.ai.util;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    private static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int DEFAULT_SAMPLE_RATE = 16000;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int DEFAULT_PLAY_MODE = AudioTrack.MODE_STREAM;
    /**
     * Shared by all players; each start records its current value in mStartGeneration.
     */
    private static final AtomicInteger STOP_GENERATION = new AtomicInteger();

    private AudioTrack mAudioTrack;
    private boolean isVoiceCommunication = false;
    private int mSessionId = 0;
    private boolean mIsPlayStarted = false;
    private int mMinBufferSize = 0;
    private int mStartGeneration;

    /**
     * 开始播放录音
     */
    public boolean startPlayer() {
        return startPlayer(isVoiceCommunication, mSessionId, DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT);
    }

    /**
     * 开始播放录音
     *
     * @param sampleRateInHz 音频采样率
     * @param channelConfig  通道数设置
     * @param audioFormat    音频格式
     */
    public synchronized boolean startPlayer(boolean isVoiceCommunication, int sessionId, int sampleRateInHz, int channelConfig, int audioFormat) {
        // A second start returns true without rebuilding the track, so new parameters need
        // stopPlayer first.
        if (mIsPlayStarted) {
            LogUtil.error(TAG, "Player already started !");
            return true;
        }

        // If the new parameters give an error size, an earlier valid size is kept; on a first
        // start this returns false.
        int previousMinBufferSize = mMinBufferSize;
        mMinBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        if (mMinBufferSize == AudioTrack.ERROR_BAD_VALUE || mMinBufferSize == AudioTrack.ERROR) {
            LogUtil.error(TAG, "Invalid parameter !");
            if (previousMinBufferSize <= 0) {
                return false;
            }
            mMinBufferSize = previousMinBufferSize;
        }
        LogUtil.debug(TAG, "getMinBufferSize = " + mMinBufferSize + " bytes !");

        AudioFormat format = new AudioFormat.Builder()
                .setEncoding(audioFormat)
                .setSampleRate(sampleRateInHz)
                .setChannelMask(channelConfig)
                .build();

        // The buffer is twice the minimum size, the usage follows the voice-communication flag,
        // and the content type is always music.
        mAudioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(isVoiceCommunication ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setAudioFormat(format)
                .setSessionId(sessionId)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(mMinBufferSize * 2)
                .build();

        // On failure mIsPlayStarted stays false, so play keeps refusing data.
        if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            LogUtil.error(TAG, "AudioTrack initialize fail !");
            return false;
        }

        mIsPlayStarted = true;
        mStartGeneration = STOP_GENERATION.get();

        LogUtil.debug(TAG, "Start audio player success !");
        return true;
    }

    public int getMinBufferSize() {
        return mMinBufferSize;
    }

    /**
     * 停止播放
     */
    public void stopPlayer() {
        // The track is detached under the lock so that a concurrent play sees the player as
        // stopped, while the AudioTrack calls run without holding the lock.
        final AudioTrack audioTrack;
        synchronized (this) {
            if (!mIsPlayStarted) {
                return;
            }
            LogUtil.debug(TAG, "Stop audio player !");
            mIsPlayStarted = false;
            audioTrack = mAudioTrack;
            mAudioTrack = null;
        }

        if (audioTrack == null) {
            return;
        }

        try {
            // A streaming track is paused first because flush has no effect on a track that is
            // still playing.
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.pause();
            }
            audioTrack.flush();
            audioTrack.stop();
        } catch (IllegalStateException e) {
            LogUtil.warn(TAG, "Stop audio player exception " + e.getMessage());
        } finally {
            // Release runs even if stop throws IllegalStateException.
            audioTrack.release();
        }
        LogUtil.debug(TAG, "Stop audio player success !");
    }

    /**
     * Returns false when the player is not started, when the generation has changed, or when there
     * is no track; it returns true even if the write throws IllegalStateException, which is only
     * logged.
     */
    public boolean play(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        final AudioTrack audioTrack;
        synchronized (this) {
            if (!mIsPlayStarted) {
                LogUtil.error(TAG, "Player not started !");
                return false;
            }
            if (mStartGeneration != STOP_GENERATION.get()) {
                return false;
            }
            audioTrack = mAudioTrack;
            if (audioTrack == null) {
                LogUtil.error(TAG, "AudioTrack is null !");
                return false;
            }
        }

        try {
            // The write happens outside the lock so a blocking streaming write does not stall
            // stopPlayer.
            audioTrack.write(audioData, offsetInBytes, sizeInBytes);
            synchronized (this) {
                // stopPlayer() may have run during the write; only start playback
                // if this track is still the current one.
                if (mIsPlayStarted && mAudioTrack == audioTrack) {
                    audioTrack.play();
                }
            }
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "play exception " + e.getMessage());
        }
        return true;
    }

    /**
     * Read only by the no-argument startPlayer, so it must be set before that call.
     */
    public void setVoiceCommunication(boolean voiceCommunication) {
        this.isVoiceCommunication = voiceCommunication;
    }

    /**
     * Like the voice-communication flag, it only affects the next no-argument startPlayer.
     */
    public void setSessionId(int sessionId) {
        mSessionId = sessionId;
    }
}
