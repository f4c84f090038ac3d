/*
 * Gives the app one shared background thread and a way to post work to the main thread. The thread
 * starts when getInstance is first called.
 */
package com.tellerix.audio.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Singleton with one background looper thread (tasks run one at a time, in order) and the main
 * thread's handler.
 */
public class HandlerUtil {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread handlerThread;
    private Handler threadHandler;

    /**
     * The holder class loads only on the first getInstance call, so the thread starts lazily and
     * the JVM's class initialisation builds exactly one instance even when threads race.
     */
    private static class HandlerHolder {
        private static final HandlerUtil instance = new HandlerUtil();
    }

    private HandlerUtil() {
        start();
    }

    public static HandlerUtil getInstance() {
        return HandlerHolder.instance;
    }

    private void start() {
        handlerThread = new HandlerThread("handlerUtilThread");
        handlerThread.start();
        // getLooper waits until the new thread has created its looper, so threadHandler never gets
        // a null looper from a thread that has just started.
        threadHandler = new Handler(handlerThread.getLooper());
    }

    public synchronized void runTaskOnHandlerThread(Runnable task) {
        threadHandler.post(task);
    }

    public void runTaskOnMainThread(Runnable task) {
        mainHandler.post(task);
    }
}
