/*
 * Runs a request, response and notify protocol over a byte-frame sender. sendRequest gives each
 * request a 4-bit sequence number, registers a pending context keyed by command and sequence,
 * waits for the sender to be marked ready, and writes the frames that DataPacket builds, all on
 * the request pool. onDataReceived parses incoming bytes on the receive pool and reassembles split
 * payloads per command and sequence. It then routes each payload by command type: responses
 * complete pending requests, notifications go to MutableResult observers, and device requests go
 * to registered handlers that can reply. readyDataSender must be called before requests can go
 * out; clearResources resets per-connection state but keeps handlers, and shutdown stops the pools
 * and then clears.
 */
package com.selviro.lib.yslink.protocol.core;

import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.selviro.lib.yslink.protocol.callback.Cancelable;
import com.selviro.lib.yslink.protocol.callback.OnLogListener;
import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.Command;
import com.selviro.lib.yslink.protocol.command.Payload;
import com.selviro.lib.yslink.protocol.command.Request;
import com.selviro.lib.yslink.protocol.command.Response;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;
import com.selviro.lib.bluetoothconnect.task.TaskEngine;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;
import com.selviro.lib.yslink.protocol.util.LogUtil;
import com.selviro.lib.yslink.protocol.util.unpeeklivedata.MutableResult;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * 蓝牙协议核心处理类。
 * 负责协议层面的数据包组装、拆包、发送队列管理、请求排队和响应匹配。
 * 适用于基于 DataPacket 协议格式的蓝牙通信。
 */
public class BluetoothProtocol {
    private static final String TAG = BluetoothProtocol.class.getSimpleName();
    /**
     * Volatile because request and receive threads read it without the lock; clearResources sets
     * it to null, and sendRequest copies it to a local before each frame.
     */
    private volatile IDataSender dataSender;
    private OnLogListener logListener;

    /**
     * 待处理的请求映射表。
     * Key: RequestKey (命令码 + 序列号)
     * Value: RequestContext (包含请求内容和 Future)
     */
    private final Map<RequestKey, RequestContext> pendingRequests = new ConcurrentHashMap<>();

    // 序列号生成器 (0 ~ MAX_SEQ_NUM 循环)
    private final AtomicInteger seqNumGenerator = new AtomicInteger(0);
    /**
     * Used as a bit mask rather than a limit, so sequence numbers cycle 0..15, e.g. after 15 comes
     * (15 + 1) & 0x0F = 0; a 17th request for the same command while 16 are pending reuses a key
     * and its put replaces the older context.
     */
    private static final int MAX_SEQ_NUM = 0x0F;

    // 最大并发请求数限制
    private static final int MAX_CONCURRENT_REQUESTS = 16;

    /**
     * 帧组装器映射表，用于管理多帧数据的接收。
     */
    private final Map<FrameKey, FrameAssembler> frameAssemblers = new ConcurrentHashMap<>();

    /**
     * 通知结果映射表。
     * Key: CmdKey，Value: 可观察的通知结果
     */
    private final Map<CmdKey, MutableResult<Payload>> notifys = new ConcurrentHashMap<>();

    /**
     * 设备请求处理器映射表。
     */
    private final Map<CmdKey, OnDeviceRequestHandler<?, ?>> deviceRequestHandlers = new ConcurrentHashMap<>();

    /**
     * Sees every future through manageExclusion before its work is queued, and is cleared on
     * disconnect.
     */
    private final RequestTaskRegistry requestTaskRegistry = new RequestTaskRegistry();

    private final Object dataSenderLock = new Object();

    /**
     * Written only under dataSenderLock; readyDataSender sets it and notifies waiters, and
     * resetDataSenderReady clears it.
     */
    private volatile boolean isDataSenderReady = false;

    private final PayloadHandler payloadHandler = new PayloadHandler();

    /**
     * 默认最大载荷大小 (9 字节)
     */
    private final int defMaxPayloadSize = 9;
    /**
     * The payload bytes per frame given to DataPacket.buildFrames for both requests and responses;
     * it is never below defMaxPayloadSize.
     */
    private int maxPayloadSize = defMaxPayloadSize;
    private long sendDataTimeout = 5 * 1000; // 5秒, 发送数据超时时间

    private final ExecutorService requestExecutor; // 请求线程池
    private final ExecutorService receiveExecutor; // 数据接收线程池
    private final ScheduledExecutorService timeoutExecutor; // 超时检测线程池

