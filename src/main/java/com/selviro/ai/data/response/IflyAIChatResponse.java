/*
 * Maps the chat service reply into nested Header, Payload and Output classes. header.code and
 * header.message carry the result. payload.output.text holds the Base64 reply, which still has to
 * be decoded and parsed as JSON again before its content can be used.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 讯飞对话接口返回：header 为结果码，payload.output.text 为 Base64 的回复 JSON
 */
public class IflyAIChatResponse {
    @SerializedName("header")
    private Header header;
    @SerializedName("payload")
    private Payload payload;

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Header {
        @SerializedName("code")
        private int code;
        @SerializedName("message")
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Payload {
        @SerializedName("output")
        private Output output;

        public Output getOutput() {
            return output;
        }
    }

    /**
     * Payload and Output are also reused by the drawing task query response, so any change to them
     * changes that parse too.
     */
    public static class Output {
        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }
}
