/*
 * Contract for the find-device feature: register a listener, then start or stop the ring per side,
 * with results returned through the two nested callback types.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.constant.protocol.DeviceFindState;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.data.DeviceFindInfo;

public interface DeviceFindModel {
    interface IDataCallback<T> {
        void onResult(T t);
    }
    interface IResultCallback {
        void onSuccess();
        void onFail();
    }

    void onClean();
    void setDeviceFindInfoListener(IDataCallback<DeviceFindInfo> callBack);
    void getDeviceFindInfo();

    void setDeviceFindRing(DeviceSide deviceSide, DeviceFindState findState, IResultCallback resultCallback);
}
