/*
 * Request-result future that keeps its own subclass through thenApply and thenCompose, so the
 * extra methods stay available along a chain. It adds a timeout run on one shared daemon timer,
 * cancellation when a lifecycle owner is destroyed, and result callbacks moved to the main thread.
 * It also carries the request's key and the worker task running it; attaching that task after
 * completion cancels the task at once.
 */
package com.selviro.lib.yslink.protocol.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selviro.lib.bluetoothconnect.task.TaskEngine;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * YSLink 请求的结果。thenApply / thenCompose 派生的 future 也是 TaskCompletableFuture；
 * onResult 的回调在主线程执行。
 */
public class TaskCompletableFuture<T> extends CompletableFuture<T> {

    /**
     * One daemon thread serves the timeouts of every instance, so pending timers never keep the
     * process alive.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "TaskCompletableFuture-timeout");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Set by the request side and read from other threads, hence volatile.
     */
    private volatile RequestKey requestKey;
    private volatile Future<?> requestThreadTask;

    /**
     * Same as CompletableFuture.thenApply, but the result is a TaskCompletableFuture on every API
     * level (newIncompleteFuture exists only from API 31).
     */
    @Override
    public <U> TaskCompletableFuture<U> thenApply(Function<? super T, ? extends U> fn) {
        TaskCompletableFuture<U> next = new TaskCompletableFuture<>();
        // The error is passed to next unchanged, so the derived future fails with the same
        // Throwable.
        whenComplete((result, error) -> {
            if (error != null) {
                next.completeExceptionally(error);
                return;
            }
            try {
                // An exception thrown by fn fails next instead of escaping inside whenComplete.
                next.complete(fn.apply(result));
            } catch (Throwable e) {
                next.completeExceptionally(e);
            }
        });
        return next;
    }

    @Override
    public <U> TaskCompletableFuture<U> thenCompose(Function<? super T, ? extends CompletionStage<U>> fn) {
        TaskCompletableFuture<U> next = new TaskCompletableFuture<>();
        whenComplete((result, error) -> {
            if (error != null) {
                next.completeExceptionally(error);
                return;
            }
            try {
                // Flattens the stage fn returns: next takes that stage's value or error, so
                // callers see one level of future.
                fn.apply(result).whenComplete((value, e) -> {
                    if (e != null) next.completeExceptionally(e);
                    else next.complete(value);
                });
            } catch (Throwable e) {
                // Covers fn throwing, and fn returning null, where calling whenComplete on null
                // throws here.
                next.completeExceptionally(e);
            }
        });
        return next;
    }

    /**
     * 超时后以 TimeoutException 结束（orTimeout 的低版本写法）
     */
    public TaskCompletableFuture<T> orTimeoutCompat(long timeout, TimeUnit unit) {
        // A future that is already finished gets no timer.
        if (!isDone()) {
            // If the result arrives first, completeExceptionally has no effect, so a late timer
            // changes nothing.
            Future<?> timer = TIMER.schedule(() -> completeExceptionally(new TimeoutException()), timeout, unit);
            // Completion by any path cancels the timer, so it does not fire afterwards.
            whenComplete((t, e) -> timer.cancel(false));
        }
        return this;
    }

    public void setRequestKey(RequestKey requestKey) {
        this.requestKey = requestKey;
    }

    public RequestKey getRequestKey() {
        return requestKey;
    }

    public void setRequestThreadTask(Future<?> requestThreadTask) {
        this.requestThreadTask = requestThreadTask;
        // Closes the race where the result arrived before the task was attached: that task is
        // cancelled at once.
        if (isDone()) cancelRequestThreadTask();
    }

    public void cancelRequestThreadTask() {
        // One read of the volatile field; cancel(true) interrupts the task if it is running, and a
        // null task is ignored.
        Future<?> task = requestThreadTask;
        if (task != null) task.cancel(true);
    }

    /**
     * 生命周期销毁时取消本任务
     */
    public TaskCompletableFuture<T> applyLifecycle(LifecycleOwner owner) {
        if (owner == null) return this;
        // Lifecycle observers must be added on the main thread, so registration happens there;
        // isDone drops it if the result came in first.
        TaskEngine.runOnMainThread(() -> {
            if (isDone()) return;
            Lifecycle lifecycle = owner.getLifecycle();
            // An owner that is already destroyed never sends ON_DESTROY again, so the future is
            // cancelled at once.
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                cancel(true);
                return;
            }
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) cancel(true);
            };
            lifecycle.addObserver(observer);
            // Removing the observer after any completion stops the owner's lifecycle from keeping
            // this future reachable.
            whenComplete((t, e) -> TaskEngine.runOnMainThread(() -> lifecycle.removeObserver(observer)));
        });
        return this;
    }

    /**
     * 结果回调（主线程）；fail 可为 null
     */
    public CompletableFuture<T> onResult(Consumer<T> ok, Consumer<Throwable> fail) {
        // Both callbacks run on the main thread via TaskEngine; the same future is returned for
        // further chaining.
        whenComplete((result, throwable) -> TaskEngine.runOnMainThread(() -> {
            if (throwable == null) {
                if (ok != null) ok.accept(result);
            } else if (fail != null) {
                // Unwraps a CompletionException, so fail sees e.g. the TimeoutException itself;
                // without a cause the wrapper is passed as it is.
                fail.accept(throwable instanceof CompletionException && throwable.getCause() != null ? throwable.getCause() : throwable);
            }
        }));
        return this;
    }
}
