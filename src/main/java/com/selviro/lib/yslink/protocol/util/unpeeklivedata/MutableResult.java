/*
 * Wraps each observer so that it sees only values set after it subscribed. setValue bumps a
 * version counter, and each wrapper compares that counter with the version recorded when it was
 * created. The map from caller observers to wrappers lets removeObserver and clean find the
 * wrapper LiveData actually holds. Posting goes through a main-thread Handler, so values posted in
 * a row are set one by one.
 */
package com.selviro.lib.yslink.protocol.util.unpeeklivedata;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * A LiveData that does not replay: an observer gets only the values set after it subscribed, never
 * the one that was current when it subscribed. Values may be rejected when null.
 */
public class MutableResult<T> extends LiveData<T> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final boolean allowNullValue;
    /**
     * Keyed by the caller's observer; registering the same observer again reuses its wrapper and
     * its first start version.
     */
    private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();
    /**
     * Counts accepted values; changed only in setValue, which LiveData requires on the main
     * thread.
     */
    private int version;

    public MutableResult() {
        this(true);
    }

    private MutableResult(boolean allowNullValue) {
        this.allowNullValue = allowNullValue;
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // LiveData replays the current value to a newly active observer; the wrapper swallows that
        // replay because version has not moved.
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        // When no wrapper is known, the argument itself is passed to LiveData.
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    public void setValue(T value) {
        if (value == null && !allowNullValue) {
            return;
        }
        // Incremented before dispatch; e.g. an observer that subscribed at version 2 receives the
        // next value, which makes version 3.
        version++;
        super.setValue(value);
    }

    /**
     * Unlike LiveData.postValue, every posted value is delivered (none is merged into a later one).
     */
    @Override
    public void postValue(T value) {
        // Rejected nulls are dropped here, before a main-thread message is spent on them.
        if (value == null && !allowNullValue) {
            return;
        }
        MAIN_HANDLER.post(() -> setValue(value));
    }

    /**
     * Drops every observer; runs on the main thread.
     */
    public void clean() {
        // Off the main thread it re-posts itself, since the wrapper map and LiveData's observers
        // are main-thread state.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(this::clean);
            return;
        }
        for (Observer<T> wrapper : wrappers.values()) {
            super.removeObserver(wrapper);
        }
        wrappers.clear();
    }

    private Observer<T> wrap(Observer<? super T> observer) {
        Observer<T> existing = wrappers.get(observer);
        if (existing != null) {
            return existing;
        }
        final int startVersion = version;
        Observer<T> wrapper = value -> {
            // Strictly greater, so the value current at subscription, at the same version, is
            // skipped.
            if (version > startVersion) {
                observer.onChanged(value);
            }
        };
        wrappers.put(observer, wrapper);
        return wrapper;
    }

    /**
     * The only way to get an instance that ignores null values; the public constructor accepts
     * them.
     */
    public static class Builder<T> {

        private boolean allowNullValue = true;

        public Builder<T> setAllowNullValue(boolean allowNullValue) {
            this.allowNullValue = allowNullValue;
            return this;
        }

        public MutableResult<T> create() {
            return new MutableResult<>(allowNullValue);
        }
    }
}
