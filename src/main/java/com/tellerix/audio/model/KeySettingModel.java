/*
 * Defines how key gesture functions are read per side, listened to, set and reset, with results
 * delivered as UiInfo through a generic listener.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.data.UiInfo;

public interface KeySettingModel {
    void onClean();
    void getUiInfo();
    void setUiInfoListener(IDataListener<UiInfo> listener);
    void setUi(DeviceSide side, UiAction uiAction, UiFunction uiFunction);
    void resetUi(DeviceSide side);

    /**
     * 数据监听/订阅
     *
     * @param <T> 数据源
     */
    interface IDataListener<T> {
        void onResult(T t);
    }
}
