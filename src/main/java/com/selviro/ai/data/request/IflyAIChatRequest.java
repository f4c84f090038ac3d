/*
 * Request body for the chat call, laid out as the nested JSON that Gson writes from the private
 * fields. header carries app_id and status 3. parameter.chat.output fixes the output to utf8, raw
 * and json. payload.input carries the caller's text under the same encoding, with status 3. There
 * are no getters: the JSON keys are the field names unless @SerializedName renames them.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * 讯飞AI Chat请求类
 */
public class IflyAIChatRequest {

    private Header header;
    private Parameter parameter;
    private Payload payload;

    /**
     * textBase64 is stored as given, with no encoding or check done here. The caller must pass
     * text that is already Base64.
     */
    public IflyAIChatRequest(String appId, String textBase64) {
        this.header = new Header(appId);
        this.parameter = new Parameter();
        this.payload = new Payload(textBase64);
    }

    /**
     * 请求头
     */
    public static class Header {
        /**
         * Gson writes this field under the snake-case key app_id instead of appId.
         */
        @SerializedName("app_id")
        private String appId;
        private int status = 3;

        public Header(String appId) {
            this.appId = appId;
        }
    }

    /**
     * 请求参数
     */
    public static class Parameter {
        private Chat chat;

        public Parameter() {
            this.chat = new Chat();
        }
    }

    /**
     * Chat配置
     */
    public static class Chat {
        private Output output;

        public Chat() {
            this.output = new Output();
        }
    }

    /**
     * 输出配置
     */
    public static class Output {
        private String encoding = "utf8";
        private String compress = "raw";
        private String format = "json";

        public Output() {
        }
    }

    /**
     * 请求载荷
     */
    public static class Payload {
        private Input input;

        public Payload(String textBase64) {
            this.input = new Input(textBase64);
        }
    }

    /**
     * 输入配置
     */
    public static class Input {
        private String encoding = "utf8";
        private String compress = "raw";
        private String format = "json";
        /**
         * Both Header and Input set status to 3. These are separate fields, so changing one does
         * not change the other.
         */
        private int status = 3;
        private String text;

        public Input(String text) {
            this.text = text;
        }
    }
}
