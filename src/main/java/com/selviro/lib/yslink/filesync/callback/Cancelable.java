/*
 * Handle for stopping a pending operation, optionally interrupting work in progress.
 */
package com.selviro.lib.yslink.filesync.callback;

/**
 * 可取消操作
 */
public interface Cancelable {

    void cancel();

    void cancel(boolean mayInterruptIfRunning);
}
