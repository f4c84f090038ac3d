package com.selviro.lib.bluetoothconnect.ble;

/**
 * 发送数据回调接口
 * <p>
 * 该接口定义了发送数据操作的回调方法，用于在数据发送成功或失败时进行通知。
 */
public interface SendDataCallback {

    /**
     * 数据发送成功回调方法
     *
     * @param data 发送成功的数据
     */
    void onSuccess(byte[] data);

    /**
     * 数据发送失败回调方法
     *
     * @param throwable 发送失败时的异常信息
     */
    void onFailure(Throwable throwable);

}
