/*
 * Mutable holder that pairs one piece of recognized speech with its translation. It keeps the
 * source text, language and state beside the translated text, language and state, tagged with tag,
 * sid and pid. The constructor fills eight fields. pid and role are set only through their setters
 * and stay null and 0 until then.
 */
package com.selviro.ai.data;

/**
 * 翻译数据
 */
public class RTASRData {
    private String tag;
    private String sid;
    private String pid;
    private int role;
    /**
     * 数据状态
     */
    private int dataState;
    /**
     * rtasr转码数据
     */
    private String data;
    /**
     * 源语言
     */
    private String srcLang;
    /**
     * 翻译状态
     */
    private int tranState;
    /**
     * 翻译语言
     */
    private String transLang;
    /**
     * 翻译结果
     */
    private String transData;

    /**
     * Argument order is tag, sid, dataState, srcLang, data, tranState, transLang, transData.
     * srcLang and data are both Strings, as are transLang and transData, so swapping either pair
     * still compiles.
     */
    public RTASRData(String tag, String sid, int dataState, String srcLang, String data, int tranState, String transLang, String transData) {
        this.tag = tag;
        this.sid = sid;
        this.dataState = dataState;
        this.data = data;
        this.tranState = tranState;
        this.transData = transData;
        this.srcLang = srcLang;
        this.transLang = transLang;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getDataState() {
        return dataState;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getTranState() {
        return tranState;
    }

    public void setTranState(int tranState) {
        this.tranState = tranState;
    }

    public String getTransData() {
        return transData;
    }

    public void setTransData(String transData) {
        this.transData = transData;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getTransLang() {
        return transLang;
    }

    public void setTransLang(String transLang) {
        this.transLang = transLang;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Prints every field, including pid and role whether or not they were set; role appears inside
     * quotes even though it is an int.
     */
    @Override
    public String toString() {
        return "RTASRData{" +
                "tag='" + tag + '\'' +
                ", sid='" + sid + '\'' +
                ", pid='" + pid + '\'' +
                ", dataState=" + dataState +
                ", srcLang='" + srcLang + '\'' +
                ", data='" + data + '\'' +
                ", tranState=" + tranState +
                ", transLang='" + transLang + '\'' +
                ", transData='" + transData + '\'' +
                ", role='" + role + '\'' +
                '}';
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
