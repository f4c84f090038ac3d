package com.selviro.lib.yslink.device.api;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.selviro.lib.yslink.device.cmd.DeviceCommands;
import com.selviro.lib.yslink.device.cmd.enums.FileTransportType;
import com.selviro.lib.yslink.device.cmd.payload.AISupportInfo;
import com.selviro.lib.yslink.device.cmd.payload.CodePayload;
import com.selviro.lib.yslink.device.cmd.payload.DeviceDateTime;
import com.selviro.lib.yslink.device.cmd.payload.DeviceInfo;
import com.selviro.lib.yslink.device.cmd.payload.DevicePower;
import com.selviro.lib.yslink.device.cmd.payload.FirmwareInfo;
import com.selviro.lib.yslink.device.cmd.payload.StringPayload;
import com.selviro.lib.yslink.device.cmd.payload.file.DirInfo;
import com.selviro.lib.yslink.device.cmd.payload.file.FileCapability;
import com.selviro.lib.yslink.device.cmd.payload.file.FileEntry;
import com.selviro.lib.yslink.device.cmd.payload.file.FileOpStatus;
import com.selviro.lib.yslink.device.cmd.payload.file.FilePage;
import com.selviro.lib.yslink.device.cmd.request.BluetoothNameRequest;
import com.selviro.lib.yslink.device.cmd.request.DeviceDateTimeRequest;
import com.selviro.lib.yslink.device.cmd.request.DeviceInfoRequest;
import com.selviro.lib.yslink.device.cmd.request.FactoryResetRequest;
import com.selviro.lib.yslink.device.cmd.request.FileOpRequest;
import com.selviro.lib.yslink.protocol.callback.Cancelable;
import com.selviro.lib.yslink.protocol.callback.OnLogListener;
import com.selviro.lib.yslink.protocol.command.Payload;
import com.selviro.lib.yslink.protocol.command.Request;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocol;
import com.selviro.lib.yslink.protocol.core.CmdKey;
import com.selviro.lib.yslink.protocol.core.OnDeviceRequestHandler;
import com.selviro.lib.yslink.protocol.core.TaskCompletableFuture;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * 设备客户端（设备业务/查询/通知/文件系统等）
 * Device client (device business / query / notifications / file system, etc.)
 */
public class DeviceClient {

    /**
     * All calls go through this protocol. A null protocol makes the constructor throw
     * NullPointerException.
     */
    private final BluetoothProtocol protocol;

    public DeviceClient(BluetoothProtocol protocol) {
        this.protocol = Objects.requireNonNull(protocol);
    }

    /**
     * 设置协议调试日志
     * Set protocol debug log listener
     *
     * @param logListener OnLogListener implementation / OnLogListener 日志监听实现
     */
    public void setProtocolDebugLogListener(OnLogListener logListener) {
        protocol.setProtocolDebugLogListener(logListener);
    }

    /**
     * 模拟协议收到数据（调试/测试）
     * Simulate protocol data received (debug/test)
     *
     * @param data data bytes / 数据字节
     */
    public void onMockProtocolDataReceived(byte[] data) {
        // Feeds the bytes into the protocol's receive path as if the device had sent them.
        protocol.onDataReceived(data);
    }

    /**
     * 发送请求
     * Send request
     *
     * @param request request / 请求
     * @return TaskCompletableFuture
     */
    public <T extends Payload> TaskCompletableFuture<T> sendRequest(Request request) {
        // T is inferred at the call site, and nothing here checks that the reply's payload matches
        // it. Use the typed wrappers below where one exists.
        return protocol.sendRequest(request);
    }

    /**
     * 持续监听通知
     * Listen to CMD notifications
     *
     * @param key           cmd key
     * @param lifecycle     LifecycleOwner
     * @param payloadObserver observer
     * @return Cancelable
     */
    public Cancelable awaitNotify(CmdKey key, LifecycleOwner lifecycle, Observer<? extends Payload> payloadObserver) {
        return protocol.awaitNotify(key, lifecycle, payloadObserver);
    }

    /**
     * 单次监听 CMD 通知（支持超时）
     * Single-shot CMD notification (supports timeout)
     *
     * @param key           cmd key
     * @param timeoutMillis timeout / 超时时间
     * @return TaskCompletableFuture
     */
    public <T extends Payload> TaskCompletableFuture<T> awaitNotifyToFuture(CmdKey key, long timeoutMillis) {
        return protocol.awaitNotifyToFuture(key, timeoutMillis);
    }

