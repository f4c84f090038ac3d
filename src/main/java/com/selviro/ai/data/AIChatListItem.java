/*
 * Row model for a text AI chat list. sid and role are set once, while msg, type, audio file path
 * and playing flag can be changed in place.
 */
package com.selviro.ai.data;

/**
 * AI 对话列表项：role 0 为用户，其他为助手
 */
public class AIChatListItem {

    private String sid;
    private int role;
    private String msg;
    private int type;
    private String filePath;
    private boolean isPlaying;

    public AIChatListItem(String sid, int role, String msg) {
        this.sid = sid;
        this.role = role;
        this.msg = msg;
    }

    public String getSid() {
        return sid;
    }

    public int getRole() {
        return role;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Replaces the text rather than appending to it, so callers pass the full text each time.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
