/*
 * Maps the reply to a drawing task creation. Only a header comes back, carrying the result code,
 * the message and the new task ID.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 讯飞绘图创建任务的返回：header 含结果码与任务 ID
 */
public class IflyAIDrawResponse {
    @SerializedName("header")
    private Header header;

    public Header getHeader() {
        return header;
    }

    public static class Header {
        @SerializedName("code")
        private int code;
        @SerializedName("message")
        private String message;
        /**
         * Null when the reply carries no task_id key.
         */
        @SerializedName("task_id")
        private String taskId;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getTaskId() {
            return taskId;
        }
    }
}
