/*
 * Provides one shared write callback that passes write successes on to registered
 * `FastBlockingSender` objects, matching them by comparing the written bytes with each sender's
 * data. A sender registers with `obs` before writing and leaves the set when matched or through
 * `remove` or `clear`. All set access is synchronized on the singleton.
 */
package com.selviro.lib.bluetoothconnect.ble;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@Deprecated
class FastBleGlobalWriteCallback extends BleWriteCallback {
    /**
     * `volatile` makes the double-checked locking in `getInstance` publish a fully built instance.
     */
    private static volatile FastBleGlobalWriteCallback instance;
    private final Set<FastBlockingSender> callbacks = new HashSet<>();

    public static FastBleGlobalWriteCallback getInstance() {
        if (instance == null) {
            synchronized (FastBleGlobalWriteCallback.class) {
                if (instance == null) {
                    instance = new FastBleGlobalWriteCallback();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void onWriteSuccess(int current, int total, byte[] justWrite) {
        Iterator<FastBlockingSender> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            FastBlockingSender callback = iterator.next();
            // Matching is by content, so two registered senders with identical bytes both complete
            // on one success. Each is removed before its own callback runs.
            if (Arrays.equals(justWrite, callback.getData())) {
                iterator.remove(); // 安全移除
                callback.onWriteSuccess(current, total, justWrite);
            }
        }
    }

    public synchronized FastBleGlobalWriteCallback obs(FastBlockingSender callback) {
        callbacks.add(callback);
        return this;
    }

    public synchronized void remove(FastBlockingSender callback) {
        callbacks.remove(callback);
    }

    public synchronized void clear() {
        callbacks.clear();
    }

    @Override
    public void onWriteFailure(BleException exception) {

    }
}
