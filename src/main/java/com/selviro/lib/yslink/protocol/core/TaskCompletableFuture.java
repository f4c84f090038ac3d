package com.selviro.lib.yslink.protocol.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selviro.lib.bluetoothconnect.task.TaskEngine;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

/**
 * YSLink 请求的结果。thenApply / thenCompose 等派生的 future 也是 TaskCompletableFuture；
 * onResult 的回调在主线程执行。
 */
public class TaskCompletableFuture<T> extends CompletableFuture<T> {

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "TaskCompletableFuture-timeout");
        thread.setDaemon(true);
        return thread;
    });

    private volatile RequestKey requestKey;
    private volatile Future<?> requestThreadTask;

    @Override
    public <U> CompletableFuture<U> newIncompleteFuture() {
        return new TaskCompletableFuture<>();
    }

    /**
     * 超时后以 TimeoutException 结束（orTimeout 的低版本写法）
     */
    public TaskCompletableFuture<T> orTimeoutCompat(long timeout, TimeUnit unit) {
        if (!isDone()) {
            Future<?> timer = TIMER.schedule(() -> completeExceptionally(new TimeoutException()), timeout, unit);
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
        if (isDone()) cancelRequestThreadTask();
    }

    public void cancelRequestThreadTask() {
        Future<?> task = requestThreadTask;
        if (task != null) task.cancel(true);
    }

    /**
     * 生命周期销毁时取消本任务
     */
    public TaskCompletableFuture<T> applyLifecycle(LifecycleOwner owner) {
        if (owner == null) return this;
        TaskEngine.runOnMainThread(() -> {
            if (isDone()) return;
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                cancel(true);
                return;
            }
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) cancel(true);
            };
            lifecycle.addObserver(observer);
            whenComplete((t, e) -> TaskEngine.runOnMainThread(() -> lifecycle.removeObserver(observer)));
        });
        return this;
    }

    /**
     * 结果回调（主线程）；fail 可为 null
     */
    public CompletableFuture<T> onResult(Consumer<T> ok, Consumer<Throwable> fail) {
        whenComplete((result, throwable) -> TaskEngine.runOnMainThread(() -> {
            if (throwable == null) {
                if (ok != null) ok.accept(result);
            } else if (fail != null) {
                fail.accept(throwable instanceof CompletionException && throwable.getCause() != null ? throwable.getCause() : throwable);
            }
        }));
        return this;
    }
}
