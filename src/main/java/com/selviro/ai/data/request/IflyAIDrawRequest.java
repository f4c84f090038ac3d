/*
 * Request body for text-to-image drawing, built the same way as the chat request. header carries
 * app_id, status 3, and "default" for both channel and callback_url. parameter.tti fixes the image
 * settings. payload.input wraps the caller's text. Only appId and text vary, so changing any image
 * option means editing the defaults here.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * 讯飞AI智能画图请求类
 */
public class IflyAIDrawRequest {

    private Header header;
    private Parameter parameter;
    private Payload payload;

    public IflyAIDrawRequest(String appId, String text) {
        this.header = new Header(appId);
        this.parameter = new Parameter();
        this.payload = new Payload(text);
    }

    /**
     * 请求头
     */
    public static class Header {
        @SerializedName("app_id")
        private String appId;
        private int status = 3;
        /**
         * Both channel and callback_url are sent as the literal "default".
         */
        private String channel = "default";
        @SerializedName("callback_url")
        private String callbackUrl = "default";

        public Header(String appId) {
            this.appId = appId;
        }
    }

    /**
     * 请求参数
     */
    public static class Parameter {
        private Tti tti;

        public Parameter() {
            this.tti = new Tti();
        }
    }

    /**
     * 文生图配置
     */
    public static class Tti {
        /**
         * Each request asks for one 1024x1024 high-quality PNG from the named model. The Tti
         * constructor takes no arguments, so these values cannot be set per call.
         */
        private int n = 1;
        private String size = "1024x1024";
        private String quality = "high";
        @SerializedName("output_format")
        private String outputFormat = "png";
        private String model = "gpt-image-1.5";
        private Output output;

        public Tti() {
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

        public Payload(String text) {
            this.input = new Input(text);
        }
    }

    /**
     * 输入配置
     */
    public static class Input {
        private String encoding = "utf8";
        private String compress = "raw";
        /**
         * The input format is "plain", while the output's is "json". The constructor stores text
         * exactly as given.
         */
        private String format = "plain";
        private int status = 3;
        private String text;

        public Input(String text) {
            this.text = text;
        }
    }
}
