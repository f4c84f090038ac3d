/*
 * Describes one voice-assistant action in one of two shapes: a task code with an optional
 * strategy, or an activity class to open. The type enum tells callers which fields apply, and
 * content is the only mutable field, attachable after construction.
 */
package com.selviro.ai.data;

import android.app.Activity;
import com.selviro.ai.constant.VoiceAssistantTaskType;

/**
 * 语音助手任务：通用任务码或要打开的页面
 */
public class VoiceAssistantTask {

    private VoiceAssistantTaskType voiceAssistantTaskType;
    private int taskCode;
    /**
     * Stays 0 when built with either of the other two constructors.
     */
    private int strategy;
    private Class<? extends Activity> targetActivityClass;
    private String content;

    public VoiceAssistantTask(VoiceAssistantTaskType voiceAssistantTaskType, int taskCode) {
        this.voiceAssistantTaskType = voiceAssistantTaskType;
        this.taskCode = taskCode;
    }

    public VoiceAssistantTask(VoiceAssistantTaskType voiceAssistantTaskType, int taskCode, int strategy) {
        this.voiceAssistantTaskType = voiceAssistantTaskType;
        this.taskCode = taskCode;
        this.strategy = strategy;
    }

    /**
     * Leaves taskCode and strategy at 0; the other constructors leave targetActivityClass null.
     */
    public VoiceAssistantTask(VoiceAssistantTaskType voiceAssistantTaskType, Class<? extends Activity> targetActivityClass) {
        this.voiceAssistantTaskType = voiceAssistantTaskType;
        this.targetActivityClass = targetActivityClass;
    }

    public VoiceAssistantTaskType getVoiceAssistantTaskType() {
        return voiceAssistantTaskType;
    }

    public int getTaskCode() {
        return taskCode;
    }

    public int getStrategy() {
        return strategy;
    }

    public Class<? extends Activity> getTargetActivityClass() {
        return targetActivityClass;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