    public PayloadHandler getPayloadHandler() {
        return payloadHandler;
    }

    public void setProtocolDebugLogListener(OnLogListener listener) {
        this.logListener = listener;
    }

    /**
     * The request pool runs 2 core threads and grows to 16, with 32 queued tasks; once 16 are busy
     * and 32 are waiting, AbortPolicy rejects the next submit, and sendRequest turns that into an
     * IllegalStateException on the future.
     */
    public BluetoothProtocol() {
        // 使用有界队列防止内存溢出
        this.requestExecutor = new ThreadPoolExecutor(
                2,
                MAX_CONCURRENT_REQUESTS,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(32),
                new ThreadPoolExecutor.AbortPolicy() // 队列满时丢弃并抛出异常，避免阻塞.
        );
        // Unbounded cached pool shared by frame parsing, device-request dispatch and response
        // sending, so each of these never waits on the request pool.
        this.receiveExecutor = Executors.newCachedThreadPool();
        this.timeoutExecutor = Executors.newScheduledThreadPool(1);
        // Starts right away, so each instance holds one scheduled thread until shutdown.
        startCleanupTimer();
    }

    /**
     * 设置数据发送对象并标记为就绪。
     */
    public void readyDataSender(IDataSender sender) {
        // Setting the sender and the flag under the same monitor, then notifyAll, wakes every
        // request thread blocked in awaitDataSenderReady in one step.
        synchronized (dataSenderLock) {
            this.dataSender = sender;
            this.isDataSenderReady = true;
            dataSenderLock.notifyAll();
        }
    }

    /**
     * Clears only the flag; clearResources nulls dataSender separately, so requests then wait and
     * fail until readyDataSender is called again.
     */
    private void resetDataSenderReady() {
        synchronized (dataSenderLock) {
            this.isDataSenderReady = false;
        }
    }

