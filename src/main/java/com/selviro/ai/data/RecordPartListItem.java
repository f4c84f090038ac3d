/*
 * Transcript segment row with text and time fixed at construction. Role and the marked flag come
 * from the five-argument constructor, and only the marked flag can change later.
 */
package com.selviro.ai.data;

/**
 * 录音分段：文字、时间（毫秒）、角色与标记
 */
public class RecordPartListItem {

    private String id;
    private String data;
    private long time;
    private int role;
    private boolean isMarked;

    /**
     * Leaves role at 0 and isMarked false.
     */
    public RecordPartListItem(String id, String data, long time) {
        this.id = id;
        this.data = data;
        this.time = time;
    }

    public RecordPartListItem(String id, String data, long time, int role, boolean isMarked) {
        this.id = id;
        this.data = data;
        this.time = time;
        this.role = role;
        this.isMarked = isMarked;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    public int getRole() {
        return role;
    }

    public boolean isMarked() {
        return isMarked;
    }

    public void setMarked(boolean isMarked) {
        this.isMarked = isMarked;
    }
}
