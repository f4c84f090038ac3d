/*
 * Sends the current time, formatted by TimeFormat, to the connected device through one shared
 * instance. Start schedules a send after 100 ms and a successful reply ends the cycle. A failure
 * reschedules the same runnable every 5 seconds until it succeeds or stop is called. The flag and
 * the pending task are shared by start, stop and the runnable.
 */
package com.selviro.lib.yslink.api.internal;

import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.device.cmd.payload.CodePayload;
import com.selviro.lib.yslink.device.cmd.request.DeviceDateTimeRequest;
import com.selviro.lib.yslink.protocol.core.TaskCompletableFuture;
import com.selviro.lib.bluetoothconnect.task.TaskEngine;
import com.selviro.lib.yslink.protocol.util.LogUtil;
import com.selviro.lib.yslink.protocol.util.TimeFormat;

public class DateTimeSynchronizer {
    /**
     * The request still in flight, or null when there is none.
     */
    private TaskCompletableFuture<CodePayload> syncDateTimeTask = null;

    private static volatile DateTimeSynchronizer instance;

    public static DateTimeSynchronizer getInstance() {
        if (instance == null) {
            synchronized (DateTimeSynchronizer.class) {
                if (instance == null) {
                    instance = new DateTimeSynchronizer();
                }
            }
        }
        return instance;
    }

    private DateTimeSynchronizer() {
    }

    private void cancel() {
        TaskEngine.removeCallbacks(syncDateTimeRunnable);
        if (syncDateTimeTask != null) {
            syncDateTimeTask.cancel(true);
            syncDateTimeTask = null;
        }
    }

    public void startSyncDateTime() {
        isSyncDateTime = true;
        // Cancelling first means repeated starts leave only one queued runnable and drop any
        // running request.
        cancel();
        TaskEngine.runOnMainThreadDelayed(100L, syncDateTimeRunnable);
    }

    public void stopSyncDateTime() {
        isSyncDateTime = false;
        cancel();
    }

    private boolean isSyncDateTime = false;
    private final Runnable syncDateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // A run that was already queued when stop cleared the flag returns here without
            // sending.
            if (!isSyncDateTime) {
                return;
            }
            syncDateTimeTask = YSLink.get().device().sendDateTimeRequest(
                    new DeviceDateTimeRequest(TimeFormat.getCurDeviceFormatTime()));
            syncDateTimeTask.onResult(codePayload -> {
                LogUtil.d("同步时间成功----->");
                cancel();
            }, e -> {
                LogUtil.d("同步时间失败," + "等待5秒后继续同步----->" + e);
                // Clears the failed task and any queued run before rescheduling this runnable, so
                // exactly one retry is pending.
                cancel();
                // Retry the sync after 5 seconds
                TaskEngine.runOnMainThreadDelayed(5000L, this);
            });
        }
    };
}
