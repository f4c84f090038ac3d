/*
 * Holds one sleep detection sample: posture and sleep state, plus start time, index, page,
 * timestamp, the owning sleep record id and the chip type. Two families of mode enums exist side
 * by side, and which pair is filled depends on the chip type. The entity constructor reads the
 * stored chip type and decodes the stored posture and state through the matching enum family. The
 * other constructors take one family directly, and each leaves the other pair null.
 */
package com.tellerix.audio.data;

import com.tellerix.audio.constant.SleepChipType;
import com.tellerix.audio.constant.protocol.SleepPostureMode;
import com.tellerix.audio.constant.protocol.SleepStateMode;
import com.tellerix.audio.database.entity.SleepDetectionItemEntity;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepPostureQxwMode;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepStateQxwMode;

public class SleepDetectionItem {
    private int id;
    /**
     * This pair is filled for WQ chips. The QXW pair below stays null in that case.
     */
    private SleepPostureMode sleepPostureMode;
    private SleepStateMode sleepStateMode;
    private long startTime;
    private int index;
    private int page;
    private long timestamp;
    /**
     * This pair is filled for QXW chips. The WQ pair above stays null in that case.
     */
    private SleepPostureQxwMode sleepPostureQxwMode;
    private SleepStateQxwMode sleepStateQxwMode;
    /**
     * Set only by the entity constructor or its setter. Otherwise it stays 0.
     */
    private long sleepRecordId;
    /**
     * Raw chip code as stored. SleepChipType.valueOf turns it into the enum that picks the mode
     * family.
     */
    private int chipType;

    public SleepDetectionItem() {
    }

    /**
     * Takes the WQ enums. It leaves chipType and sleepRecordId at 0 and the QXW modes null.
     */
    public SleepDetectionItem(int id,SleepPostureMode sleepPostureMode, SleepStateMode sleepStateMode, long startTime, int index, int page, long timestamp) {
        this.id = id;
        this.sleepPostureMode = sleepPostureMode;
        this.sleepStateMode = sleepStateMode;
        this.startTime = startTime;
        this.index = index;
        this.page = page;
        this.timestamp = timestamp;
    }

    /**
     * Takes the QXW enums. It differs from the constructor above only in the two mode types, so
     * passing two untyped null literals does not compile as ambiguous.
     */
    public SleepDetectionItem(int id,SleepPostureQxwMode sleepPostureQxwMode, SleepStateQxwMode sleepStateQxwMode, long startTime, int index, int page, long timestamp) {
        this.id = id;
        this.sleepPostureQxwMode = sleepPostureQxwMode;
        this.sleepStateQxwMode = sleepStateQxwMode;
        this.startTime = startTime;
        this.index = index;
        this.page = page;
        this.timestamp = timestamp;
    }

    /**
     * Copies the plain fields first, then sets chipType. This order matters because the branch
     * below reads this.chipType to decide how to decode posture and sleep state.
     */
    public SleepDetectionItem(SleepDetectionItemEntity entity) {
        this.id = entity.getItemId();
        this.startTime=entity.getStartTime();
        this.index=entity.getIndex();
        this.page=entity.getPage();
        this.timestamp=entity.getTimestamp();
        this.sleepRecordId=entity.getSleepRecordId();

        this.chipType=entity.getChipType();
        SleepChipType sleepChipType = SleepChipType.valueOf(this.chipType);
        // The same stored posture and sleep-state ints are decoded by whichever enum family
        // matches the chip. If the chip maps to neither QXW nor WQ, all four mode fields stay
        // null.
        if (sleepChipType==SleepChipType.QXW){
            this.sleepPostureQxwMode = SleepPostureQxwMode.valueOf(entity.getPosture());
            this.sleepStateQxwMode = SleepStateQxwMode.valueOf(entity.getSleepState());
        }else if (sleepChipType==SleepChipType.WQ){
            this.sleepPostureMode = SleepPostureMode.valueOf(entity.getPosture());
            this.sleepStateMode = SleepStateMode.valueOf(entity.getSleepState());
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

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

    public SleepPostureQxwMode getSleepPostureQxwMode() {
        return sleepPostureQxwMode;
    }

    public void setSleepPostureQxwMode(SleepPostureQxwMode sleepPostureQxwMode) {
        this.sleepPostureQxwMode = sleepPostureQxwMode;
    }

    public SleepStateQxwMode getSleepStateQxwMode() {
        return sleepStateQxwMode;
    }

    public void setSleepStateQxwMode(SleepStateQxwMode sleepStateQxwMode) {
        this.sleepStateQxwMode = sleepStateQxwMode;
    }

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

    public int getChipType() {
        return chipType;
    }

    public void setChipType(int chipType) {
        this.chipType = chipType;
    }

    @Override
    public String toString() {
        return "SleepDetectionItem{" +
                "id=" + id +
                ",sleepPostureMode=" + sleepPostureMode +
                ", sleepStateMode=" + sleepStateMode +
                ", startTime=" + startTime +
                ", index=" + index +
                ", page=" + page +
                ", timestamp=" + timestamp +
                '}';
    }
}
