/*
 * Tracks bonding attempts for one BluetoothDevice: a retry counter bounded by a limit, with a
 * default of 2, and a start time set by the caller. isOverLimit counts an attempt and reports
 * whether the limit has been passed. reset clears both the counter and the start time.
 */
package com.jieli.bluetooth.bean.ble;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.utils.BluetoothUtil;

public class BoundDeviceParam {
    private static final int RETRY_LIMIT = 2;
    private final BluetoothDevice device;
    private final int retryLimit;
    private int retryCount;
    private long startTime;

    public BoundDeviceParam(BluetoothDevice device) {
        this(device, RETRY_LIMIT);
    }

    public BoundDeviceParam(BluetoothDevice device, int retryLimit) {
        this.device = device;
        this.retryLimit = retryLimit;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isOverLimit() {
        retryCount++;
        // Counts before comparing. With the default limit of 2, the calls return false, false and
        // then true.
        return retryCount > retryLimit;
    }

    public boolean isSameDevice(BluetoothDevice device) {
        // Matches devices through BluetoothUtil.deviceEquals rather than BluetoothDevice.equals.
        return BluetoothUtil.deviceEquals(this.device, device);
    }

    public void reset() {
        startTime = 0;
        retryCount = 0;
    }

    public BoundDeviceParam setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }
}
