package com.tellerix.audio.data.response;

import java.util.List;

/**
 * Reply of the list of sleep audio that can be put on the earbuds.
 */
public class SleepAudioListResponse {
    private List<SleepAudioData> data;

    public List<SleepAudioData> getData() {
        return data;
    }
}
