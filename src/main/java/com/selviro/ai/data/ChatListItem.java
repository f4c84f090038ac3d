/*
 * Translation conversation row holding source text, translated text, their language codes, the
 * speaking Role and a timestamp. The id, languages and role are fixed, while src, trans, time and
 * the playing flag have setters so a row can be updated in place.
 */
package com.selviro.ai.data;

import com.selviro.ai.constant.Role;

/**
 * 翻译对话列表项
 */
public class ChatListItem {

    private String id;
    private String src;
    private String srcLang;
    private String trans;
    private String transLang;
    private Role role;
    private long time;
    private boolean isPlaying;

    /**
     * Seven arguments, four of them strings in the order src, srcLang, trans, transLang; mixing up
     * text and language positions still compiles.
     */
    public ChatListItem(String id, String src, String srcLang, String trans, String transLang, Role role, long time) {
        this.id = id;
        this.src = src;
        this.srcLang = srcLang;
        this.trans = trans;
        this.transLang = transLang;
        this.role = role;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public String getTransLang() {
        return transLang;
    }

    public Role getRole() {
        return role;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
