/*
 * Holds one sleep record as raw byte arrays: a timestamp, a list of data chunks appended one at a
 * time, and a score. Nothing here decodes the bytes.
 */
package com.selviro.lib.yslink.device.audio.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SleepStage {
    private byte[] timeStamp;
    private List<byte[]> sleepDataList;
    private byte[] sleepScore;

    public SleepStage() {
        this.sleepDataList = new ArrayList<>();
    }

    public byte[] getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(byte[] timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<byte[]> getSleepDataList() {
        // Returns the live list, so any change the caller makes shows up in this object.
        return sleepDataList;
    }

    public void addSleepData(byte[] sleepData) {
        this.sleepDataList.add(sleepData);
    }

    public byte[] getSleepScore() {
        return sleepScore;
    }

    public void setSleepScore(byte[] sleepScore) {
        this.sleepScore = sleepScore;
    }

    @Override
    public String toString() {
        // Prints only the chunk count, not the chunk bytes; a null timestamp or score prints as
        // null.
        return "SleepStage{" +
                "timeStamp=" + Arrays.toString(timeStamp) +
                ", sleepDataList.size=" + sleepDataList.size() +
                ", sleepScore=" + Arrays.toString(sleepScore) +
                '}';
    }
}
