/*
 * Abstraction for operations that can be cancelled. The overload that takes a flag ignores it by
 * default, and the nested composite passes one cancel on to every member added to it.
 */
package com.selviro.lib.yslink.protocol.callback;

import java.util.HashSet;
import java.util.Set;

/**
 * 可取消操作
 */
public interface Cancelable {

    void cancel();

    default void cancel(boolean mayInterruptIfRunning) {
        cancel();
    }

    class MultiCancelable implements Cancelable {
        /**
         * HashSet drops duplicates by equals, so the same instance added twice is cancelled once,
         * and iteration order is unspecified.
         */
        private final Set<Cancelable> cancelables = new HashSet<>();

        public MultiCancelable add(Cancelable cancelable) {
            cancelables.add(cancelable);
            return this;
        }

        @Override
        public void cancel() {
            for (Cancelable cancelable : cancelables) {
                cancelable.cancel();
            }
        }
    }

}
