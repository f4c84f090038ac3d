package com.selviro.lib.yslink.protocol.util.unpeeklivedata;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 不回放（非粘性）的可观察结果：只把注册之后发出的值交给观察者，每个值都送达（不合并），
 * 在主线程分发；带 LifecycleOwner 的观察者在 STARTED 之后才收值，DESTROYED 时自动移除。
 * observe / removeObserver 须在主线程调用。
 */
public class MutableResult<T> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final boolean allowNullValue;
    /** 观察者 -> 所属生命周期（observeForever 时为 null），只在主线程读写 */
    private final Map<Observer<T>, LifecycleOwner> observers = new LinkedHashMap<>();

    private MutableResult(boolean allowNullValue) {
        this.allowNullValue = allowNullValue;
    }

    public void observe(LifecycleOwner owner, Observer<T> observer) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return;
        observers.put(observer, owner);
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                observers.remove(observer);
            }
        });
    }

    public void observeForever(Observer<T> observer) {
        observers.put(observer, null);
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public void postValue(T value) {
        if (value == null && !allowNullValue) return;
        mainHandler.post(() -> dispatch(value));
    }

    private void dispatch(T value) {
        for (Map.Entry<Observer<T>, LifecycleOwner> entry : observers.entrySet().toArray(new Map.Entry[0])) {
            LifecycleOwner owner = entry.getValue();
            if (!observers.containsKey(entry.getKey())) continue;
            if (owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                entry.getKey().onChanged(value);
            }
        }
    }

    /** 移除全部观察者，丢弃尚未分发的值 */
    public void clean() {
        mainHandler.post(() -> {
            mainHandler.removeCallbacksAndMessages(null);
            observers.clear();
        });
    }

    public static class Builder<T> {
        private boolean allowNullValue;

        public Builder<T> setAllowNullValue(boolean allowNullValue) {
            this.allowNullValue = allowNullValue;
            return this;
        }

        public MutableResult<T> create() {
            return new MutableResult<>(allowNullValue);
        }
    }
}
