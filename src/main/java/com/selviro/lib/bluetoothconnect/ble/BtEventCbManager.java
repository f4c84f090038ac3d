/*
 * Keeps a set of BluetoothEventListener objects and delivers each BLE event to them on the main
 * thread. Each public event method wraps its arguments in a BtEventCbImpl that knows which
 * listener method to call. It then posts a BtEventCbRunnable, which applies that wrapper to a
 * snapshot of the listeners when the main looper runs it. destroy clears the listeners and drops
 * posts not yet run.
 */
package com.selviro.lib.bluetoothconnect.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BtEventCbManager {

    /**
     * Adding the same listener twice has no effect, and delivery order is not defined.
     */
    private final Set<BluetoothEventListener> mListeners = new HashSet<>();
    /**
     * Bound to the main looper, so events reach listeners later and on the main thread, whatever
     * thread raised them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    public void addBluetoothEventListener(BluetoothEventListener l) {
        if (l != null) {
            mListeners.add(l);
        }
    }

    public void removeBluetoothEventListener(BluetoothEventListener l) {
        if (l != null) {
            mListeners.remove(l);
        }
    }

    public void destroy() {
        mListeners.clear();
        // Removes every pending event runnable, so nothing already posted is delivered after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
    }


    public void onConnection(BluetoothDevice bleDevice, int status) {
        callbackEvent(new BtEventCbImpl() {
            @Override
            public void onCallback(BluetoothEventListener l) {
                l.onConnection(bleDevice, status);
            }
        });
    }

    public void onBleMtuChange(BluetoothGatt gatt, int mtu, int status) {
        callbackEvent(new BtEventCbImpl() {
            @Override
            public void onCallback(BluetoothEventListener l) {
                l.onBleMtuChange(gatt, mtu, status);
            }
        });
    }

    public void onNotifyStateChange(String uuid_service, String uuid_notify, BluetoothDevice bleDevice, boolean isEnabled) {
        callbackEvent(new BtEventCbImpl() {
            @Override
            public void onCallback(BluetoothEventListener l) {
                l.onNotifyStateChange(uuid_service, uuid_notify, bleDevice, isEnabled);
            }
        });
    }

    public void onReceiveData(String uuid_service, String uuid_notify, BluetoothDevice bleDevice, byte[] data) {
        callbackEvent(new BtEventCbImpl() {
            @Override
            public void onCallback(BluetoothEventListener l) {
                // The data array reference is handed to every listener as received.
                l.onReceiveData(uuid_service, uuid_notify, bleDevice, data);
            }
        });
    }


    // 所有事件回调投递到主线程
    private void callbackEvent(BtEventCbImpl cb) {
        mHandler.post(new BtEventCbRunnable(cb));
    }

    /**
     * One subclass per event type; it binds the captured arguments to the matching listener
     * method.
     */
    private abstract static class BtEventCbImpl {
        public abstract void onCallback(BluetoothEventListener l);
    }

    private class BtEventCbRunnable implements Runnable {
        private final BtEventCbImpl mBtEventCb;

        private BtEventCbRunnable(BtEventCbImpl btEventCb) {
            this.mBtEventCb = btEventCb;
        }

        @Override
        public void run() {
            if (mBtEventCb == null) {
                return;
            }
            // The set is read at run time, so a listener added after the post but before delivery
            // still gets the event.
            if (!mListeners.isEmpty()) {
                // Iterating a copy lets a listener add or remove listeners inside its callback
                // without disturbing the loop.
                List<BluetoothEventListener> listeners = new ArrayList<>(mListeners);
                for (BluetoothEventListener l : listeners) {
                    if (l == null) {
                        continue;
                    }
                    mBtEventCb.onCallback(l);
                }
            }
        }
    }


}
