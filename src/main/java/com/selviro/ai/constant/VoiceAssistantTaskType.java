/*
 * Tells which VoiceAssistantTask fields apply: a task code or a target activity class.
 */
package com.selviro.ai.constant;

/**
 * 语音助手任务类型：通用任务或跳转页面
 */
public enum VoiceAssistantTaskType {
    COMMON, JUMP_ACTIVITY
}
