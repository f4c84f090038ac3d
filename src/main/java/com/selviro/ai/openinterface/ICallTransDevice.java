package com.selviro.ai.openinterface;

import com.selviro.ai.data.StateInfo;
import com.selviro.ai.data.TransDeviceConfig;

/**
 * 通话翻译设备（由宿主的蓝牙耳机/适配器实现）：上报通话音频与状态，接收要播放的翻译语音
 */
public interface ICallTransDevice {

    /** 设备配置，deviceType 1 为杰理方案（双声道 PCM），否则为 Opus 方案 */
    TransDeviceConfig getTransDeviceConfig();

    /** 模式：0 通话翻译，3 只录音 */
    void setCallTransMode(int mode);

    void startCallTrans();

    void stopCallTrans();

    boolean isCalling();

    /**
     * 发给设备的音频
     *
     * @param channel 0 为 Opus 帧，1 为本方译文 PCM，2 为对方译文 PCM
     */
    void sendCallData(byte[] data, int channel);

    void setCallDataListener(IDataCallback<byte[]> listener);

    void setStateListener(IDataCallback<StateInfo> listener);

    void setDeviceCmdListener(IDeviceCmd listener);

    void uiEnter();

    void uiExit();

    void onClean();

    interface IDataCallback<T> {
        void onResult(T data);
    }

    /** 设备按键命令：3 开始，4 停止 */
    interface IDeviceCmd {
        void onCmd(int cmd);
    }
}
