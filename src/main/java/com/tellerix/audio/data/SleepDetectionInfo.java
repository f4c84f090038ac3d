/*
 * Wraps a list of sleep detection records in one object. It has no no-argument constructor, so a
 * list, possibly null, must be supplied at creation.
 */
package com.tellerix.audio.data;

import java.util.List;

public class SleepDetectionInfo {

    private List<SleepDetectionItem> sleepDetectionItems;

    /**
     * Stores the caller's list by reference, so later changes to that list show through the
     * getter.
     */
    public SleepDetectionInfo(List<SleepDetectionItem> sleepDetectionItems) {
        this.sleepDetectionItems = sleepDetectionItems;
    }

    public List<SleepDetectionItem> getSleepDetectionItems() {
        return sleepDetectionItems;
    }

    public void setSleepDetectionItems(List<SleepDetectionItem> sleepDetectionItems) {
        this.sleepDetectionItems = sleepDetectionItems;
    }

    @Override
    public String toString() {
        return "SleepDetectionInfo{" +
                "sleepDetectionItems=" + sleepDetectionItems +
                '}';
    }

}
