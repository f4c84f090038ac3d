/*
 * Declares OTA info fetching, a result listener through IDataCallback, and cleanup.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.data.OtaInfo;

public interface DeviceSettingModel {
    void getOtaInfo();

    void setOtaInfoListener(IDataCallback<OtaInfo> otaInfoCallback);


    void onClean();

    interface IDataCallback<T> {
        void onResult(T result);
    }
}
