/*
 * Result of a recorded-audio transcription: order id, duration, full text and a list of timed
 * segments, with an audio file path attached afterwards through its setter. The outer fields other
 * than the path are fixed, while each segment's start and end times can be shifted after creation.
 */
package com.selviro.ai.data;

import java.util.List;

/**
 * 录音文件转写结果：订单号、时长（毫秒）、全文与分段
 */
public class RAASRData {
    private String orderId;
    private long duration;
    private String textData;
    /**
     * The constructor stores the list reference as given, so the caller and this object share the
     * same list; it may be null.
     */
    private List<RAASRPartData> partDataList;
    private String audioFilePath;

    public RAASRData(String orderId, long duration, String textData, List<RAASRPartData> partDataList) {
        this.orderId = orderId;
        this.duration = duration;
        this.textData = textData;
        this.partDataList = partDataList;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getDuration() {
        return duration;
    }

    public String getTextData() {
        return textData;
    }

    public List<RAASRPartData> getPartDataList() {
        return partDataList;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    /**
     * 一段转写：文字、起止时间（毫秒），分声道转写时带声道号
     */
    public static class RAASRPartData {
        private String data;
        private long startTime;
        private long endTime;
        /**
         * Boxed so that null can mean no channel, which is what the three-argument constructor
         * passes; unboxing it without a null check throws.
         */
        private Integer channel;

        public RAASRPartData(String data, long startTime, long endTime) {
            this(data, startTime, endTime, null);
        }

        public RAASRPartData(String data, long startTime, long endTime, Integer channel) {
            this.data = data;
            this.startTime = startTime;
            this.endTime = endTime;
            this.channel = channel;
        }

        public String getData() {
            return data;
        }

        public long getStartTime() {
            return startTime;
        }

        /**
         * Lets a segment be retimed after creation; no check ties startTime to endTime, so callers
         * keep their order.
         */
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public Integer getChannel() {
            return channel;
        }
    }
}
