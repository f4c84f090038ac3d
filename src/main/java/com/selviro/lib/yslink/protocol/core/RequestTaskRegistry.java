/*
 * Keeps, for each request identity, a weak reference to the latest pending future, so that a new
 * request can cancel the one it supersedes. The identity is the request class name plus, for TLV
 * requests of mutex-sub-command or composite structure, their joined keys; every other request of
 * a class shares one slot.
 */
package com.selviro.lib.yslink.protocol.core;

import com.selviro.lib.yslink.protocol.command.CmdStructureType;
import com.selviro.lib.yslink.protocol.command.Request;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RequestTaskRegistry {


    private final Map<String, WeakReference<TaskCompletableFuture<?>>> lastRequestTasks = new ConcurrentHashMap<>();

    /**
     * 管理请求排他
     *
     * @param request 请求
     * @param cf      异步
     */
    public void manageExclusion(Request request, TaskCompletableFuture<?> cf) {

        // 是否替换
        if (!request.autoCancelLastRequest()) {
            return;
        }

        final String requestKey = getRequestIdentityKey(request);

        TaskCompletableFuture<?> taskCompletableFuture = null;

        // A future that is no longer strongly held may already have been collected, in which case
        // get returns null and nothing is cancelled.
        WeakReference<TaskCompletableFuture<?>> weakReference = lastRequestTasks.get(requestKey);
        if (weakReference != null) {
            taskCompletableFuture = weakReference.get();
        }
        try {
            // 直接取消旧请求
            if (taskCompletableFuture != null && !taskCompletableFuture.isDone()) {
                taskCompletableFuture.cancel(false);
            }
        } catch (Exception ignored) {

        }

        // 更新记录
        WeakReference<TaskCompletableFuture<?>> newReference = new WeakReference<>(cf);
        lastRequestTasks.put(requestKey, newReference);

        // 完成时自动清理
        cf.whenComplete((v, ec) -> {
            // The two-argument remove deletes the entry only while it still holds this reference,
            // so an older request that finishes late cannot erase a newer one's slot; if cf is
            // already complete, this runs at once.
            lastRequestTasks.remove(requestKey, newReference);
        });
    }

    /**
     * 操作数据标识key
     *
     * @param request Request
     * @return String
     */
    private String getRequestIdentityKey(Request request) {

        String identityKey;

        if ((request.getStructureType() == CmdStructureType.MUTEX_SUB_CMD || request.getStructureType() == CmdStructureType.COMPOSITE) && request instanceof TLVRequest) {
            TLVRequest tlvRequest = (TLVRequest) request;
            identityKey = tlvRequest.joinKeys();
        } else {
            identityKey = "";
        }

        return request.getClass().getName() + "_" + identityKey;
    }

    public void clear() {
        lastRequestTasks.clear();
    }
}
