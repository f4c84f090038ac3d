/*
 * Holds one BLE write request (target, payload, split settings, timeout in milliseconds, retry
 * budget) together with a one-shot result channel. A sender thread blocks in waitForResult on a
 * CountDownLatch of count 1 until notifyResultSuccess or notifyResultFailure counts it down, or
 * until the timeout elapses. Each notify method also hands the outcome to an optional
 * SendDataCallback on the main thread through TaskEngine. startWriteTimeout schedules a delayed
 * main-thread task that fails the send unless it is cancelled first. The latch is final and is
 * never reset, so an instance serves a single send.
 */
package com.selviro.lib.bluetoothconnect.ble;

import com.selviro.lib.bluetoothconnect.task.TaskEngine;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 发送任务类
 * <p>
 * 该类用于处理蓝牙设备的发送任务，包括数据发送、结果处理、超时处理等功能。
 */
public class SendTask implements Serializable {

    /**
     * 设备的MAC地址
     */
    private String mac;

    /**
     * 服务的UUID
     */
    private String uuidService;

    /**
     * 写特征的UUID
     */
    private String uuidWrite;

    /**
     * 要发送的数据
     */
    private byte[] data;

    /**
     * 超时时间（毫秒）
     */
    private long timeout;

    /**
     * 发送结果
     */
    private boolean result;

    /**
     * 是否分包发送
     */
    private boolean isSplit = true;

    /**
     * 分包发送的每包大小
     */
    private int splitWriteNum = 20;

    /**
     * 发送过程中出现的异常
     */
    private Exception exception;

    /**
     * 重试次数，原子类型
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * 发送结果回调接口
     */
    private SendDataCallback callback;

    /**
     * 用于等待发送结果的倒计时锁
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    /**
     * 发送超时时的回调任务
     */
    private Runnable onTimeoutCallback;

    /**
     * 发送超时任务
     */
    private final Runnable writeTimeoutTask = () -> {
        // A callback passed to startWriteTimeout takes over the timeout case entirely, so the task
        // is not failed here and that callback decides what happens next.
        if (onTimeoutCallback != null) {
            onTimeoutCallback.run();
        } else {
            // Without a timeout callback the send fails with a TimeoutException whose message
            // carries the timeout in milliseconds, for example 3000.
            notifyResultFailure(new TimeoutException("Send operation timed out, timeout in " + timeout));
        }
    };

    /**
     * 构造函数
     */
    public SendTask() {
    }

    /**
     * 构造函数
     *
     * @param mac           设备的MAC地址
     * @param uuidService   服务的UUID
     * @param uuidWrite     写特征的UUID
     * @param data          要发送的数据
     * @param isSplit       是否分包发送
     * @param splitWriteNum 分包发送的每包大小
     * @param timeout       超时时间（毫秒）
     * @param retryCount    重试次数
     */
    public SendTask(String mac, String uuidService, String uuidWrite, byte[] data, boolean isSplit, int splitWriteNum, long timeout, int retryCount) {
        this.mac = mac;
        this.uuidService = uuidService;
        this.uuidWrite = uuidWrite;
        this.data = data;
        this.isSplit = isSplit;
        this.splitWriteNum = splitWriteNum;
        this.timeout = timeout;
        // The counter is a final AtomicInteger, so the budget is stored with set instead of
        // replacing the field.
        this.retryCount.set(retryCount);
    }

    /**
     * 等待发送结果
     *
     * @param afterRunnable 发送结果回调后的任务
     * @return 发送结果，true表示成功，false表示失败
     * @throws Exception 发送过程中的异常
     */
    public boolean waitForResult(Runnable afterRunnable) throws Exception {
        try {
            // The wait is independent of the write timeout task, but both use the same value, so
            // with timeout 3000 this returns false about 3 s after the call if nothing counted the
            // latch down.
            boolean isCompleted = latch.await(timeout, TimeUnit.MILLISECONDS);
            if (!isCompleted) {
                // Unlike the failure path, this TimeoutException is thrown directly and is not
                // wrapped.
                throw new TimeoutException("Send operation timed out");
            }

            // The exception is checked before result because a failure leaves result false, and
            // callers must see the cause rather than a plain false.
            if (this.exception != null) {
                throw this.exception;
            }

            return this.result;
        } finally {
            // 清除资源
            clearResource();

            // 执行发送结果回调后的任务
            if (afterRunnable != null) {
                // The finally block runs after success, after a thrown failure and after a
                // timeout, and afterRunnable is posted to the main thread rather than run on the
                // waiting thread.
                TaskEngine.runOnMainThread(afterRunnable);
            }
        }
    }

