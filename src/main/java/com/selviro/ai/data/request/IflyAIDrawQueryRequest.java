/*
 * Body for querying a drawing task. It holds only a header with app_id and task_id, written under
 * snake-case keys.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * 讯飞AI智能画图查询请求类
 */
public class IflyAIDrawQueryRequest {

    private Header header;

    /**
     * Neither argument is checked, so a null id reaches the header as null.
     */
    public IflyAIDrawQueryRequest(String appId, String taskId) {
        this.header = new Header(appId, taskId);
    }

    /**
     * 请求头
     */
    public static class Header {
        @SerializedName("app_id")
        private String appId;
        @SerializedName("task_id")
        private String taskId;

        public Header(String appId, String taskId) {
            this.appId = appId;
            this.taskId = taskId;
        }
    }
}
