/*
 * Declares a sleep-report model contract: callers register callbacks for connection state,
 * detection items and completion, then trigger fetches that answer through those callbacks.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.data.SleepDetectionInfo;

public interface DeviceSleepReportModel {
    void onClean();

    void setConnectStatusListener(IDataCallback<Boolean> listener);

    void getConnectStatus();

    void getSleepRecord();

    void setSleepDetectionDataListener(IDataCallback<SleepDetectionInfo> listener);

    void setSleepDataFinishListener(IDataCallback<Boolean> listener);

    interface IDataCallback<T> {
        void onResult(T data);
    }
}
