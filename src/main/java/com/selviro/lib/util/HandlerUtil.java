/*
 * Posts runnables either to the main looper or to one background HandlerThread. The singleton
 * builds that thread lazily on first use. The delayed-post and remove methods both target that
 * same background looper.
 */
package com.selviro.lib.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs tasks on the main thread or on one shared background HandlerThread.
 */
public class HandlerUtil {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler threadHandler;

    private HandlerUtil() {
    }

    public static HandlerUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Synchronized so that concurrent first callers start only one thread; later calls return the
     * same handler.
     */
    private synchronized Handler threadHandler() {
        if (threadHandler == null) {
            HandlerThread thread = new HandlerThread("HandlerUtil");
            thread.start();
            threadHandler = new Handler(thread.getLooper());
        }
        return threadHandler;
    }

    public void runTaskOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    public void runDelayTaskOnMainThread(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public void runDelayTaskOnHandlerThread(Runnable task, long delayMillis) {
        threadHandler().postDelayed(task, delayMillis);
    }

    /**
     * Removal matches only pending posts of this exact Runnable instance, so callers must keep the
     * reference they posted.
     */
    public void removeTaskOnHandlerThread(Runnable task) {
        threadHandler().removeCallbacks(task);
    }

    private static final class Holder {
        private static final HandlerUtil INSTANCE = new HandlerUtil();
    }
}
