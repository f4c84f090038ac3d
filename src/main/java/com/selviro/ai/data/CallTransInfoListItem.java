/*
 * Call-translation history row. The id, title, add time and duration are fixed in the constructor,
 * and only the isSel selection flag can change.
 */
package com.selviro.ai.data;

/**
 * 通话翻译记录列表项
 */
public class CallTransInfoListItem {

    private long id;
    private String title;
    private long addTime;
    private long duration;
    /**
     * Not a constructor argument, so every new item starts unselected.
     */
    private boolean isSel;

    public CallTransInfoListItem(long id, String title, long addTime, long duration) {
        this.id = id;
        this.title = title;
        this.addTime = addTime;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean isSel) {
        this.isSel = isSel;
    }
}
