/*
 * Performs a blocking write with retries. `write` stores the target, registers this object with
 * the shared callback, issues the write and arms a timeout on the main thread. The caller then
 * blocks in `waitForResult`. Success arrives through the shared callback. A failure comes only
 * from the timeout task, which retries until the count runs out. Because the latch has a count of
 * one, each instance serves a single write.
 */
package com.selviro.lib.bluetoothconnect.ble;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.selviro.lib.bluetoothconnect.task.TaskEngine;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;
import com.selviro.lib.bluetoothconnect.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class FastBlockingSender extends BleWriteCallback {
    private String bleDevice;
    private String uuid_write;
    private String uuid_service;
    private byte[] data;
    /**
     * Once counted down, the latch never blocks again, so an instance cannot be reused for a
     * second write.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private boolean result;
    private Exception exception;
    private final AtomicInteger retryCount = new AtomicInteger(0);


    public FastBlockingSender() {
    }

    /**
     * This task is the only source of `onWriteFailure` here, because the callback handed to the
     * manager is the shared one, which ignores failures.
     */
    private final Runnable writeTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onWriteFailure(new OtherException("writeTimeoutTask call---> timeout in " + BleManager.getInstance().getOperateTimeout()));
        }
    };

    /**
     * With `retryCount` 3, the first attempt times out and leaves 2, a retry times out and leaves
     * 1, another retry times out and leaves 0, and the write fails: three attempts in all. A count
     * of 0 or 1 allows one attempt.
     */
    public FastBlockingSender write(String bleDevice, String uuid_service, String uuid_write, byte[] data, int retryCount) {
        this.bleDevice = bleDevice;
        this.uuid_write = uuid_write;
        this.uuid_service = uuid_service;
        this.data = data;
        this.retryCount.set(retryCount);
        rewrite();
        return this;
    }

    private void rewrite() {
        if (LogUtil.isDebug()){
            LogUtil.d("write: " + ConvertUtils.bytes2HexString(data) + " retryCount = " + retryCount);
        }
        startWriteTimeout();
        BleDevice device = FastBleConnectHelper.getConnectedDevice(bleDevice);

        // `obs` adds this sender to a set, so registering again on each retry leaves a single
        // entry.
        BleManager.getInstance().write(device, uuid_service, uuid_write, data, FastBleGlobalWriteCallback.getInstance().obs(this));
    }

    /**
     * The await timeout is separate from the per-attempt timer. The `finally` block always cancels
     * the timer and unregisters this sender, including when the wait times out.
     */
    public boolean waitForResult(long timeoutMills, TimeUnit timeUnit) throws Exception {
        try {
            if (!latch.await(timeoutMills, timeUnit)) {
                throw new TimeoutException("Send operation timed out");
            } else {
                if (exception != null) {
                    throw exception;
                }
                return result;
            }
        } finally {
            stopWriteTimeout();
            FastBleGlobalWriteCallback.getInstance().remove(this);
        }
    }

    private void startWriteTimeout() {
        TaskEngine.removeCallbacks(writeTimeoutTask);
        // Removing first keeps at most one pending timeout, and rescheduling on each attempt gives
        // every retry a full operation timeout.
        TaskEngine.runOnMainThreadDelayed(BleManager.getInstance().getOperateTimeout(), writeTimeoutTask);
    }

    private void stopWriteTimeout() {
        TaskEngine.removeCallbacks(writeTimeoutTask);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        if (LogUtil.isDebug()){
            LogUtil.d("onWriteSuccess----->"+"写成功：" + current + " " + total + " data = " + ConvertUtils.bytes2HexString(justWrite) + " retryCount = " + retryCount);
        }
        stopWriteTimeout();
        result = true;
        latch.countDown();
    }

    @Override
    public void onWriteFailure(BleException exception) {
        if (retryCount.decrementAndGet() > 0) {
            if (LogUtil.isDebug()){
                LogUtil.d("onWriteFailure:" + exception + " 重试 retryCount:" + retryCount + " data =" + ConvertUtils.bytes2HexString(data));
            }
            try {
                rewrite();
                return;
            } catch (Exception ignored) {
            }
        }
        stopWriteTimeout();
        // The stored exception is thrown by `waitForResult`. Its message carries the library error
        // code, the description and the data in hex.
        this.exception = new IOException(String.format("Write failed:code=%s msg=%s data=%s", exception.getCode(), exception.getDescription(), ConvertUtils.bytes2HexString(data)));
        latch.countDown();
    }
}
