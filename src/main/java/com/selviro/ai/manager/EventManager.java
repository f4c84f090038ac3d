package com.selviro.ai.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内事件分发：按 tag 注册监听，事件在主线程送给所有监听者。
 * 事件类型：200 设备状态（StateInfo），201 转写结果（RTASRData）。
 */
public class EventManager {

    private interface Singleton {
        EventManager instance = new EventManager();
    }

    public static EventManager getInstance() {
        return Singleton.instance;
    }

    private final Map<String, IEventListener> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventManager() {
    }

    public void registerListener(String tag, IEventListener listener) {
        listeners.put(tag, listener);
    }

    public void unregisterListener(String tag) {
        listeners.remove(tag);
    }

    public void pushEvent(Event<?> event) {
        mainHandler.post(() -> {
            for (IEventListener listener : listeners.values()) {
                listener.onEvent(event);
            }
        });
    }

    public interface IEventListener {
        void onEvent(Event<?> event);
    }

    /**
     * 事件：getMsg 的实际类型由 getType 决定，监听者按类型取用
     */
    public abstract static class Event<T> {
        public abstract <M> M getMsg();

        public abstract int getEventCode();

        public abstract int getType();
    }
}
