package com.selviro.lib.yslink.protocol.callback;

/**
 * 事件结果回调; 用于携带结果返回给外部
 *
 * @param <T> 结果类型
 */
public interface OnResultCallback<T> {

    void onSuccess(T event);

    /**
     * Receives the error when the operation yields no result.
     */
    void onFailure(Throwable throwable);

}
