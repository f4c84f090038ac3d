/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): SendBleDataThread, writes queued BLE data
 * one packet at a time, each after the stack reported the write before it. */
package com.jieli.bluetooth.tool.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.jieli.bluetooth.interfaces.OnThreadStateListener;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothBle;
import com.jieli.bluetooth.interfaces.bluetooth.OnWriteDataCallback;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SendBleDataThread extends Thread {
    private static final long WRITE_TIMEOUT_MS = 3000;
    private final IBluetoothBle ble;
    private final OnThreadStateListener listener;
    private final LinkedBlockingQueue<BleSendTask> tasks = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<BleSendTask> statuses = new LinkedBlockingQueue<>();
    private volatile boolean running = true;

    public SendBleDataThread(IBluetoothBle ble, OnThreadStateListener listener) {
        super("SendBleDataThread");
        this.ble = ble;
        this.listener = listener;
    }

    public boolean addSendTask(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data,
                               OnWriteDataCallback callback) {
        return running && tasks.offer(new BleSendTask(device, serviceUuid, characteristicUuid, data, callback));
    }

    /** Reports the status of the write in flight. */
    public void wakeupSendThread(BleSendTask statusTask) {
        statuses.offer(statusTask);
    }

    public void stopThread() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        if (listener != null) listener.onStart(getId(), getName());
        try {
            while (running) {
                BleSendTask task = tasks.take();
                statuses.clear();
                boolean ok = ble.writeDataByBleSync(task.device, task.serviceUuid, task.characteristicUuid, task.data);
                if (ok) {
                    BleSendTask status = statuses.poll(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    ok = status != null && status.status == BluetoothGatt.GATT_SUCCESS;
                }
                if (task.callback != null) {
                    task.callback.onBleResult(task.device, task.serviceUuid, task.characteristicUuid, ok, task.data);
                }
            }
        } catch (InterruptedException ignored) {
        } finally {
            running = false;
            if (listener != null) listener.onEnd(getId(), getName());
        }
    }

    /** One write, or the status of one. */
    public static class BleSendTask {
        final BluetoothDevice device;
        final UUID serviceUuid;
        final UUID characteristicUuid;
        final byte[] data;
        final OnWriteDataCallback callback;
        int status;

        public BleSendTask(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data,
                           OnWriteDataCallback callback) {
            this.device = device;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.data = data;
            this.callback = callback;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
