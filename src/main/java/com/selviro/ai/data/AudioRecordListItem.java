/*
 * Mutable bean for one recording row, created with the no-argument constructor and filled through
 * setters; isSel holds the row's selection state and starts false.
 */
package com.selviro.ai.data;

/**
 * 录音列表项
 */
public class AudioRecordListItem {

    /**
     * Stays 0 until setId is called, so an unset id cannot be told apart from an id of 0.
     */
    private long id;
    private String title;
    private long addTime;
    private long duration;
    private boolean isSel;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean isSel) {
        this.isSel = isSel;
    }
}
