/*
 * Sends write tasks to one connected device strictly one at a time. Tasks go into a concurrent
 * queue. `nextSend` polls a task only while nothing is in flight and writes it through
 * `FastBleConnectHelper.write`. Success or failure clears the in-flight flag and moves on to the
 * next task. `start` binds the device by MAC and `stop` releases the queue. Each enqueued task
 * arms its own timeout, which fails the task whether it is still queued or being sent.
 * `waitForResult` enqueues a task and then blocks on it.
 */
package com.selviro.lib.bluetoothconnect.ble;

import android.text.TextUtils;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;
import com.selviro.lib.bluetoothconnect.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 发送队列
 */
public class FastQueueSender {
    private static final String TAG = "FastQueueSender";
    private final ConcurrentLinkedQueue<SendTask> queue = new ConcurrentLinkedQueue<>();
    /**
     * True from `sendData` until a result is reported, which keeps `nextSend` from starting a
     * second task.
     */
    private final AtomicBoolean isSending = new AtomicBoolean(false);
    /**
     * Starts out false, so tasks enqueued before `start` are accepted. With `bleDevice` still
     * null, such a task is polled at once and failed in `sendData`.
     */
    private final AtomicBoolean isReleased = new AtomicBoolean(false);
    private BleDevice bleDevice;

    public void start(String mac) {
        // If the MAC is not connected, `bleDevice` stays null and every task sent afterwards fails
        // immediately.
        this.bleDevice = FastBleConnectHelper.getConnectedDevice(mac);
        LogUtil.d(TAG, "start---->" + "mac=" + mac);
        this.isReleased.set(false);
        // Resetting the flag means any write still in flight from an earlier run is no longer
        // waited for.
        this.isSending.set(false);

        nextSend();
    }

    /**
     * With callUndoneTask true, each queued task gets a CancellationException; with false, queued
     * tasks are dropped without any callback. A task already polled for sending is no longer in the
     * queue and is not notified here.
     */
    public void stop(boolean callUndoneTask) {
        LogUtil.d(TAG, "stop---->" + "callUndoneTask=" + callUndoneTask);
        bleDevice = null;
        this.isReleased.set(true);
        // The snapshot is taken before the clear so that cancellations go only to tasks that were
        // still queued.
        List<SendTask> undoneTasks = callUndoneTask ? new ArrayList<>(queue) : null;
        queue.clear();
        isSending.set(false);
        if (undoneTasks == null || undoneTasks.isEmpty()) {
            return;
        }
        // 在释放时，也回调取消任务的失败
        for (SendTask task : undoneTasks) {
            task.notifyResultFailure(new CancellationException("Send task cancelled"));
        }
    }

    public boolean waitForResult(final SendTask sendTask) throws Exception {
        boolean sendSuccess = enqueue(sendTask);
        // Returns false without blocking when the queue rejects the task. Otherwise it blocks in
        // the task, handing it an action that removes the task from the queue and advances to the
        // next one.
        return !sendSuccess ? sendSuccess : sendTask.waitForResult(() -> {
            remove(sendTask);
            nextSend();
        });
    }

    public boolean enqueue(final SendTask sendTask) {
        if (sendTask == null || isReleased.get()) {
            if (LogUtil.isDebug()) {
                LogUtil.e(TAG, "send task is null or released. " + "isReleased=" + isReleased.get() + " " + sendTask);
            }
            return false;
        }
        queue.add(sendTask);
        // 开始等待超时任务
        sendTask.startWriteTimeout(() -> {
            TimeoutException timeout = new TimeoutException("Send operation timed out, timeout in " + sendTask.getTimeout());
            if (queue.remove(sendTask)) {
                sendTask.notifyResultFailure(timeout);
            } else {
                notifyResultFailure(sendTask, timeout);
            }
        });
        if (LogUtil.isDebug()) {
            LogUtil.d(TAG, "enqueue " + "queueSize=" + queue.size() + " task=" + sendTask);
        }
        nextSend();

        return true;
    }

    private void remove(SendTask sendTask) {
        if (sendTask != null) queue.remove(sendTask);
    }

    /**
     * `synchronized` keeps the `isSending` check, the poll and the flag set inside `sendData`
     * together, so two concurrent callers cannot both start a task.
     */
    private synchronized boolean nextSend() {
        if (isReleased.get()) {
            if (LogUtil.isDebug()) {
                LogUtil.e(TAG, "nextSend " + " is released. " + "isReleased=" + isReleased.get());
            }
            return false;
        }
        if (isSending.get()) {
            if (LogUtil.isDebug()) {
                LogUtil.e(TAG, "nextSend " + "is sending. queueSize=" + queue.size());
            }
            return false;
        }
        SendTask first = queue.poll();
        if (LogUtil.isDebug()) {
            LogUtil.d(TAG, "nextSend " + "next. queueSize=" + queue.size() + " task=" + first);
        }
        if (first != null) {
            sendData(first);
        }
        return first != null;
    }

    private void sendData(SendTask first) {
        isSending.set(true);
        String uuid_service = first.getUuidService();
        String uuid_write = first.getUuidWrite();
        byte[] data = first.getData();
        // Validation failures go through `notifyResultFailure`, which clears `isSending` and moves
        // on to the next task.
        if (bleDevice == null || TextUtils.isEmpty(uuid_service) || TextUtils.isEmpty(uuid_write) || data == null) {
            notifyResultFailure(first, new Exception("send data failed：device is null or uuid_service or uuid_write or data is null"));
            return;
        }
        // Split writes send each packet only after the previous one succeeds, with no delay
        // between packets.
        FastBleConnectHelper.write(bleDevice, uuid_service, uuid_write, data, first.isSplit(), first.getSplitWriteNum(), true, 0, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                if (LogUtil.isDebug()) {
                    LogUtil.d(TAG, "onWriteSuccess --->" + "current=" + current + " total=" + total + " justWrite = " + ConvertUtils.bytes2HexString(justWrite));
                }
                // A single write succeeds when the echoed bytes equal the data. A split write
                // succeeds on its last packet, for example when current is 3 of total 3.
                if (Arrays.equals(justWrite, data) || current == total) {
                    notifyResultSuccess(first, justWrite);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                // With a retry count of 2, the first failure leaves 1 and retries, and the second
                // leaves 0 and fails. Retries call `sendData` directly while `isSending` stays
                // true, so no other task can start in between.
                if (isReleased.get() || first.retryCountDecrementAndGet() <= 0) {
                    notifyResultFailure(first, new Exception("send data failed：" + exception));
                    return;
                }
                if (LogUtil.isDebug()) {
                    LogUtil.d(TAG, "onWriteFailure " + "retryCount=" + first.getRetryCount());
                }
                sendData(first);
            }
        });
    }

    private void notifyResultSuccess(SendTask first, byte[] justWrite) {
        if (LogUtil.isDebug()) {
            LogUtil.d(TAG, "notifyResultSuccess --->" + "task=" + first);
        }
        // The flag is cleared before the task is notified, so `nextSend` can start the next task
        // right after.
        isSending.set(false);
        first.notifyResultSuccess(justWrite);
        nextSend();
    }

    private void notifyResultFailure(SendTask first, Throwable e) {
        if (LogUtil.isDebug()) {
            LogUtil.d(TAG, "notifyResultFailure --->" + "task=" + first + " e=" + e);
        }
        isSending.set(false);
        first.notifyResultFailure(e);
        nextSend();
    }
}
