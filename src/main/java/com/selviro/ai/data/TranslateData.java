/*
 * Mutable bean for one text translation, built empty and filled through setters with a tag, source
 * and output languages, and source and output text; every field stays null until set.
 */
package com.selviro.ai.data;

/**
 * 一次文本翻译的原文与译文
 */
public class TranslateData {

    private String tag;
    private String srcLang;
    private String outLang;
    private String srcText;
    private String outText;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getOutLang() {
        return outLang;
    }

    public void setOutLang(String outLang) {
        this.outLang = outLang;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getOutText() {
        return outText;
    }

    public void setOutText(String outText) {
        this.outText = outText;
    }
}