    /**
     * 设置发送结果回调
     *
     * @param callback 发送结果回调接口
     * @return 自身
     */
    public SendTask withCallback(SendDataCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 清除资源
     */
    private void clearResource() {
        // This can run twice per send: once when a result is notified and again when waitForResult
        // returns.
        clearRetryCount();
        stopWriteTimeout();
    }

    /**
     * 通知发送结果成功
     *
     * @param parsed 发送成功的数据
     */
    public void notifyResultSuccess(byte[] parsed) {
        // The result is written before countDown, so the thread returning from await sees it.
        this.result = true;
        this.latch.countDown();

        // Cancelling the pending timeout here stops it from later failing a send that has already
        // finished.
        clearResource();

        // The callback is taken and cleared, so a later notify on the same task finds none and
        // does not report a second outcome.
        SendDataCallback callback = getAndRemoveCallback();
        if (callback != null) {
            TaskEngine.runOnMainThread(() -> callback.onSuccess(parsed));
        }
    }

    /**
     * 通知发送结果失败
     *
     * @param throwable 发送失败时的异常信息
     */
    public void notifyResultFailure(Throwable throwable) {
        // waitForResult rethrows this wrapper, so callers catch a generic Exception whose cause is
        // the throwable, while the callback receives the throwable unwrapped.
        this.exception = new Exception(throwable);
        this.latch.countDown();

        clearResource();

        SendDataCallback callback = getAndRemoveCallback();
        if (callback != null) {
            TaskEngine.runOnMainThread(() -> callback.onFailure(throwable));
        }
    }

    /**
     * 获取并移除发送结果回调接口
     *
     * @return 发送结果回调接口
     */
    private SendDataCallback getAndRemoveCallback() {
        SendDataCallback callback = this.callback;
        this.callback = null;
        return callback;
    }

    /**
     * 开始写超时处理
     *
     * @param timeoutCallback 发送超时时的回调任务
     */
    public void startWriteTimeout(Runnable timeoutCallback) {
        // The callback is stored before scheduling so that writeTimeoutTask finds it when it
        // fires.
        this.onTimeoutCallback = timeoutCallback;

        // Removing any earlier post first means a repeat call restarts the countdown instead of
        // leaving two timeouts queued.
        TaskEngine.removeCallbacks(writeTimeoutTask);

        TaskEngine.runOnMainThreadDelayed(timeout, writeTimeoutTask);
    }

    /**
     * 停止写超时处理
     */
    public void stopWriteTimeout() {
        this.onTimeoutCallback = null;

        TaskEngine.removeCallbacks(writeTimeoutTask);
    }

    /**
     * 清除重试次数
     */
    public void clearRetryCount() {
        retryCount.set(0);
    }

    /**
     * 重试次数减一并返回
     *
     * @return 减一后的重试次数
     */
    public int retryCountDecrementAndGet() {
        // There is no lower bound: a budget of 2 gives 1, 0, -1 on successive calls, and after
        // clearRetryCount the first call already returns -1.
        return retryCount.decrementAndGet();
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUuidService() {
        return uuidService;
    }

    public void setUuidService(String uuidService) {
        this.uuidService = uuidService;
    }

    public String getUuidWrite() {
        return uuidWrite;
    }

    public void setUuidWrite(String uuidWrite) {
        this.uuidWrite = uuidWrite;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isSplit() {
        return isSplit;
    }

    public void setSplit(boolean split) {
        isSplit = split;
    }

    public int getSplitWriteNum() {
        return splitWriteNum;
    }

    public void setSplitWriteNum(int splitWriteNum) {
        this.splitWriteNum = splitWriteNum;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Takes an int, which is widened into the long millisecond field.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetryCount() {
        return retryCount.get();
    }

    public SendDataCallback getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        // The payload is printed as hex through ConvertUtils, and retryCount prints the counter's
        // current value.
        return "SendTask{" +
                "mac='" + mac + '\'' +
                ", uuidService='" + uuidService + '\'' +
                ", uuidWrite='" + uuidWrite + '\'' +
                ", data=" + ConvertUtils.bytes2HexString(data) +
                ", timeout=" + timeout +
                ", retryCount=" + retryCount +
                ", callback=" + callback +
                '}';
    }

}
