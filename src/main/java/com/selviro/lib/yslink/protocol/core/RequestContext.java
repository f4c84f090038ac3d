/*
 * Holds one outstanding request. Its command and payload are read from the Request once at
 * construction, and its RequestKey pairs that command with the given sequence number. The
 * completion and cancel helpers act only on a future that exists and is still pending, so calls
 * made after the first result are ignored.
 */
package com.selviro.lib.yslink.protocol.core;

import com.selviro.lib.yslink.protocol.command.Payload;
import com.selviro.lib.yslink.protocol.command.Request;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

import java.util.Locale;

/**
 * 请求上下文
 * <p>
 * <p>封装请求处理所需的所有上下文信息，包括：
 * <ul>
 *   <li>关联的请求对象</li>
 *   <li>异步操作用的Promise</li>
 * </ul>
 * <p>
 * <p>用于在异步操作链中传递上下文数据
 */
class RequestContext {

    /**
     * 关联的原始请求
     */
    final Request request;

    /**
     * 命令字
     */
    final short cmd;

    /**
     * 请求序列号
     */
    final byte seqNum;

    /**
     * 请求载荷
     */
    final byte[] payload;

    /**
     * 异步操作的Promise (使用泛型 Payload 保持一致性)
     */
    final TaskCompletableFuture<Payload> future;

    final RequestKey key;

    /**
     * 构造函数
     *
     * @param seqNum 请求序列号
     * @param request 关联请求
     * @param future  异步Promise
     */
    RequestContext(byte seqNum, Request request, TaskCompletableFuture<Payload> future) {
        this.request = request;
        this.cmd = request.getCommand();
        this.seqNum = seqNum;
        this.payload = request.getPayload();
        this.future = future;
        this.key = new RequestKey(cmd, seqNum);
    }

    /**
     * A context created without a future counts as already done.
     */
    boolean isDone() {
        return (future == null || future.isDone());
    }

    void cancel() {
        if (future != null) future.cancel(false);
    }

    void completeSuccessfully(Payload response) {
        if (future != null && !future.isDone()) {
            future.complete(response);
        }
    }

    void completeExceptionally(Throwable error) {
        if (future != null && !future.isDone()) {
            future.completeExceptionally(error);
        }
    }

    @Override
    public String toString() {
        // Only the low byte of the command is printed, so a command of 0x0102 shows as 0x02.
        return String.format(Locale.US, "RequestContext{cmd=0x%02X, seqNum=%d payload=%s}",
                cmd & 0xFF, seqNum, ConvertUtils.bytes2HexString(payload));
    }
}
