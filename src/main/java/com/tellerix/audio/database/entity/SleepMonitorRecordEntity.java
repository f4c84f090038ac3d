package com.tellerix.audio.database.entity;

import com.tellerix.audio.util.DateUtil;

/**
 * One night's sleep record of a device (table sleep_monitor_record). Its id is the start time,
 * which the record's detection items store as their sleepRecordId; date is the start day
 * (yyyy-MM-dd, local time) the report screen looks records up by.
 */
public class SleepMonitorRecordEntity {
    private long id;
    private String deviceMac;
    private String date;
    private long startTime;
    private long endTime;
    /**
     * Number of one-minute detection items.
     */
    private int count;
    /**
     * Whether the record was read whole from the device.
     */
    private boolean complete;

    public SleepMonitorRecordEntity() {
    }

    public SleepMonitorRecordEntity(long id, String deviceMac, long startTime, long endTime, int count, boolean complete) {
        this.id = id;
        this.deviceMac = deviceMac;
        this.date = DateUtil.convertToDate(startTime);
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
        this.complete = complete;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
