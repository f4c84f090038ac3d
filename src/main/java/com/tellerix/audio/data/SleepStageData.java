package com.tellerix.audio.data;

/**
 * One stretch of a sleep stage on the report chart, from its start to the next one's.
 */
public class SleepStageData {
    private final long timestamp;
    private final long nextTimestamp;
    private final int stage;
    private final String stageName;

    public SleepStageData(long timestamp, long nextTimestamp, int stage, String stageName) {
        this.timestamp = timestamp;
        this.nextTimestamp = nextTimestamp;
        this.stage = stage;
        this.stageName = stageName;
    }

    public int getStage() {
        return stage;
    }
}
