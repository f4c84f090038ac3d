/*
 * Room entity for the simul_interp_info table; SimulInterpInfoDao_Impl reads and writes it field
 * by field through these getters and setters.
 */
package com.selviro.ai.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One simultaneous-interpretation session; data holds the JSON list of its segments.
 */
@Entity(tableName = "simul_interp_info")
public class SimulInterpInfoEntity {

    /**
     * An id of 0 is bound through nullif and becomes NULL, so SQLite assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * The four string columns may be null; the DAO binds and reads them as SQL NULL.
     */
    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "data")
    private String data;

    @ColumnInfo(name = "src_language")
    private String srcLanguage;

    @ColumnInfo(name = "tran_language")
    private String tranLanguage;

    /**
     * The times are primitive longs, so an unset time is stored as 0 rather than NULL.
     */
    @ColumnInfo(name = "start_time")
    private long startTime;

    @ColumnInfo(name = "end_time")
    private long endTime;

    public long getId() {
        return id;
    }

    /**
     * The DAO calls this with the stored id when rows are read back.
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public String getTranLanguage() {
        return tranLanguage;
    }

    public void setTranLanguage(String tranLanguage) {
        this.tranLanguage = tranLanguage;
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
}
