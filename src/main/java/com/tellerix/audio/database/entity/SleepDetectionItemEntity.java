/*
 * A mutable record of one sleep detection sample, holding nine plain values plus a database key.
 * The values are set either all at once through the full constructor or one by one through the
 * setters, and every getter returns exactly what was last stored. Nothing here validates, converts
 * or links values, so sleepRecordId is only a number that callers match to its record.
 */
package com.tellerix.audio.database.entity;

public class SleepDetectionItemEntity {
    /**
     * Boxed Long, so the key stays null after either constructor until setId is called, while the
     * primitive fields start at 0.
     */
    private Long id;
    private int itemId;

    private long sleepRecordId;

    private long timestamp;
    private int sleepState;
    private int posture;
    private int page;
    private int index;
    private long startTime;
    private int chipType;

    public SleepDetectionItemEntity() {

    }

    /**
     * Takes every field except id, in declaration order; six of the parameters are int, so
     * swapping two of them still compiles.
     */
    public SleepDetectionItemEntity(int itemId, long sleepRecordId, long timestamp, int sleepState, int posture, int page, int index, long startTime, int chipType) {
        this.itemId = itemId;
        this.sleepRecordId = sleepRecordId;
        this.timestamp = timestamp;
        this.sleepState = sleepState;
        this.posture = posture;
        this.page = page;
        this.index = index;
        this.startTime = startTime;
        this.chipType = chipType;
    }
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public long getSleepRecordId() {
        return sleepRecordId;
    }

    public void setSleepRecordId(long sleepRecordId) {
        this.sleepRecordId = sleepRecordId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSleepState() {
        return sleepState;
    }

    public void setSleepState(int sleepState) {
        this.sleepState = sleepState;
    }

    public int getPosture() {
        return posture;
    }

    public void setPosture(int posture) {
        this.posture = posture;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getChipType() {
        return chipType;
    }

    public void setChipType(int chipType) {
        this.chipType = chipType;
    }

}
