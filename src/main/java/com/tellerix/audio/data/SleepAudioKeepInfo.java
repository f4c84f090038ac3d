/*
 * Pairs a SleepAudioKeep setting with an hour count. It is not Serializable, unlike the other
 * sleep audio holders.
 */
package com.tellerix.audio.data;

import com.tellerix.audio.constant.protocol.SleepAudioKeep;

public class SleepAudioKeepInfo {
    private SleepAudioKeep sleepAudioKeep;
    /**
     * Stored as given, with no range check. The no-argument constructor leaves it at 0 and
     * sleepAudioKeep null.
     */
    private int hour;

    public SleepAudioKeepInfo() {
    }

    public SleepAudioKeepInfo(SleepAudioKeep sleepAudioKeep, int hour) {
        this.sleepAudioKeep = sleepAudioKeep;
        this.hour = hour;
    }

    public SleepAudioKeep getSleepAudioKeep() {
        return sleepAudioKeep;
    }

    public void setSleepAudioKeep(SleepAudioKeep sleepAudioKeep) {
        this.sleepAudioKeep = sleepAudioKeep;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    @Override
    public String toString() {
        return "SleepAudioKeepInfo{" +
                "sleepAudioKeep=" + sleepAudioKeep +
                ", hour=" + hour +
                '}';
    }
}
