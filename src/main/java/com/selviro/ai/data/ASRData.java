/*
 * Immutable speech-recognition result pairing a numeric state with its text; neither field changes
 * after construction.
 */
package com.selviro.ai.data;

/**
 * 一次语音识别结果：state 0 中间结果，1 一句结束，2 最终结果
 */
public class ASRData {

    private int state;
    private String text;

    public ASRData(int state, String text) {
        this.state = state;
        this.text = text;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }
}
