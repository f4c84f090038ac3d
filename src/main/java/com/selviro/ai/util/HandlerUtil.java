/*
 * Lazily created singleton that queues Runnables on the main Looper, either at once or after a
 * delay, and removes queued ones.
 */
package com.selviro.ai.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts tasks to the main thread.
 */
public class HandlerUtil {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    /**
     * The Holder class is loaded only on the first call, so the instance is created lazily and
     * thread-safely without locking.
     */
    public static HandlerUtil getInstance() {
        return Holder.INSTANCE;
    }

    public void runTaskOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    public void runDelayTaskOnMainThread(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Drops only callbacks that have not yet run and that match the same Runnable instance.
     */
    public void removeTaskOnMainThread(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    private static final class Holder {
        private static final HandlerUtil INSTANCE = new HandlerUtil();
    }
}
