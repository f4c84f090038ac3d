/*
 * Pairs a sleep-sound index with its playback state so the two can be passed and serialized
 * together.
 */
package com.tellerix.audio.data;

import java.io.Serializable;

public class SleepAudioStatusInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private int index;
    /**
     * SleepAudioStatus is an enum, so it serializes by name. The no-argument constructor leaves it
     * null.
     */
    private SleepAudioStatus status;

    public SleepAudioStatusInfo() {
    }

    /**
     * The index is kept as given and is not checked against SleepAudioIndex.
     */
    public SleepAudioStatusInfo(int index, SleepAudioStatus status) {
        this.index = index;
        this.status = status;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public SleepAudioStatus getStatus() {
        return status;
    }

    public void setStatus(SleepAudioStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SleepAudioStatusInfo{" +
                "index=" + index +
                ", status=" + status +
                '}';
    }
}
