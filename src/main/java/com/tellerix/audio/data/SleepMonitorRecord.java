/*
 * Copies the id, start time and end time out of a database entity into final fields when it is
 * built. Later changes to the entity do not reach this object, and a null entity throws.
 */
package com.tellerix.audio.data;

import com.tellerix.audio.database.entity.SleepMonitorRecordEntity;

/**
 * One sleep record as the report screen lists it.
 */
public class SleepMonitorRecord {
    private final long id;
    private final long startTime;
    private final long endTime;

    public SleepMonitorRecord(SleepMonitorRecordEntity entity) {
        this.id = entity.getId();
        this.startTime = entity.getStartTime();
        this.endTime = entity.getEndTime();
    }

    public long getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
