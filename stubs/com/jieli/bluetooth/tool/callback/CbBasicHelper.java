/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): CbBasicHelper, keeps callbacks and posts each event to all of them on the UI handler. */
package com.jieli.bluetooth.tool.callback;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class CbBasicHelper<T> {
    private final Handler uiHandler;
    private final List<T> callbacks = new CopyOnWriteArrayList<>();

    public CbBasicHelper(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public void addCallback(T callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(T callback) {
        callbacks.remove(callback);
    }

    public void release() {
        callbacks.clear();
    }

    public void postCbEvent(Consumer<T> event) {
        Runnable run = () -> {
            for (T callback : callbacks) event.accept(callback);
        };
        if (uiHandler.getLooper().isCurrentThread()) run.run(); else uiHandler.post(run);
    }
}
