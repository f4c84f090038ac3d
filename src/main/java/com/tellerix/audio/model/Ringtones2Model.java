/*
 * Contract for reading the device ringtone list: set a callback with setRingtonesDataListListener,
 * then call getRingtonesDataList.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.data.response.RingtonesData;

import java.util.List;

/**
 * 提示音设置相关的数据
 */
public interface Ringtones2Model {

    void onClean();

    void setRingtonesDataListListener(IDataCallback<List<RingtonesData>> ringtonesDataListCallback);
    /**
     * 获取提示音
     */
    void getRingtonesDataList();


    interface IDataCallback<T> {

        void onResult(T t);
    }
}
