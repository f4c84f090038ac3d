/*
 * Simultaneous-interpretation row holding id, sid, source and translated text, their languages, a
 * time and a duration, all set in the constructor. src, tran and tranLang have setters so a row
 * can be revised in place.
 */
package com.selviro.ai.data;

/**
 * 同声传译列表项
 */
public class SimulInterpListItem {

    private int id;
    private String sid;
    private String src;
    private String tran;
    private String srcLang;
    private String tranLang;
    private long time;
    private long duration;

    /**
     * Argument order is id, sid, src, tran, srcLang, tranLang, time, duration; same-typed
     * neighbours can be swapped without a compile error.
     */
    public SimulInterpListItem(int id, String sid, String src, String tran, String srcLang, String tranLang, long time, long duration) {
        this.id = id;
        this.sid = sid;
        this.src = src;
        this.tran = tran;
        this.srcLang = srcLang;
        this.tranLang = tranLang;
        this.time = time;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getTran() {
        return tran;
    }

    public void setTran(String tran) {
        this.tran = tran;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public String getTranLang() {
        return tranLang;
    }

    public void setTranLang(String tranLang) {
        this.tranLang = tranLang;
    }

    public long getTime() {
        return time;
    }
}
