/*
 * Declares a text-to-speech contract: play a TTSRequest queued or unqueued, stop or query
 * playback, and register listeners that get start, audio-data and end events per tag.
 */
package com.selviro.ai.model;

import com.selviro.ai.data.TTSRequest;

public interface TTSModel {

    /**
     * 开始语音播报内容（带任务队列）
     */
    void startTTS(TTSRequest ttsRequest);

    /**
     * 开始语音播报内容（不带任务队列）
     */
    void startTTSNoQueue(TTSRequest ttsRequest);

    void stopTTS();

    boolean isTTSing();

    void onClean();

    interface TTSCallbackListener {
        void onPlayStart(String tag);

        void onPlay(String tag, byte[] data);

        void onPlayEnd(String tag);
    }

    void addListener(TTSCallbackListener listener);

    void removeListener(TTSCallbackListener listener);

}
