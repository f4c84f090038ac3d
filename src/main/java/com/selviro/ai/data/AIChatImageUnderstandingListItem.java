/*
 * Mutable row model for an image-understanding chat list. sid, role and msg are fixed at
 * construction, and msg stays null with the two-argument constructor. Type, status, file path and
 * the playing flag change as the row updates.
 */
package com.selviro.ai.data;

/**
 * 图片理解对话列表项：role 0 为用户，其他为助手
 */
public class AIChatImageUnderstandingListItem {

    private String sid;
    private int role;
    private String msg;
    private int type;
    /**
     * Defaults to 0, so a freshly built item already allows canSendText until a non-zero status is
     * set.
     */
    private int status;
    private String filePath;
    private boolean isPlaying;
    private boolean maxChatLimitError;

    /**
     * Leaves msg null; type and status start at 0 as with the other constructor.
     */
    public AIChatImageUnderstandingListItem(String sid, int role) {
        this.sid = sid;
        this.role = role;
    }

    public AIChatImageUnderstandingListItem(String sid, int role, String msg) {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public boolean isMaxChatLimitError() {
        return maxChatLimitError;
    }

    /**
     * 状态为 0（未在生成）时可以继续发送文字
     */
    public boolean canSendText() {
        // Any non-zero status blocks sending, whatever that value means.
        return status == 0;
    }
}
