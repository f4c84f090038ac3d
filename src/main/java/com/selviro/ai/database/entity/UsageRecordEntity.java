/*
 * Room entity for the usage_record table, one row per usage item with its record and feature
 * references, amount, time span and upload state. UsageRecordDao uses upload_status to pick rows
 * to send and rows to purge. It uses create_time to order the pending ones.
 */
package com.selviro.ai.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.selviro.ai.constant.UsageType;

/**
 * One usage record waiting for or past upload (upload_status 0 pending, 1 uploaded).
 */
@Entity(tableName = "usage_record")
public class UsageRecordEntity {

    /**
     * SQLite generates this when the entity is inserted with id 0.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * A string reference, separate from the numeric row id.
     */
    @ColumnInfo(name = "record_id")
    private String recordId;

    @ColumnInfo(name = "feature_id")
    private int featureId;

    @ColumnInfo(name = "usage_type")
    private UsageType usageType;

    @ColumnInfo(name = "value")
    private long value;

    @ColumnInfo(name = "start_time")
    private long startTime;

    @ColumnInfo(name = "end_time")
    private long endTime;

    /**
     * A value of 0 selects the row for getPendingRecords, and 1 lets deleteUploadedRecords remove
     * it. Neither query reaches any other value.
     */
    @ColumnInfo(name = "upload_status")
    private int uploadStatus;

    /**
     * Pending records are sorted ascending by this value, so the smallest comes first in the
     * pending list.
     */
    @ColumnInfo(name = "create_time")
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getFeatureId() {
        return featureId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public UsageType getUsageType() {
        return usageType;
    }

    public void setUsageType(UsageType usageType) {
        this.usageType = usageType;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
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

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
