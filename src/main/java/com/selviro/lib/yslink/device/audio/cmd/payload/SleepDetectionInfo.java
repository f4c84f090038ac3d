/*
 * Plain mutable holder for one sleep-detection record, pairing a posture mode and a sleep state
 * mode with an id, start time, index, page, timestamp and sleep record id. It does no encoding or
 * parsing of its own; callers fill it through the constructor or setters and read it back through
 * the getters.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.device.audio.cmd.enums.SleepPostureMode;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepStateMode;

/**
 * 设备上传睡眠检测的睡眠姿态和睡眠状态的封装类
 */
public class SleepDetectionInfo {
    private int id;
    private SleepPostureMode sleepPostureMode;
    private SleepStateMode sleepStateMode;
    private long startTime;
    private int index;
    private int page;
    private long timestamp;
    private long sleepRecordId;


    /**
     * Leaves both modes null and every number 0 until the setters run.
     */
    public SleepDetectionInfo() {

    }

    /**
     * Sets every field except sleepRecordId, which stays 0 until setSleepRecordId is called.
     */
    public SleepDetectionInfo(int id, SleepPostureMode sleepPostureMode, SleepStateMode sleepStateMode, long startTime, int index, int page, long timestamp) {
        this.id = id;
        this.sleepPostureMode = sleepPostureMode;
        this.sleepStateMode = sleepStateMode;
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
     * Any value, null included, is stored as given, and the getter returns the same reference.
     */
    public void setSleepPostureMode(SleepPostureMode sleepPostureMode) {
        this.sleepPostureMode = sleepPostureMode;
    }

    public SleepPostureMode getSleepPostureMode() {
        return sleepPostureMode;
    }

    public void setSleepStateMode(SleepStateMode sleepStateMode) {
        this.sleepStateMode = sleepStateMode;
    }

    public SleepStateMode getSleepStateMode() {
        return sleepStateMode;
    }

    /**
     * Stored as given; the class applies no unit or range check to start time, timestamp, index or
     * page.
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
        // A null mode prints as "null", since string concatenation renders null references that
        // way.
        return "SleepDetectionInfo{" +
                "id=" + id +
                ",sleepPostureMode=" + sleepPostureMode +
                ", sleepStateMode=" + sleepStateMode +
                ", startTime=" + startTime +
                ", index=" + index +
                ", page=" + page +
                ", timestamp=" + timestamp +
                ", sleepRecordId=" + sleepRecordId +
                '}';
    }
}
