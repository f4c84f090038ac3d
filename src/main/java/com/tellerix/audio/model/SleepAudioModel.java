/*
 * Contract for sleep audio on the device. Three setters store callbacks for connection state,
 * sleep audio info and status info. Other methods query and set the audio list and its status, run
 * a factory reset, and package audio items into a named file.
 */
package com.tellerix.audio.model;

import android.content.Context;

import com.tellerix.audio.data.SleepAudioInfo;
import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.SleepAudioStatus;
import com.tellerix.audio.data.SleepAudioStatusInfo;

import java.util.List;

public interface SleepAudioModel {

    void onClean();

    void setConnectStatusListener(IDataCallback<Boolean> connectStatusListener);
    void setSleepAudioInfoListener(IDataCallback<SleepAudioInfo> sleepAudioInfoListener);
    void setSleepAudioStatusInfoListener(IDataCallback<SleepAudioStatusInfo> sleepAudioStatusInfoListener);
    void getConnectStatus();
    void getSleepAudioList();
    void setSleepAudioList(SleepAudioInfo sleepAudioInfo);
    void factoryReset();
    void packagingSleepAudio(Context context, String fileName, List<SleepAudioItem> sleepAudioItemList, OnPackagingCompleteListener onPackagingCompleteListener);
    void getSleepAudioStatus();
    void setSleepAudioStatus(int sleepAudioStatusMode, SleepAudioStatus sleepAudioStatus);

    interface OnPackagingCompleteListener {

        /**
         * Carries the done flag, the packaged file name and any exception raised while packaging.
         */
        void onPackagingComplete(boolean done, String fileName, Exception exception);
    }

    /**
     * Generic one-method callback shared by all three listener setters.
     */
    interface IDataCallback<T> {

        void onResult(T t);
    }
}
