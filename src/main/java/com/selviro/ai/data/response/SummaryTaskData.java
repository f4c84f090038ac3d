/*
 * task_info is typed as a plain Object, so Gson builds it from generic maps and lists, while
 * task_result is bound to the TaskResult type.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * 讯飞摘要任务结果：任务信息与结果（TaskResult）
 */
public class SummaryTaskData {
    @SerializedName("task_info")
    private Object taskInfo;
    @SerializedName("task_result")
    private TaskResult taskResult;

    public Object getTaskInfo() {
        return taskInfo;
    }

    public TaskResult getTaskResult() {
        return taskResult;
    }
}
