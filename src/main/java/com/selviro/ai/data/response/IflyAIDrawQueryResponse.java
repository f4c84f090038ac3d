/*
 * Maps a drawing task query reply whose payload reuses the chat response's Payload type, so the
 * result text is read through the same payload.output.text path.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 讯飞绘图任务查询的返回：task_status 4 为完成，payload.output.text 为 Base64 的结果 JSON
 */
public class IflyAIDrawQueryResponse {
    @SerializedName("header")
    private Header header;
    @SerializedName("payload")
    private IflyAIChatResponse.Payload payload;

    public Header getHeader() {
        return header;
    }

    public IflyAIChatResponse.Payload getPayload() {
        return payload;
    }

    public static class Header {
        /**
         * task_status is kept as a String, so compare it against a string value, not an int.
         */
        @SerializedName("task_status")
        private String taskStatus;

        public String getTaskStatus() {
            return taskStatus;
        }
    }
}