    /**
     * 持续监听设备请求
     * Listen to device initiated requests
     *
     * @param key            cmd key
     * @param lifecycle      LifecycleOwner
     * @param requestHandler handler
     * @return Cancelable
     */
    public <P extends Payload, R extends Payload> Cancelable awaitRequest(CmdKey key, LifecycleOwner lifecycle,
                                                                          OnDeviceRequestHandler<P, R> requestHandler) {
        return protocol.awaitRequest(key, lifecycle, requestHandler);
    }


    // ----------------------------- 类型安全业务快捷方法（DSL）-----------------------------

    /** 设置设备日期时间 */
    public TaskCompletableFuture<CodePayload> sendDateTimeRequest(DeviceDateTimeRequest request) {
        return sendRequest(request);
    }

    /** 设置设备蓝牙名 */
    public TaskCompletableFuture<CodePayload> sendBluetoothNameRequest(BluetoothNameRequest request) {
        return sendRequest(request);
    }

    /** 恢复出厂设置 */
    public TaskCompletableFuture<CodePayload> sendFactoryResetRequest(FactoryResetRequest request) {
        return sendRequest(request);
    }

    // ----------------------------- 设备信息快捷方法（DSL）-----------------------------
    // Device info convenience methods (DSL)

    /** 查询电量 | Query power */
    public TaskCompletableFuture<DevicePower> getDevicePower() {
        // Each wrapper pairs a fixed item code with its payload type. If the code changes, the
        // return type must change with it, because getAnyDeviceInfo does not check the pairing.
        return getAnyDeviceInfo(new DeviceInfoRequest(DeviceCommands.INFO_DEVICE_POWER));
    }

    /** 查询日期时间 | Query date-time */
    public TaskCompletableFuture<DeviceDateTime> getDeviceDateTime() {
        return getAnyDeviceInfo(new DeviceInfoRequest(DeviceCommands.INFO_DATE_TIME));
    }

    /** 查询蓝牙名 | Query bluetooth name */
    public TaskCompletableFuture<StringPayload> getBluetoothName() {
        return getAnyDeviceInfo(new DeviceInfoRequest(DeviceCommands.INFO_BLUETOOTH_NAME));
    }

    /** 查询 AI 支持信息 | Query AI support info */
    public TaskCompletableFuture<AISupportInfo> getAiSupportInfo() {
        return getAnyDeviceInfo(new DeviceInfoRequest(DeviceCommands.INFO_AI_SUPPORT_INFO));
    }

    /** 查询固件信息 | Query firmware info */
    public TaskCompletableFuture<FirmwareInfo> getFirmwareInfo() {
        return getAnyDeviceInfo(new DeviceInfoRequest(DeviceCommands.INFO_FIRMWARE_INFO));
    }

    /**
     * 多项查询
     * Multi-item query
     *
     * <p>约束：{@link DeviceInfoRequest#isMulti()} 必须为 true。</p>
     *
     * <p>Constraint: {@link DeviceInfoRequest#isMulti()} must be true.</p>
     */
    public TaskCompletableFuture<DeviceInfo> getMultiDeviceInfo(DeviceInfoRequest request) {
        // A request of the wrong kind fails through the returned future instead of throwing, so
        // callers handle it like any other failure. A null request still throws.
        if (!request.isMulti()) {
            TaskCompletableFuture<DeviceInfo> resultFuture = new TaskCompletableFuture<>();
            resultFuture.completeExceptionally(new IllegalArgumentException("request is not multi"));
            return resultFuture;
        }
        return sendRequest(request);
    }

    /**
     * 单项查询（类型安全）
     * Single-item query (type-safe)
     *
     * <p>约束：{@link DeviceInfoRequest#isMulti()} 必须为 false。</p>
     *
     * <p>Constraint: {@link DeviceInfoRequest#isMulti()} must be false.</p>
     */
    public <T extends Payload> TaskCompletableFuture<T> getAnyDeviceInfo(DeviceInfoRequest request) {
        // Mirror of the multi check. A multi request here fails the future with
        // IllegalArgumentException, and nothing is sent.
        if (request.isMulti()) {
            TaskCompletableFuture<T> resultFuture = new TaskCompletableFuture<>();
            resultFuture.completeExceptionally(new IllegalArgumentException("request is multi"));
            return resultFuture;
        }
        return sendRequest(request);
    }


