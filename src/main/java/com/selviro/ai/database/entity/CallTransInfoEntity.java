/*
 * Describes one row of the call_trans_info table as a Room entity: a mutable bean holding a key, a
 * record-type code, timestamps, a file path, language fields and several text payloads. Getters
 * and setters read and write single fields, and toString renders all of them for logging. Nothing
 * here validates a value or keeps fields consistent with one another, so callers set each field on
 * their own.
 */
package com.selviro.ai.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "call_trans_info")
public class CallTransInfoEntity {

    /**
     * autoGenerate lets an insert with id 0 receive a database-assigned key in place of the zero.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    @ColumnInfo(name = "title")
    private String title;

    /**
     * Meant to hold one of the RECORD_TYPE_ constants below (0, 1 or 2); nothing in this class
     * rejects other values.
     */
    @ColumnInfo(name = "record_type")
    private int recordType;

    @ColumnInfo(name = "start_time")
    private long startTime;

    @ColumnInfo(name = "end_time")
    private long endTime;

    @ColumnInfo(name = "add_time")
    private long addTime;

    /**
     * Stored on its own; no code here derives it from startTime and endTime, so the three can
     * disagree.
     */
    @ColumnInfo(name = "duration")
    private long duration;

    @ColumnInfo(name = "tag")
    private String tag;

    @ColumnInfo(name = "file_path")
    private String filePath;

    /**
     * This and the following data columns hold opaque text that this class never parses or
     * formats.
     */
    @ColumnInfo(name = "list_data")
    private String listData;

    @ColumnInfo(name = "text_data")
    private String textData;

    @ColumnInfo(name = "summary_data")
    private String summaryData;

    @ColumnInfo(name = "mind_map_data")
    private String mindMapData;

    @ColumnInfo(name = "lang_our")
    private String langOur;

    /**
     * The column name lang_target differs from the field name langOther, so raw SQL must use
     * lang_target.
     */
    @ColumnInfo(name = "lang_target")
    private String langOther;

    /**
     * Record type: unknown
     */
    public static final int RECORD_TYPE_UNKNOWN = 0;

    /**
     * Record type: call translation
     */
    public static final int RECORD_TYPE_CALL_TRANSLATION = 1;
    /**
     * Record type: phone recording
     */
    public static final int RECORD_TYPE_CALL_RECORD = 2;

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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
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

    public String getLangOur() {
        return langOur;
    }

    public void setLangOur(String langOur) {
        this.langOur = langOur;
    }

    /**
     * Returns the value stored in the lang_target column.
     */
    public String getLangOther() {
        return langOther;
    }

    public void setLangOther(String langOther) {
        this.langOther = langOther;
    }

    @Override
    public String toString() {
        // Includes every text payload in full, so the output can be long; a null string prints as
        // 'null' inside the quotes.
        return "CallTransInfoEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", recordType=" + recordType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", addTime=" + addTime +
                ", duration=" + duration +
                ", tag='" + tag + '\'' +
                ", filePath='" + filePath + '\'' +
                ", listData='" + listData + '\'' +
                ", textData='" + textData + '\'' +
                ", summaryData='" + summaryData + '\'' +
                ", mindMapData='" + mindMapData + '\'' +
                ", langOur='" + langOur + '\'' +
                ", langOther='" + langOther + '\'' +
                '}';
    }
}
