package com.selviro.ai.openinterface;

import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.TransDeviceConfig;

/**
 * 录音卡设备（由宿主实现）：录音控制，上报录音数据、状态、按键与通话状态
 */
public interface IRecordCardDevice {

    /** 设备配置，deviceType 1 为杰理方案 */
    TransDeviceConfig getTransDeviceConfig();

    void startRecord();

    void stopRecord();

    void pauseRecord();

    void resumeRecord();

    boolean isCalling();

    void setRecordDataListener(IDataCallback<byte[]> listener);

    void setStateListener(IDataCallback<StateInfo> listener);

    /** 通话状态，true 为通话中 */
    void setCallStateListener(IDataCallback<Boolean> listener);

    void setDeviceCmdListener(IDeviceCmd listener);

    void uiEnter();

    void uiExit();

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }

    /** 设备按键：1 开始，2 停止，3 暂停，4 恢复 */
    interface IDeviceCmd {
        void onCmd(int keyCode);
    }
}