    // ----------------------------- 通知快捷方法（DSL）-----------------------------
    // Notification convenience methods (DSL)

    /**
     * 取一次电量并持续监听
     * Fetch power once and keep listening
     *
     * @return Cancelable
     */
    public Cancelable getAndAwaitNotifyPower(LifecycleOwner lifecycle, Observer<DevicePower> payloadObserver) {
        // A one-shot query for the current power. Its result goes to the same observer that later
        // receives the notifications.
        CompletableFuture<?> completableFuture = getDevicePower()
                .applyLifecycle(lifecycle)
                .onResult(payloadObserver::onChanged, null);

        // The notification subscription is set up independently of the query, so the observer may
        // receive values from both sources.
        Cancelable awaitNotifyCancelable = awaitNotifyPower(lifecycle, payloadObserver);

        // Cancelling the returned handle stops the notification subscription and also cancels the
        // pending one-shot query.
        Cancelable.MultiCancelable multiCancelable = new Cancelable.MultiCancelable();
        multiCancelable.add(awaitNotifyCancelable);
        multiCancelable.add(() -> completableFuture.cancel(true));
        return multiCancelable;
    }

    /**
     * 监听电量通知
     * Listen to power notifications
     *
     * @return Cancelable
     */
    public Cancelable awaitNotifyPower(LifecycleOwner lifecycle, Observer<DevicePower> payloadObserver) {
        // The command key for power notifications is fixed here, so it must match the device's
        // notification key.
        return awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, DeviceCommands.NOTIFY_DEVICE_POWER), lifecycle, payloadObserver);
    }

    /**
     * 计算推荐页大小
     * Calculate recommended page size
     *
     * @param desiredCount desired count
     * @return final page size
     */
    public int calcPageSize(int desiredCount) {
        // Recomputed on every call from the protocol's current maximum payload size. Pass the
        // result as pageSize to listPage.
        return FileEntry.calcPageSize(protocol.getMaxPayloadSize(), 64, desiredCount);
    }

    /** 进入目录 | Enter directory */
    public TaskCompletableFuture<DirInfo> enterDir(String path) {
        return sendRequest(FileOpRequest.enterDir(path));
    }

    /** 列表分页 | List directory with pagination */
    public TaskCompletableFuture<FilePage> listPage(String path, int pageIndex, int pageSize) {
        return sendRequest(FileOpRequest.listPage(path, pageIndex, pageSize));
    }

    /** 查询详情 | Query file detail */
    public TaskCompletableFuture<FileEntry> getFileInfo(String path) {
        return sendRequest(FileOpRequest.detail(path));
    }

    /** 查询能力 | Query file capability */
    public TaskCompletableFuture<FileCapability> getFileCapability() {
        return sendRequest(FileOpRequest.getCapability());
    }

    /** 下载（默认蓝牙）Download (default Bluetooth) */
    public TaskCompletableFuture<FileOpStatus> downloadFile(String path, FileTransportType type) {
        // A null transport type falls back to Bluetooth.
        if (type == null) {
            type = FileTransportType.BT;
        }
        switch (type) {
            case WIFI:
                return downloadFileViaWifi(path);
            case BT:
            // Any value other than WIFI also goes over Bluetooth.
            default:
                return downloadFileViaBt(path);
        }
    }

    /** 删除 | Delete file */
    public TaskCompletableFuture<FileOpStatus> deleteFile(String path) {
        return sendRequest(FileOpRequest.delete(path));
    }


    // ----------------------------- File Download -----------------------------
    // -----------------------------文件下载 -----------------------------

    /** 蓝牙下载 | Download via Bluetooth */
    private TaskCompletableFuture<FileOpStatus> downloadFileViaBt(String path) {
        // Both download paths send the same request and differ only in the transport type they put
        // into it.
        return sendRequest(FileOpRequest.download(path, FileTransportType.BT));
    }

    /** WiFi 下载 | Download via WiFi */
    private TaskCompletableFuture<FileOpStatus> downloadFileViaWifi(String path) {
        return sendRequest(FileOpRequest.download(path, FileTransportType.WIFI));
    }
}
