/*
 * Five lifecycle values, wrapped by StateInfo when passed around.
 */
package com.selviro.ai.constant;

/**
 * 设备或会话的运行状态
 */
public enum State {
    IDLE, STARTING, RUNNING, STOPPED, START_FAILED
}
