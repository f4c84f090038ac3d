/*
 * Single-method handle through which a caller cancels a request.
 */
package com.selviro.ai.callback;

/**
 * 可取消的请求
 */
public interface Cancellable {
    void cancel();
}