    /**
     * Waits on the monitor until the flag is set or the time runs out, returning false on timeout
     * or interrupt; sendRequest turns false into an IOException.
     */
    private boolean awaitDataSenderReady(long timeout, TimeUnit unit) {
        long nanos = unit.toNanos(timeout);
        long startNanos = System.nanoTime();
        synchronized (dataSenderLock) {
            // 已就绪直接返回
            if (isDataSenderReady) return true;
            // 防止虚假唤醒后 isDataSenderReady 仍为 false 或 nanos 未被消耗
            while (!isDataSenderReady && nanos > 0L) {
                try {
                    // Splits the remaining nanoseconds into wait's millisecond and nanosecond
                    // arguments, e.g. 500 ms = 500,000,000 ns gives wait(500, 0).
                    dataSenderLock.wait(nanos / 1000000L, (int) (nanos % 1000000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // Restores the interrupt flag so the pool thread still sees the cancellation
                    // after this returns false.
                    return false;
                }
                // Recomputes the remainder from the time elapsed since the start rather than
                // subtracting per wait, so spurious wakeups never stretch the total; after 200 ms
                // of a 500 ms wait, 300 ms remain.
                nanos = unit.toNanos(timeout) - (System.nanoTime() - startNanos);
            }
        }
        return isDataSenderReady;
    }

    /**
     * 设置全局发送数据的超时时间，毫秒，默认为5秒
     */
    public void setSendDataTimeout(long timeoutMillis) {
        // Negative values are clamped to 0.
        this.sendDataTimeout = Math.max(0, timeoutMillis);
    }

    /**
     * Maps a request's own timeout to the value used, e.g. a request timeout of 0 or -1 becomes
     * sendDataTimeout (5000 ms by default), while 2000 stays 2000.
     */
    private long checkAndAdjustTimeout(long timeoutMillis) {
        if (timeoutMillis <= 0) {
            timeoutMillis = sendDataTimeout;
        }
        return Math.max(0, timeoutMillis);
    }

    /**
     * 设置蓝牙 Gatt 写入特性支持的最大字节数（MTU）
     */
    public void setMaxPacketSize(int maxPacketSize) {
        // Subtracts 11 bytes of frame overhead from the MTU, with a floor of 9, e.g. 247 gives
        // 236, 20 gives 9, and 15 also gives 9.
        this.maxPayloadSize = Math.max(defMaxPayloadSize, maxPacketSize - 11); // 扣除 11 字节包头
    }

    /**
     * 获取当前协议支持的最大数据包大小（MTU内的数据大小）
     */
    public int getMaxPayloadSize() {
        return maxPayloadSize;
    }

    /**
     * 发送请求。
     * 将请求放入队列并尝试发送。
     *
     * @param request 请求对象
     * @param <T>     响应 Payload 类型
     * @return TaskCompletableFuture
     */
    public <T extends Payload> TaskCompletableFuture<T> sendRequest(Request request) {

        // The same value is the future's overall deadline and the per-frame timeout passed to
        // sendCommand, so a slow frame can use up the whole request budget.
        final long taskTimeout = checkAndAdjustTimeout(request.getTimeout());

        final TaskCompletableFuture<T> future = new TaskCompletableFuture<T>().orTimeoutCompat(taskTimeout, TimeUnit.MILLISECONDS);

        requestTaskRegistry.manageExclusion(request, future);

        // 注册清理 (在任务完成时移除 RequestContext)
        future.whenComplete((rsp, throwable) -> {
            if (throwable != null) {
                log(String.format(Locale.getDefault(), "Request finished with : %s", throwable instanceof TimeoutException ? throwable + " timed out after " + taskTimeout + "ms" : "error " + throwable));
            }
            removeRequest(future.getRequestKey());
            future.cancelRequestThreadTask();
        });

        try {
            // The worker stores its Future on the task future so the completion handler above can
            // cancel it.
            future.setRequestThreadTask(requestExecutor.submit(() -> {
                RequestContext ctx = null;
                try {
                    // A future that timed out while waiting in the pool queue skips all work.
                    if (future.isDone()) return; // 防止线程池延迟调度时任务已完成

                    // 获取唯一 SeqNum
                    byte seqNum = (byte) seqNumGenerator.getAndUpdate(n -> (n + 1) & MAX_SEQ_NUM);

                    // By this point a sequence number has been taken from the cycle even if the
                    // method returns here.
                    if (future.isDone()) return; // 防止线程池延迟调度时任务已完成

                    // The key is built from the request's command and this sequence number, and
                    // the raw cast lets the context complete the typed future.
                    ctx = new RequestContext(seqNum, request, (TaskCompletableFuture) future);
                    // Stored on the future so the whenComplete cleanup removes exactly this entry.
                    future.setRequestKey(ctx.key);

                    // Registered before any frame is written, so a response that arrives right
                    // after the last frame still finds its context.
                    pendingRequests.put(ctx.key, ctx);
                    log("Registered request: " + ctx.key);

                    // 等待数据发送通道就绪
                    if (!awaitDataSenderReady(500, TimeUnit.MILLISECONDS)) {
                        // Uses a fixed 500 ms wait, independent of taskTimeout; the exception
                        // reaches the catch below and fails the future.
                        throw new IOException("Data sender is not ready");
                    }

                    // 再次检查任务是否完成 (防止等待期间已超时或取消)
                    if (future.isDone()) {
                        // The context was already registered, so it is removed here too before
                        // giving up.
                        removeRequest(ctx.key);
                        return;
                    }

                    // 分帧并发送 (支持硬件特定的 MTU)
                    for (byte[] frame : DataPacket.buildFrames(seqNum, request, maxPayloadSize)) {
                        // 每次发送前检查取消状态 (例如超时)
                        if (ctx.isDone()) {
                            // Stops writing the rest of the frames; the future has already been
                            // completed by a timeout or cancel.
                            return;
                        }
                        // Copies the field to a local so a concurrent clearResources nulling it
                        // cannot cause a null dereference between the check and the call.
                        IDataSender sender = dataSender;
                        // At least one attempt is made even when the request asks for 0 retries.
                        boolean success = sender != null && sender.sendCommand(frame, taskTimeout, TimeUnit.MILLISECONDS, Math.max(1, request.getRetryCount()));
                        log("Sent frame: sent = " + success + " data = " + ConvertUtils.bytes2HexString(frame));
                        if (!success) {
                            throw new IOException("Failed to send frame");
                        }
                    }
                } catch (Exception e) {
                    // Only a registered context completes the future here; a failure before
                    // registration leaves it to the future's own timeout.
                    if (ctx != null) {
                        log("Request failed: " + e);
                        ctx.completeExceptionally(e);
                    }
                }
            }));
        } catch (RejectedExecutionException e) {
            // Raised when 16 threads are busy and the 32-slot queue is full.
            future.completeExceptionally(new IllegalStateException("Too many concurrent requests (max " + MAX_CONCURRENT_REQUESTS + ")"));
        }

        return future;
    }

    /**
     * Shared by the completion cleanup, the response path and cancelRequest; returns the removed
     * context, or null when the key is null or unknown.
     */
    private RequestContext removeRequest(RequestKey key) {
        if (key == null) return null;
        RequestContext removed = pendingRequests.remove(key);
        log("Removed request: " + key + " context = " + removed);
        return removed;
    }

    /**
     * Removes first and then cancels, so a response arriving afterwards finds no context.
     */
    private void cancelRequest(RequestKey key) {
        RequestContext removed = removeRequest(key);
        if (removed != null) {
            removed.cancel();
        }
    }

    /**
     * 单次监听设备响应。
     */
    public <T extends Payload> TaskCompletableFuture<T> awaitNotifyToFuture(CmdKey cmdKey, long timeoutMillis) {
        //noinspection unchecked
        final TaskCompletableFuture<T> future = new TaskCompletableFuture<T>().orTimeoutCompat(timeoutMillis, TimeUnit.MILLISECONDS);

        // 简单的适配
        Cancelable cancelable = awaitNotify(cmdKey, null, (Observer<T>) future::complete);

        // The first value posted for the key completes the future through the observer, and any
        // completion (value, timeout or cancel) detaches that observer.
        future.whenComplete((t, throwable) -> {
            LogUtil.d("awaitNotifyToFuture complete.");
            if (cancelable != null) {
                cancelable.cancel();
            }
        });

        return future;
    }

    /**
     * All observers of one CmdKey share a single MutableResult created on first use and configured
     * to reject null values; adding the observer is handed to TaskEngine.runOnMainThread, and a
     * null owner means a forever observer.
     */
    @SuppressWarnings("unchecked")
    public Cancelable awaitNotify(CmdKey cmdKey, LifecycleOwner owner, Observer<? extends Payload> observer) {
        MutableResult<Payload> obs = notifys.computeIfAbsent(cmdKey, k -> new MutableResult.Builder<Payload>().setAllowNullValue(false).create());
        TaskEngine.runOnMainThread(() -> {
            try {
                // Use unchecked cast to bridge generics gap
                if (owner == null) {
                    obs.observeForever((Observer<Payload>) observer);
                } else {
                    obs.observe(owner, (Observer<Payload>) observer);
                }
            } catch (Exception e) {
                log("Error adding observer: " + e);
            }
        });
        log("Registered notify: " + String.format("%s", cmdKey) + " obs=" + obs);
        // The handle removes only this observer; the shared result stays in notifys until
        // clearResources.
        return () -> cancelNotify(cmdKey, observer);
    }

    @SuppressWarnings("unchecked")
    public void cancelNotify(CmdKey cmdKey, Observer<? extends Payload> observer) {
        // With no result for the key there is nothing to remove, and only the log line runs.
        MutableResult<Payload> obs = notifys.get(cmdKey);
        if (obs != null) {
            TaskEngine.runOnMainThread(() -> {
                try {
                    obs.removeObserver((Observer<Payload>) observer);
                } catch (Exception e) {
                    log("Error removing observer: " + e);
                }
            });
        }
        log("Cancelled notify: " + String.format("%s", cmdKey) + " obs=" + obs);
    }

    /**
     * Posts only to keys that already have a result from awaitNotify; payloads for keys nobody has
     * awaited are dropped.
     */
    private void notify(short cmd, byte subCmd, Payload payload) {
        CmdKey cmdKey = new CmdKey(cmd, subCmd);
        MutableResult<Payload> obs = notifys.get(cmdKey);
        log("Notify: " + String.format("%s", cmdKey) + " payload=" + payload + " obs=" + obs);
        if (obs != null) {
            obs.postValue(payload);
        }
    }

    /**
     * 注册设备请求处理器。
     */
    public <P extends Payload, R extends Payload> Cancelable awaitRequest(final CmdKey cmdKey, final LifecycleOwner lifecycleOwner, final OnDeviceRequestHandler<P, R> handler) {
        // One handler per CmdKey, so registering again for the same key replaces the earlier
        // handler.
        deviceRequestHandlers.put(cmdKey, handler);
        log("Registered device request handler: " + cmdKey);

        final Lifecycle lifecycle = lifecycleOwner != null ? lifecycleOwner.getLifecycle() : null;
        if (lifecycle != null) {
            lifecycle.addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    // Removes itself and the handler on destroy; removal is by key, so a newer
                    // handler registered under the same key is removed as well.
                    lifecycle.removeObserver(this);
                    deviceRequestHandlers.remove(cmdKey);
                }
            });
        }
        return () -> deviceRequestHandlers.remove(cmdKey);
    }

    // ---------------------------------------------------------
    // Data Reception
    // ---------------------------------------------------------

    /**
     * 处理底层传来的原始二进制数据。
     *
     * @param frameData 原始数据帧
     */
    public void onDataReceived(byte[] frameData) {
        // Null or empty input is logged and never reaches the pool.
        if (frameData == null || frameData.length == 0) {
            log("Received empty frame data");
            return;
        }
        // Each frame is parsed as its own pool task, so frames can be handled concurrently;
        // reassembly stays consistent because processPacket updates each key atomically with
        // compute.
        receiveExecutor.execute(() -> {
            try {
                log("Received frame data: " + ConvertUtils.bytes2HexString(frameData));
                DataPacket packet = DataPacket.parse(frameData);
                switch (packet.cmdType) {
                    case Command.CMD_TYPE_REQUEST: // 设备请求
                        handleRequest(packet);
                        break;
                    case Command.CMD_TYPE_RESPONSE: // 响应
                        handleResponse(packet);
                        break;
                    case Command.CMD_TYPE_NOTIFY: // 通知
                        handleNotify(packet);
                        break;
                    default:
                        log("Unknown command type: " + packet.cmdType);
                }
            } catch (Exception e) {
                log("Frame processing error: " + e.getMessage());
            }
        });
    }

    /**
     * A single-frame packet goes straight to the consumer and discards any partial assembly under
     * the same command and sequence. Multi-frame packets are added inside compute, and the
     * assembler is removed by returning null once complete. The data is carried out through the
     * AtomicReference so the consumer runs outside the map update. For example, with totalFrames
     * 3, the first two frames are stored and only the third delivers the joined bytes, once.
     */
    private void processPacket(DataPacket packet, Consumer<byte[]> consumer) {
        FrameKey frameKey = new FrameKey(packet.cmd, packet.seqNum);
        if (packet.totalFrames <= 1) {
            frameAssemblers.remove(frameKey);
            consumer.accept(packet.payload);
        } else {
            final AtomicReference<byte[]> assembleRef = new AtomicReference<>();
            frameAssemblers.compute(frameKey, (s, frameAssembler) -> {
                FrameAssembler assembler = frameAssembler == null ? new FrameAssembler(packet.totalFrames) : frameAssembler;
                assembler.addFrame(packet.frameSeq, packet.payload);
                if (assembler.isComplete()) {
                    assembleRef.set(assembler.getAssembledData());
                    return null; // 移除
                }
                return assembler;
            });

            byte[] data = assembleRef.get();
            if (data != null) {
                consumer.accept(data);
            }
        }
    }

    private void handleRequest(DataPacket packet) {
        // Device requests and responses keep the sequence number so a reply or a pending request
        // can be matched.
        processPacket(packet, data -> dispatchDeviceRequest(packet.cmd, packet.seqNum, data));
    }

    private void handleResponse(DataPacket packet) {
        processPacket(packet, data -> completeRequest(packet.cmd, packet.seqNum, data));
    }

    private void handleNotify(DataPacket packet) {
        // Notifications are matched by command only; the sequence number is used just for
        // reassembly.
        processPacket(packet, data -> completeNotify(packet.cmd, data));
    }

    // ---------------------------------------------------------
    // Dispatching & Completion
    // ---------------------------------------------------------

    private void dispatchDeviceRequest(short cmd, byte seqNum, byte[] payloadData) {
        // With no handler registered at all, incoming device requests are neither decoded nor
        // answered.
        if (deviceRequestHandlers.isEmpty()) {
            return;
        }
        receiveExecutor.execute(() -> {
            try {
                // Use payloadHandler to decode payload based on cmd and subCmd
                Payload requestPayload = payloadHandler.handleDeviceRequest(cmd, (byte) 0, payloadData);

                // A null result means no payload class was resolved for the command at sub-command
                // 0, so nothing is dispatched.
                if (requestPayload == null) {
                    log(String.format("Unknown Device Request: Cmd=0x%04X", cmd));
                    return;
                }

                log(String.format("Dispatching Device Request: Cmd=0x%04X, Type=%s", cmd, requestPayload.getStructureType()));

                CmdStructureType type = requestPayload.getStructureType();

                // STANDALONE goes to the (cmd, 0) handler. MUTEX_SUB_CMD and single-branch
                // COMPOSITE decode the first TLV entry again at (cmd, sub) and go to that handler.
                // Multi-branch COMPOSITE sends the whole TLV to (cmd, 0). Other types, and
                // payloads that are not TLVPayload, are not dispatched.
                if (type == CmdStructureType.STANDALONE) {
                    performBusinessLogic(cmd, (byte) 0, seqNum, requestPayload);
                } else if (requestPayload instanceof TLVPayload) {
                    TLVPayload tlv = (TLVPayload) requestPayload;
                    boolean isMultiBranch = tlv.isMulti();

                    if (type == CmdStructureType.MUTEX_SUB_CMD) {
                        if (!tlv.getAll().isEmpty()) {
                            // The active sub-command is the first key in getAll()'s iteration
                            // order; an empty TLV dispatches nothing.
                            byte activeSubCmd = tlv.getAll().keySet().iterator().next();
                            byte[] activeSubData = tlv.getValue(activeSubCmd);
                            Payload activePayload = payloadHandler.handleDeviceRequest(cmd, activeSubCmd, activeSubData);
                            performBusinessLogic(cmd, activeSubCmd, seqNum, activePayload);
                        }
                    } else if (type == CmdStructureType.COMPOSITE) {
                        if (isMultiBranch) {
                            // Multi-branch: Dispatch the whole TLV payload to cmd||0x00 handler
                            performBusinessLogic(cmd, (byte) 0, seqNum, tlv);
                        } else {
                            // Single-branch Composite: Dispatch only the first TLV item
                            if (!tlv.getAll().isEmpty()) {
                                byte activeSubCmd = tlv.getAll().keySet().iterator().next();
                                byte[] activeSubData = tlv.getValue(activeSubCmd);
                                Payload activePayload = payloadHandler.handleDeviceRequest(cmd, activeSubCmd, activeSubData);
                                performBusinessLogic(cmd, activeSubCmd, seqNum, activePayload);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                log(String.format("Dispatch device request failed: Cmd=0x%04X, Error=%s", cmd, e.getMessage()));
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void performBusinessLogic(short cmd, byte subCmd, byte seqNum, Payload requestPayload) {
        CmdKey key = new CmdKey(cmd, subCmd);
        OnDeviceRequestHandler handler = deviceRequestHandlers.get(key);
        if (handler != null) {
            // The responder reuses the request's command and sequence number, so the reply frames
            // carry the key the device is waiting for.
            handler.onRequest(requestPayload, new DeviceResponder<Payload>() {
                @Override
                public void send(Payload responseData) {
                    // Sends the encoded bytes of the response payload through sendRaw.
                    sendRaw(responseData.getPayload());
                }

                @Override
                public void sendRaw(byte[] payload) {
                    // Create a response object to support timeout config
                    Response response = new Response(cmd, payload);
                    try {
                        // Sent on the receive pool rather than on the handler's thread; after
                        // shutdown the rejection is only logged.
                        receiveExecutor.execute(() -> sendResponseInternal(seqNum, response));
                    } catch (RejectedExecutionException e) {
                        log("Send response rejected: " + e.getMessage());
                    }
                }
            });
        } else {
            log("No business handler registered for device request: " + key);
        }
    }

    /**
     * Builds frames with the current maxPayloadSize and sends each one while a sender is set. The
     * send result is not checked, and no outcome is reported back to the handler; errors appear
     * only in the log.
     */
    private void sendResponseInternal(byte seqNum, Response response) {
        try {
            // 分帧发送 (支持硬件特定的 MTU)
            for (byte[] cmd : DataPacket.buildFrames(seqNum, response, maxPayloadSize)) {
                if (dataSender != null) {
                    // The timeout falls back to sendDataTimeout when the response sets none, as
                    // for requests.
                    final long taskTimeout = checkAndAdjustTimeout(response.getTimeout());
                    dataSender.sendCommand(cmd, taskTimeout, TimeUnit.MILLISECONDS, Math.max(1, response.getRetryCount()));
                }
            }
        } catch (Exception e) {
            log("Send response error: " + e.getMessage());
        }
    }

    /**
     * Looks up the pending request by command and sequence number; a response with no match, such
     * as one arriving after a timeout has removed the context, is dropped.
     */
    private void completeRequest(short cmd, byte seqNum, byte[] payloadData) {
        RequestKey key = new RequestKey(cmd, seqNum);
        log("Completing request: " + key);
        RequestContext context = removeRequest(key);
        if (context == null) return;
        completeRequestResponse(context, cmd, payloadData);
    }

    private void completeRequestResponse(RequestContext context, short cmd, byte[] payloadData) {
        try {
            Request request = context.request;
            // Only a TLVRequest can be multi-branch; any other request counts as single-branch.
            boolean isMulti = (request instanceof TLVRequest) && ((TLVRequest) request).isMulti();
            CmdStructureType structureType = request.getStructureType();

            Payload payload = null;

            if (structureType == CmdStructureType.STANDALONE) {
                // 独立指令：直接由 payloadHandler 处理
                payload = payloadHandler.handleResponse(cmd, (byte) 0, payloadData);
            } else if (structureType == CmdStructureType.MUTEX_SUB_CMD) {
                // 单一子指令：需提取第一个 TLV 数据块
                if (request instanceof TLVRequest) {
                    // For MUTEX_SUB_CMD, the whole response is decoded as TLV at (cmd, 0), then
                    // the value under the request's first sub-command is decoded at (cmd, sub);
                    // e.g. a request holding sub 0x02 completes with the class registered for
                    // (cmd, 0x02).
                    TLVPayload allTLVPayload = (TLVPayload) payloadHandler.handleResponse(cmd, (byte) 0, payloadData);
                    TLVRequest tlvRequest = (TLVRequest) request;
                    byte activSubCmd = tlvRequest.getAll().keySet().iterator().next();
                    byte[] activeSubData = ((TLVPayload) allTLVPayload).getValue(activSubCmd);
                    payload = payloadHandler.handleResponse(cmd, activSubCmd, activeSubData);
                }
            } else if (structureType == CmdStructureType.COMPOSITE) {
                // Multi-branch COMPOSITE completes with the whole TLV payload; a single-branch TLV
                // request narrows it below to its first sub-command as in the mutex case.
                payload = payloadHandler.handleResponse(cmd, (byte) 0, payloadData);

                if (!isMulti && request instanceof TLVRequest) {
                    // 简单复合：只提取第一个数据块
                    TLVPayload allTLVPayload = (TLVPayload) payload;
                    TLVRequest tlvRequest = (TLVRequest) request;
                    byte activSubCmd = tlvRequest.getAll().keySet().iterator().next();
                    byte[] activeSubData = allTLVPayload.getValue(activSubCmd);
                    payload = payloadHandler.handleResponse(cmd, activSubCmd, activeSubData);
                }
            }

            // A null payload fails the future with "No data". This happens when no class is
            // resolved, for a MUTEX_SUB_CMD request that is not a TLVRequest, or for another
            // structure type. Cast and decode errors fail it through the catch.
            if (payload != null) {
                context.completeSuccessfully(payload);
            } else {
                context.completeExceptionally(new Exception("No data"));
            }
        } catch (Exception e) {
            context.completeExceptionally(e);
        }
    }

    private void completeNotify(short cmd, byte[] payloadData) {
        try {
            // The structure type comes from the decoded payload itself, not from any request.
            Payload payload = payloadHandler.handleNotify(cmd, (byte) 0, payloadData);
            if (payload != null) {
                CmdStructureType structureType = payload.getStructureType();
                TLVPayload tlvPayload = payload instanceof TLVPayload ? (TLVPayload) payload : null;

                if (structureType == CmdStructureType.STANDALONE) {
                    notify(cmd, (byte) 0, payload);
                } else if (structureType == CmdStructureType.MUTEX_SUB_CMD && tlvPayload != null) {
                    // MUTEX_SUB_CMD notifies only the first TLV entry, under its own sub-command
                    // key.
                    byte activSubCmd = tlvPayload.getAll().keySet().iterator().next();
                    byte[] activeSubData = tlvPayload.getValue(activSubCmd);
                    Payload activePayload = payloadHandler.handleNotify(cmd, activSubCmd, activeSubData);
                    notify(cmd, activSubCmd, activePayload);
                } else if (structureType == CmdStructureType.COMPOSITE && tlvPayload != null) {
                    // COMPOSITE notifies the whole payload at (cmd, 0) and then each entry under
                    // (cmd, sub); an entry that fails to decode is logged without stopping the
                    // remaining entries.
                    notify(cmd, (byte) 0, payload);
                    for (Map.Entry<Byte, byte[]> entry : tlvPayload.getAll().entrySet()) {
                        byte activSubCmd = entry.getKey();
                        byte[] activeSubData = entry.getValue();
                        try {
                            Payload activePayload = payloadHandler.handleNotify(cmd, activSubCmd, activeSubData);
                            notify(cmd, activSubCmd, activePayload);
                        } catch (Exception e) {
                            log(String.format("Error handling notify: cmd=0x%04X,0x%02X,%s", cmd, activSubCmd, e.getMessage()));
                        }
                    }
                }
            } else {
                // A null decode is logged through the catch below rather than propagated.
                throw new Exception("No data");
            }
        } catch (Exception e) {
            log(String.format("Error handling notify: cmd=0x%04X,%s", cmd, e.getMessage()));
        }
    }

    private void log(String msg) {
        LogUtil.d(TAG, msg);
        // Copies the listener to a local so a concurrent setProtocolDebugLogListener(null) cannot
        // null it between the check and the async call.
        OnLogListener listener = logListener;
        if (listener != null) {
            TaskEngine.runAsync(() -> listener.log(Log.DEBUG, TAG, msg));
        }
    }

    private void startCleanupTimer() {
        // 定时清理过期的帧组装器
        try {
            // Runs every 5 seconds after a 5-second delay and drops assemblers for which
            // isExpired(5000) is true, so a transfer with lost frames does not stay in the map.
            timeoutExecutor.scheduleWithFixedDelay(() -> {
                try {
                    // removeIf on the ConcurrentHashMap entry set can run while receive threads
                    // add frames.
                    frameAssemblers.entrySet().removeIf(entry -> entry.getValue().isExpired(5000));
                } catch (Exception e) {
                    log("Error during frameAssemblers cleanup: " + e.getMessage());
                }
            }, 5, 5, TimeUnit.SECONDS);
        } catch (Exception e) {
            log("Error starting frameAssemblers cleanup: " + e.getMessage());
        }
    }

    /**
     * 清理连接相关资源（连接断开时调用，但不释放 deviceRequestHandlers、线程池等长期资源）.
     * <p>
     * 保留：deviceRequestHandlers、payloadHandler、协议线程池等用于重连的资源.
     * 清理：请求任务、通知结果、待处理请求、dataSender、帧组装器、序列号生成器等连接相关资源.
     */
    public void clearResources() {
        // 清理请求任务登记
        requestTaskRegistry.clear();
        // 清理通知结果
        for (MutableResult<?> value : notifys.values()) {
            // Results are cleaned and then removed, so observers added before a disconnect get
            // nothing after it and must call awaitNotify again.
            value.clean();
        }
        notifys.clear();
        // Cleanup pending requests
        for (RequestContext ctx : pendingRequests.values()) {
            // Each exceptional completion triggers the future's cleanup, which removes from the
            // same map during this iteration; ConcurrentHashMap iteration allows that.
            ctx.completeExceptionally(new IOException("Connection lost"));
        }
        pendingRequests.clear();
        // Cleanup frame assemblers
        frameAssemblers.clear();
        // Reset sequence generator
        seqNumGenerator.set(0);
        // Clear sender
        this.dataSender = null;
        // After this, new requests wait 500 ms and fail until readyDataSender is called again.
        resetDataSenderReady();
        log("Connection resources cleared");
    }

    /**
     * 关闭协议处理类并清理资源 (保留此方法用于完全销毁 Protocol 对象)
     */
    public void shutdown() {
        // 关闭线程池
        requestExecutor.shutdown();
        // All three pools are told to stop before any wait, and each then gets up to 1 second
        // before shutdownNow, about 3 seconds at most in total.
        receiveExecutor.shutdown();
        timeoutExecutor.shutdown();

        try {
            if (!requestExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                requestExecutor.shutdownNow();
            }
            if (!receiveExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                receiveExecutor.shutdownNow();
            }
            if (!timeoutExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                timeoutExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the remaining awaits are skipped, but clearResources
            // still runs.
            Thread.currentThread().interrupt();
        }

        // 清理所有资源
        clearResources();
    }
}
