package com.tellerix.audio.data.response;

import java.util.List;

/**
 * Reply of the list of sleep audio that can be put on the earbuds.
 */
public class SleepAudioListResponse {
    private int errorCode;
    private List<SleepAudioData> data;

    public int getErrorCode() {
        return errorCode;
    }

    public List<SleepAudioData> getData() {
        return data;
    }

    public void setData(List<SleepAudioData> data) {
        this.data = data;
    }
}
