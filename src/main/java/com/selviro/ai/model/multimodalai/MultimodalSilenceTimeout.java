/*
 * Runs one restartable timer that fires a callback after a stretch of silence, counted only while
 * no speech, response, tool call or post-tool pending response is in progress. Session events call
 * the on* methods, which set or clear those busy flags under one lock and then either cancel the
 * timer or re-arm it through scheduleIfIdleLocked. start arms the timer on a single daemon
 * scheduler thread, and stop resets everything and shuts that thread down.
 */
package com.selviro.ai.model.multimodalai;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class MultimodalSilenceTimeout {
    private final Object lock = new Object();
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> task;
    private long timeoutMs;
    private Runnable timeoutCallback;
    private boolean speechActive;
    private boolean responseActive;
    private boolean toolActive;
    // 工具结果已经提交，但下一段 response 尚未开始；
    // 这段时间不按普通静默计时。
    private boolean responsePending;
    /**
     * Bumped on every cancel, schedule and stop; a scheduled run calls back only if the value it
     * captured still matches.
     */
    private long scheduleGeneration;

    public void start(long timeoutMs, Runnable timeoutCallback) {
        if (timeoutMs < 0) {
            throw new IllegalArgumentException("timeoutMs must be >= 0");
        }
        if (timeoutCallback == null) {
            throw new IllegalArgumentException("timeoutCallback must not be null");
        }
        // Zero means disabled, so it tears everything down like stop() instead of arming.
        if (timeoutMs == 0L) {
            stop();
            return;
        }

        synchronized (lock) {
            this.timeoutMs = timeoutMs;
            this.timeoutCallback = timeoutCallback;
            // The executor is reused across repeated start calls, so a second start only replaces
            // the timeout and callback and re-arms from now.
            if (timeoutMs > 0L && executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
                    Thread thread = new Thread(runnable, "multimodal-silence-timeout");
                    // Daemon, so the timer thread does not keep the JVM running.
                    thread.setDaemon(true);
                    return thread;
                });
            }
            scheduleIfIdleLocked();
        }
    }

    public void onVadStarted() {
        synchronized (lock) {
            speechActive = true;
            cancelLocked();
        }
    }

    public void onVadStopped() {
        synchronized (lock) {
            speechActive = false;
            scheduleIfIdleLocked();
        }
    }

    public void onResponseStarted() {
        synchronized (lock) {
            responseActive = true;
            responsePending = false;
            cancelLocked();
        }
    }

    public void onResponseFinished() {
        synchronized (lock) {
            responseActive = false;
            scheduleIfIdleLocked();
        }
    }

    public void onToolStarted() {
        synchronized (lock) {
            toolActive = true;
            cancelLocked();
        }
    }

    /**
     * Does not re-arm: the timer stays off until onResponseStarted and then onResponseFinished, or
     * until onInputCleared.
     */
    public void onToolResultsSubmitted() {
        synchronized (lock) {
            toolActive = false;
            responsePending = true;
            cancelLocked();
        }
    }

    public void onInputCleared() {
        synchronized (lock) {
            speechActive = false;
            responseActive = false;
            toolActive = false;
            responsePending = false;
            scheduleIfIdleLocked();
        }
    }

    public void stop() {
        ScheduledExecutorService executorToStop = null;
        synchronized (lock) {
            if (task != null) {
                task.cancel(false);
                task = null;
            }
            scheduleGeneration++;
            timeoutMs = 0L;
            timeoutCallback = null;
            speechActive = false;
            responseActive = false;
            toolActive = false;
            responsePending = false;
            executorToStop = executor;
            executor = null;
        }
        // Shut down outside the lock, so the lock is not held while the worker is interrupted.
        if (executorToStop != null) {
            executorToStop.shutdownNow();
        }
    }

    private void scheduleIfIdleLocked() {
        cancelLocked();
        if (speechActive
                || responseActive
                || toolActive
                || responsePending
                || timeoutMs <= 0L
                || timeoutCallback == null) {
            return;
        }
        ScheduledExecutorService currentExecutor = executor;
        if (currentExecutor == null) {
            return;
        }
        // Each schedule takes a new generation; for example, if a timer is armed as 5 and then
        // cancelled (6) before it fires, the run carrying 5 returns without calling back.
        final long generation = ++scheduleGeneration;
        task = currentExecutor.schedule(() -> onTimeout(generation), timeoutMs, TimeUnit.MILLISECONDS);
    }

    private void cancelLocked() {
        if (task != null) {
            // cancel(false) does not interrupt a run that has already started, which is why
            // onTimeout re-checks the generation.
            task.cancel(false);
            task = null;
        }
        scheduleGeneration++;
    }

    private void onTimeout(long generation) {
        Runnable callback;
        synchronized (lock) {
            if (task == null || generation != scheduleGeneration) {
                return;
            }
            task = null;
            callback = timeoutCallback;
        }
        // The callback runs outside the lock, so event methods on other threads are not blocked
        // while it works.
        if (callback != null) {
            callback.run();
        }
    }
}
