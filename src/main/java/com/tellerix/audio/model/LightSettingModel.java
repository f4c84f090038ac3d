/*
 * Contract for reading and changing the device light mode; a caller sets an IDataCallback, then
 * calls getLightMode or setLightMode.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.constant.protocol.LightMode;

/**
 * 灯光设置相关的数据
 */
public interface LightSettingModel {


    void onClean();

    /**
     * 设置数据回调
     */
    void setLightModeListener(IDataCallback<LightMode> lightModeCallback);
    /**
     * 获取灯光状态
     */
    void getLightMode();

    /**
     * 设置灯光状态
     */
    void setLightMode(LightMode lightMode);

    interface IDataCallback<T> {

        void onResult(T t);
    }
}
