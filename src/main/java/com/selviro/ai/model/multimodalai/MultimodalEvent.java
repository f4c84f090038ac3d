/*
 * Holds one event from a conversation model's stream, tagged with a Kind along with the type
 * string and raw JSON it came from. A Builder fixes kind, type and raw JSON up front and lets the
 * other fields be set in any order. build copies the builder's fields into an immutable event.
 * Audio and image arrays are copied on build and again by each getter, so changing the builder's
 * array afterwards or a returned array never alters the event. Strings and arrays that were never
 * set stay null, and outputIndex defaults to -1.
 */
package com.selviro.ai.model.multimodalai;

import java.util.Arrays;

public final class MultimodalEvent {

    private final Kind kind;
    private final String type;
    private final String rawJson;
    private final String eventId;
    private final String responseId;
    private final String itemId;
    /**
     * Is -1 when the builder never set it; 0 is a real index.
     */
    private final int outputIndex;
    private final String callId;
    private final String functionName;
    private final String arguments;
    private final String text;
    private final String stash;
    private final byte[] audio;
    private final byte[] image;
    private final String errorType;
    private final String errorCode;
    private final String errorMessage;
    private final String errorParameter;

    private MultimodalEvent(Builder builder) {
        this.kind = builder.kind;
        this.type = builder.type;
        this.rawJson = builder.rawJson;
        this.eventId = builder.eventId;
        this.responseId = builder.responseId;
        this.itemId = builder.itemId;
        this.outputIndex = builder.outputIndex;
        this.callId = builder.callId;
        this.functionName = builder.functionName;
        this.arguments = builder.arguments;
        this.text = builder.text;
        this.stash = builder.stash;
        // This copy means later writes to the array passed to the builder do not reach the event;
        // a null array stays null instead of becoming empty.
        this.audio = builder.audio == null ? null : Arrays.copyOf(builder.audio, builder.audio.length);
        this.image = builder.image == null ? null : Arrays.copyOf(builder.image, builder.image.length);
        this.errorType = builder.errorType;
        this.errorCode = builder.errorCode;
        this.errorMessage = builder.errorMessage;
        this.errorParameter = builder.errorParameter;
    }

    public Kind getKind() {
        return kind;
    }

    public String getType() {
        return type;
    }

    public String getRawJson() {
        return rawJson;
    }

    public String getEventId() {
        return eventId;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getItemId() {
        return itemId;
    }

    public int getOutputIndex() {
        return outputIndex;
    }

    public String getCallId() {
        return callId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getArguments() {
        return arguments;
    }

    public String getText() {
        return text;
    }

    public String getStash() {
        return stash;
    }

    /**
     * Returns a fresh copy on every call, so reading a 4800-byte chunk twice copies 9600 bytes;
     * callers that modify the result affect only their own copy.
     */
    public byte[] getAudio() {
        return audio == null ? null : Arrays.copyOf(audio, audio.length);
    }

    public byte[] getImage() {
        return image == null ? null : Arrays.copyOf(image, image.length);
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorParameter() {
        return errorParameter;
    }

    /**
     * Kind is the parsed category, while getType keeps the source type string, which is the only
     * way to tell UNKNOWN events apart.
     */
    public enum Kind {
        SESSION_CREATED,
        SESSION_UPDATED,
        INPUT_SPEECH_STARTED,
        INPUT_SPEECH_STOPPED,
        INPUT_IMAGE_APPENDED,
        INPUT_COMMITTED,
        INPUT_CLEARED,
        INPUT_TRANSCRIPT_DELTA,
        INPUT_TRANSCRIPT_DONE,
        RESPONSE_CREATED,
        OUTPUT_TEXT_DELTA,
        OUTPUT_TEXT_DONE,
        OUTPUT_AUDIO_DELTA,
        OUTPUT_AUDIO_DONE,
        FUNCTION_ARGUMENTS_DELTA,
        FUNCTION_ARGUMENTS_DONE,
        RESPONSE_DONE,
        ERROR,
        UNKNOWN
    }

    public static final class Builder {

        /**
         * These three are final and set only by the constructor, so every event carries them,
         * though any of them may be null because nothing checks them.
         */
        private final Kind kind;
        private final String type;
        private final String rawJson;
        private String eventId;
        private String responseId;
        private String itemId;
        /**
         * Starts at -1 so that an index that was never set can be told apart from index 0.
         */
        private int outputIndex = -1;
        private String callId;
        private String functionName;
        private String arguments;
        private String text;
        private String stash;
        private byte[] audio;
        private byte[] image;
        private String errorType;
        private String errorCode;
        private String errorMessage;
        private String errorParameter;

        public Builder(Kind kind, String type, String rawJson) {
            this.kind = kind;
            this.type = type;
            this.rawJson = rawJson;
        }

        public Builder eventId(String value) {
            this.eventId = value;
            return this;
        }

        public Builder responseId(String value) {
            this.responseId = value;
            return this;
        }

        public Builder itemId(String value) {
            this.itemId = value;
            return this;
        }

        public Builder outputIndex(int value) {
            this.outputIndex = value;
            return this;
        }

        public Builder callId(String value) {
            this.callId = value;
            return this;
        }

        public Builder functionName(String value) {
            this.functionName = value;
            return this;
        }

        public Builder arguments(String value) {
            this.arguments = value;
            return this;
        }

        public Builder text(String value) {
            this.text = value;
            return this;
        }

        public Builder stash(String value) {
            this.stash = value;
            return this;
        }

        /**
         * Stores the caller's array without copying; the copy happens at build, so changes made to
         * the array before build do show up in the event.
         */
        public Builder audio(byte[] value) {
            this.audio = value;
            return this;
        }

        public Builder image(byte[] value) {
            this.image = value;
            return this;
        }

        public Builder errorType(String value) {
            this.errorType = value;
            return this;
        }

        public Builder errorCode(String value) {
            this.errorCode = value;
            return this;
        }

        public Builder errorMessage(String value) {
            this.errorMessage = value;
            return this;
        }

        public Builder errorParameter(String value) {
            this.errorParameter = value;
            return this;
        }

        /**
         * Each call creates a new event with its own array copies, so one builder can produce
         * several events, and later setter calls do not affect events already built.
         */
        public MultimodalEvent build() {
            return new MultimodalEvent(this);
        }
    }
}
