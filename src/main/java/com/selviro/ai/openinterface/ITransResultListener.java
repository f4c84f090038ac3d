package com.selviro.ai.openinterface;

import com.selviro.ai.data.TransData;

/**
 * 宿主接收各功能的翻译结果：feature 为功能编号（1 自由说，2 语音翻译，3 对话翻译，4 同声传译，
 * 5 文本翻译，8 录音，9 通话翻译，11 视频翻译）
 */
public interface ITransResultListener {

    void onStart(int feature);

    void onResult(int feature, TransData transData);

    void onStop(int feature);
}
