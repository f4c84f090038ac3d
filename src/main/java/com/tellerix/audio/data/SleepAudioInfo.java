/*
 * Wraps the list of sleep audio entries in one Serializable object.
 */
package com.tellerix.audio.data;

import java.io.Serializable;
import java.util.List;

public class SleepAudioInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Public and stored by reference. It is null after the no-argument constructor. Serialization
     * also requires every entry, including any attached status, to be serializable.
     */
    public List<SleepAudioItem> sleepAudioItems;

    public SleepAudioInfo(List<SleepAudioItem> sleepAudioItems) {
        this.sleepAudioItems = sleepAudioItems;
    }

    public SleepAudioInfo() {
    }

    public List<SleepAudioItem> getSleepAudioItems() {
        return sleepAudioItems;
    }

    public void setSleepAudioItems(List<SleepAudioItem> sleepAudioItems) {
        this.sleepAudioItems = sleepAudioItems;
    }

    @Override
    public String toString() {
        return "SleepAudioInfo{" +
                "sleepAudioItems=" + sleepAudioItems +
                '}';
    }
}
