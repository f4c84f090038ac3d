/*
 * Immutable speech-synthesis request bundling a tag, text, voice name and integer speed. All four
 * are fixed at construction, and no range is checked.
 */
package com.selviro.ai.data;

/**
 * 一次语音合成请求
 */
public class TTSRequest {

    private String tag;
    private String text;
    private String spokenMan;
    private int speed;

    public TTSRequest(String tag, String text, String spokenMan, int speed) {
        this.tag = tag;
        this.text = text;
        this.spokenMan = spokenMan;
        this.speed = speed;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getSpokenMan() {
        return spokenMan;
    }

    public int getSpeed() {
        return speed;
    }
}
