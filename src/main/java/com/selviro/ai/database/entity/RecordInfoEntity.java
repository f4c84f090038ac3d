/*
 * Room entity mapped to the record_info table, one row per recording with its timing, file
 * location, language and stored text fields. Room reads and writes the private fields through the
 * public getters and setters, so each persisted field needs both.
 */
package com.selviro.ai.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One recording: its audio file, transcript (text and JSON parts), summary and mind map.
 */
@Entity(tableName = "record_info")
public class RecordInfoEntity {

    /**
     * With autoGenerate and a primitive long, an id of 0 is treated as unset on insert, so SQLite
     * assigns the next id. Set a non-zero id only to target an existing row.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    @ColumnInfo(name = "title")
    private String title;

    /**
     * Stored as a plain integer; its values are not checked here.
     */
    @ColumnInfo(name = "record_type")
    private int recordType;

    /**
     * Primitive long time fields default to 0 when never set.
     */
    @ColumnInfo(name = "start_time")
    private long startTime;

    @ColumnInfo(name = "end_time")
    private long endTime;

    @ColumnInfo(name = "add_time")
    private long addTime;

    @ColumnInfo(name = "duration")
    private long duration;

    @ColumnInfo(name = "tag")
    private String tag;

    /**
     * String fields may be null and are stored as SQL NULL.
     */
    @ColumnInfo(name = "file_path")
    private String filePath;

    @ColumnInfo(name = "lang")
    private String lang;

    @ColumnInfo(name = "text_data")
    private String textData;

    @ColumnInfo(name = "list_data")
    private String listData;

    @ColumnInfo(name = "summary_data")
    private String summaryData;

    @ColumnInfo(name = "mind_map_data")
    private String mindMapData;

    public long getId() {
        return id;
    }

    /**
     * Room calls setId when it builds an entity from a query row.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTextData() {
        return textData;
    }

    public void setTextData(String textData) {
        this.textData = textData;
    }

    public String getListData() {
        return listData;
    }

    public void setListData(String listData) {
        this.listData = listData;
    }

    public String getSummaryData() {
        return summaryData;
    }

    public void setSummaryData(String summaryData) {
        this.summaryData = summaryData;
    }

    public String getMindMapData() {
        return mindMapData;
    }

    public void setMindMapData(String mindMapData) {
        this.mindMapData = mindMapData;
    }
}
