/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BaseFunction, the base of a device function:
 * the RCSP operation, a UI-thread handler for timeout tasks and the work state per device. */
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseFunction {
    protected final String tag = getClass().getSimpleName();
    protected final RcspOpImpl rcspOp;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper(), this::handleUIMessage);
    private final Map<String, Integer> workStates = new ConcurrentHashMap<>();

    public BaseFunction(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    public boolean handleUIMessage(Message msg) {
        return false;
    }

    public void addTimeoutTask(int what, BluetoothDevice device, long timeout) {
        uiHandler.removeMessages(what);
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(what, device), timeout);
    }

    public void removeTimeoutTask(int what) {
        uiHandler.removeMessages(what);
    }

    /** Marks a function (a bit) of the device as working or not. */
    public void setWorkState(BluetoothDevice device, int function, boolean working) {
        if (device == null) return;
        int state = workStates.getOrDefault(device.getAddress(), 0);
        workStates.put(device.getAddress(), working ? state | (1 << function) : state & ~(1 << function));
    }

    public boolean runInMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return true;
        }
        return uiHandler.post(runnable);
    }

    public void destroy() {
        uiHandler.removeCallbacksAndMessages(null);
        workStates.clear();
    }
}
