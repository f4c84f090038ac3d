/*
 * Mutable bean for one record-card recording row, built empty and filled through setters; tag is
 * free text and isSel tracks selection, starting false.
 */
package com.selviro.ai.data;

/**
 * 录音卡录音列表项
 */
public class CardRecordListItem {

    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String title;
    private long addTime;
    private String tag;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean isSel) {
        this.isSel = isSel;
    }
}
