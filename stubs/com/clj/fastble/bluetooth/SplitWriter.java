/*
 * Stand-in for FastBle's SplitWriter (com.clj.fastble, not served): writes data in packets of
 * BleManager's split size, each after the previous one was acknowledged (plus the given interval),
 * reporting every packet as (current, total, packet).
 */
package com.clj.fastble.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import java.util.Arrays;

public class SplitWriter {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void splitWrite(BleBluetooth bleBluetooth, String service, String write, byte[] data,
                           boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, BleWriteCallback callback) {
        // The sendNextWhenLastSuccess flag is ignored in this stub, so each packet always waits
        // for the previous packet's success. In FastBle, a false flag sends the next packet after
        // the interval without waiting.
        int size = Math.max(1, BleManager.getInstance().getSplitWriteNum());
        writePacket(bleBluetooth, service, write, data, size, 0, (data.length + size - 1) / size, intervalBetweenTwoPackage, callback);
    }

    private void writePacket(BleBluetooth bleBluetooth, String service, String write, byte[] data, int size,
                             int index, int total, long interval, BleWriteCallback callback) {
        byte[] packet = Arrays.copyOfRange(data, index * size, Math.min(data.length, (index + 1) * size));
        bleBluetooth.newBleConnector().withUUIDString(service, write).writeCharacteristic(packet, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int t, byte[] justWrite) {
                callback.onWriteSuccess(index + 1, total, justWrite);
                if (index + 1 < total) {
                    mainHandler.postDelayed(() -> writePacket(bleBluetooth, service, write, data, size, index + 1, total, interval, callback), interval);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                callback.onWriteFailure(exception);
            }
        }, write);
    }
}
