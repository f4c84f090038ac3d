/*
 * Holds one lazily created background HandlerThread, and tasks posted to it run one at a time in
 * order. The holder class creates the instance on the first call to getInstance. quit replaces the
 * thread with a new one, while destroy sets the thread and handler to null, so no tasks may be
 * posted after destroy unless quit is called first.
 */
package com.tellerix.audio.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class DiyHandlerUtil{
    private HandlerThread handlerThread;
    private Handler threadHandler;

    // 延迟初始化持有类
    private static class HandlerHolder {
        private static final DiyHandlerUtil instance = new DiyHandlerUtil();
    }
    private DiyHandlerUtil() {
        // 创建并启动 HandlerThread
        handlerThread = new HandlerThread("diyHandlerThread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // getLooper waits for the started thread to prepare its looper and gives null only if the
        // thread is not alive.
        if (looper == null) {
            throw new IllegalStateException("Failed to create handler: looper is null");
        }
        // 使用自定义 HandlerThread 的 Looper 来创建 Handler
        threadHandler = new Handler(looper);
    }

    // 提供获取实例的方法
    public static DiyHandlerUtil getInstance() {
        return HandlerHolder.instance;
    }

    // 在自定义子线程中执行任务的方法
    public void runTaskOnHandlerThread(Runnable task) {
        threadHandler.post(task);
    }

    // 退出当前 HandlerThread 并重新创建一个新的
    public void quit() {
        if (handlerThread != null) {
            // quit drops pending messages, and join waits for any running task to finish, so the
            // old thread has ended before a new one starts.
            handlerThread.quit();
            try {
                handlerThread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is set again because catching the exception cleared it.
                Thread.currentThread().interrupt();  // 恢复中断状态
            }
        }
        // A new thread is always created here, so quit also works after destroy has set the fields
        // to null.
        handlerThread = new HandlerThread("diyHandlerThread");
        handlerThread.start();
        threadHandler = new Handler(handlerThread.getLooper());
    }


    // 停止 HandlerThread
    public synchronized void destroy() {
        if (handlerThread != null) {
            handlerThread.quit();
            // 清空所有未处理的消息
            threadHandler.removeCallbacksAndMessages(null);
            handlerThread = null;
            threadHandler = null;
        }
    }
}
