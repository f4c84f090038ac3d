/*
 * Gson target for a fast transcription result, in three nested levels. The top level holds the
 * total duration, combinedPhrases with one text per channel, and the phrases list. Each Phrase
 * holds timing, channel, speaker and its Word list. Each Word holds its own text and timing. Every
 * number field is a boxed Long or Integer, so a missing key leaves null rather than 0.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述：Microsoft AI 转写返回模型
 */
public class MsFastTranscriptionResponse {

    /**
     * The duration string is stored as received, and nothing here converts it to or from
     * durationMilliseconds.
     */
    @SerializedName("duration")
    private String duration;

    /**
     * This value is a boxed Long, so it is null when absent. Unboxing it into a long without a
     * null check throws NullPointerException.
     */
    @SerializedName("durationMilliseconds")
    private Long durationMilliseconds;

    /**
     * Each entry pairs a channel number with that channel's full text. The list is null if the key
     * is missing.
     */
    @SerializedName("combinedPhrases")
    private List<CombinedPhrase> combinedPhrases;

    /**
     * Each entry is one timed segment. This is the list to use for per-segment offsets, speakers
     * or words.
     */
    @SerializedName("phrases")
    private List<Phrase> phrases;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Long getDurationMilliseconds() {
        return durationMilliseconds;
    }

    public void setDurationMilliseconds(Long durationMilliseconds) {
        this.durationMilliseconds = durationMilliseconds;
    }

    public List<CombinedPhrase> getCombinedPhrases() {
        return combinedPhrases;
    }

    public void setCombinedPhrases(List<CombinedPhrase> combinedPhrases) {
        this.combinedPhrases = combinedPhrases;
    }

    public List<Phrase> getPhrases() {
        return phrases;
    }

    public void setPhrases(List<Phrase> phrases) {
        this.phrases = phrases;
    }

    /**
     * 组合短语
     */
    public static class CombinedPhrase {
        /**
         * channel is a boxed Integer, so a missing key gives null, not 0.
         */
        @SerializedName("channel")
        private Integer channel;

        @SerializedName("text")
        private String text;

        public Integer getChannel() {
            return channel;
        }

        public void setChannel(Integer channel) {
            this.channel = channel;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * 短语
     */
    public static class Phrase {
        /**
         * Like the top level, a Phrase carries timing in three forms: strings, milliseconds and
         * ticks. Each form is filled independently from its own key.
         */
        @SerializedName("duration")
        private String duration;

        @SerializedName("offset")
        private String offset;

        @SerializedName("text")
        private String text;

        /**
         * text and display are separate keys. Both are read, and neither is derived from the other
         * here.
         */
        @SerializedName("display")
        private String display;

        @SerializedName("offsetMilliseconds")
        private Long offsetMilliseconds;

        @SerializedName("durationMilliseconds")
        private Long durationMilliseconds;

        /**
         * Tick fields are copied as given. No conversion to milliseconds or back happens in this
         * class.
         */
        @SerializedName("offsetInTicks")
        private Long offsetInTicks;

        @SerializedName("durationInTicks")
        private Long durationInTicks;

        @SerializedName("channel")
        private Integer channel;

        /**
         * speaker is a boxed Integer and stays null when the key is absent. Check for null before
         * comparing or unboxing it.
         */
        @SerializedName("speaker")
        private Integer speaker;

        /**
         * The word list is null when the key is absent.
         */
        @SerializedName("words")
        private List<Word> words;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public Long getOffsetMilliseconds() {
            return offsetMilliseconds;
        }

        public void setOffsetMilliseconds(Long offsetMilliseconds) {
            this.offsetMilliseconds = offsetMilliseconds;
        }

        public Long getDurationMilliseconds() {
            return durationMilliseconds;
        }

        public void setDurationMilliseconds(Long durationMilliseconds) {
            this.durationMilliseconds = durationMilliseconds;
        }

        public Long getOffsetInTicks() {
            return offsetInTicks;
        }

        public void setOffsetInTicks(Long offsetInTicks) {
            this.offsetInTicks = offsetInTicks;
        }

        public Long getDurationInTicks() {
            return durationInTicks;
        }

        public void setDurationInTicks(Long durationInTicks) {
            this.durationInTicks = durationInTicks;
        }

        public Integer getChannel() {
            return channel;
        }

        public void setChannel(Integer channel) {
            this.channel = channel;
        }

        public Integer getSpeaker() {
            return speaker;
        }

        public void setSpeaker(Integer speaker) {
            this.speaker = speaker;
        }

        public List<Word> getWords() {
            return words;
        }

        public void setWords(List<Word> words) {
            this.words = words;
        }
    }

    /**
     * 单词信息
     */
    public static class Word {
        /**
         * Word has the same timing fields as Phrase but no display, channel or speaker. Per-word
         * speaker data must come from the enclosing Phrase.
         */
        @SerializedName("duration")
        private String duration;

        @SerializedName("offset")
        private String offset;

        @SerializedName("text")
        private String text;
        @SerializedName("offsetMilliseconds")
        private Long offsetMilliseconds;

        @SerializedName("durationMilliseconds")
        private Long durationMilliseconds;

        @SerializedName("offsetInTicks")
        private Long offsetInTicks;

        @SerializedName("durationInTicks")
        private Long durationInTicks;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Both millisecond fields are boxed and may be null. Adding offset and duration to get an
         * end time needs a null check first.
         */
        public Long getOffsetMilliseconds() {
            return offsetMilliseconds;
        }

        public void setOffsetMilliseconds(Long offsetMilliseconds) {
            this.offsetMilliseconds = offsetMilliseconds;
        }

        public Long getDurationMilliseconds() {
            return durationMilliseconds;
        }

        public void setDurationMilliseconds(Long durationMilliseconds) {
            this.durationMilliseconds = durationMilliseconds;
        }


        public Long getOffsetInTicks() {
            return offsetInTicks;
        }

        public void setOffsetInTicks(Long offsetInTicks) {
            this.offsetInTicks = offsetInTicks;
        }

        public Long getDurationInTicks() {
            return durationInTicks;
        }

        public void setDurationInTicks(Long durationInTicks) {
            this.durationInTicks = durationInTicks;
        }

        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }
}
