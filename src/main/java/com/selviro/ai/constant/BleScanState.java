package com.selviro.ai.constant;

/**
 * BLE 扫描状态
 */
public enum BleScanState {
    START, STOP
}
