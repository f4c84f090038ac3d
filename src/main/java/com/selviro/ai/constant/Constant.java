/*
 * Shared integer codes for license regions, server regions, audio routing and device type, plus
 * the recording folder suffix and a voice-assistant prompt built from the current wake-up word
 * setting.
 */
package com.selviro.ai.constant;

import com.selviro.ai.manager.SettingsManager;

/**
 * 公共常量
 */
public class Constant {

    // 授权码类型：0 大陆，1 海外，2 全部（由服务器类型决定）
    public static final int LICENSE_TYPE_CHINA = 0;
    public static final int LICENSE_TYPE_OVERSEA = 1;
    public static final int LICENSE_TYPE_ALL = 2;

    // 同传权限：0 不支持
    public static final int LICENSE_CALLTRANS_TYPE_NOT_SUPPORT = 0;

    // 服务器类型，0: 自动，1: 大陆服务器，2:海外新加坡服务器,3:海外墨西哥服务器,4:海外爱尔兰服务器,5:海外巴西服务器,6:海外利雅得
    public static final int SERVER_TYPE_AUTO = 0;
    public static final int SERVER_TYPE_CHINA = 1;
    public static final int SERVER_TYPE_SG = 2;
    public static final int SERVER_TYPE_MEXICO = 3;
    public static final int SERVER_TYPE_IRELAND = 4;
    public static final int SERVER_TYPE_BRAZIL = 5;
    public static final int SERVER_TYPE_RIYADH = 6;

    // 播放方式：自动、蓝牙耳机、扬声器
    public static final int PLAY_TYPE_AUTO = 0;
    public static final int PLAY_TYPE_BT = 1;
    public static final int PLAY_TYPE_SPEAKER = 2;

    // 设备类型：录音卡
    public static final int DEVICE_TYPE_RECORD_CARD = 1;

    // 录音文件目录（拼在 getFilesDir() 之后）
    public static final String RECORD_AUDIO_PATH = "/record/";

    /**
     * 语音助手的提示词：唤醒词加上应用名
     */
    public static String getVoiceAssistantPromptTip() {
        // Reads the wake word from SettingsManager on every call, so the prompt follows later
        // changes to that setting.
        return "你是语音助手“" + SettingsManager.getInstance().getWakeUpKeyWord()
                + "”，请用简短的口语回答下面的问题：";
    }
}
