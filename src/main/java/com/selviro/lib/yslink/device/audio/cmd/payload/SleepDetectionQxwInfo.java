/*
 * Mutable value object for one sleep-detection record built on the Qxw posture and state enums,
 * with an id, start time, index, page, timestamp and sleep record id alongside. Nothing here reads
 * or writes protocol bytes; values go in through the constructor or setters and come out unchanged
 * through the getters.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.device.audio.cmd.enums.SleepPostureQxwMode;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepStateQxwMode;

/**
 * 设备上传睡眠检测的睡眠姿态和睡眠状态的封装类
 */
public class SleepDetectionQxwInfo {
    private int id;
    private SleepPostureQxwMode sleepPostureQxwMode;
    private SleepStateQxwMode sleepStateQxwMode;
    private long startTime;
    private int index;
    private int page;
    private long timestamp;
    /**
     * The seven-argument constructor leaves this field out, so it reads 0 unless setSleepRecordId
     * is called.
     */
    private long sleepRecordId;


    /**
     * With this constructor both enum fields start as null and all numeric fields start as 0.
     */
    public SleepDetectionQxwInfo() {

    }

    /**
     * Argument order matters: startTime and timestamp are both long, and index and page are both
     * int, so swapping either pair still compiles without error.
     */
    public SleepDetectionQxwInfo(int id, SleepPostureQxwMode sleepPostureQxwMode, SleepStateQxwMode sleepStateQxwMode, long startTime, int index, int page, long timestamp) {
        this.id = id;
        this.sleepPostureQxwMode = sleepPostureQxwMode;
        this.sleepStateQxwMode = sleepStateQxwMode;
        this.startTime = startTime;
        this.index = index;
        this.page = page;
        this.timestamp = timestamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Stores the reference as given, null included.
     */
    public void setSleepPostureQxwMode(SleepPostureQxwMode sleepPostureQxwMode) {
        this.sleepPostureQxwMode = sleepPostureQxwMode;
    }

    public SleepPostureQxwMode getSleepPostureQxwMode() {
        return sleepPostureQxwMode;
    }

    public void setSleepStateQxwMode(SleepStateQxwMode sleepStateQxwMode) {
        this.sleepStateQxwMode = sleepStateQxwMode;
    }

    public SleepStateQxwMode getSleepStateQxwMode() {
        return sleepStateQxwMode;
    }

    /**
     * No unit or range check is made here or in the other numeric setters.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSleepRecordId() {
        return sleepRecordId;
    }

    public void setSleepRecordId(long sleepRecordId) {
        this.sleepRecordId = sleepRecordId;
    }

    @Override
    public String toString() {
        // Enum fields print through their own toString, or as "null" when unset.
        return "SleepDetectionQxwInfo{" +
                "id=" + id +
                ",sleepPostureQxwMode=" + sleepPostureQxwMode +
                ", sleepStateQxwMode=" + sleepStateQxwMode +
                ", startTime=" + startTime +
                ", index=" + index +
                ", page=" + page +
                ", timestamp=" + timestamp +
                ", sleepRecordId=" + sleepRecordId +
                '}';
    }
}
