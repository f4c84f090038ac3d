/*
 * Keeps a queue of Bluetooth reconnect tasks and works through them one at a time on a main-thread
 * handler. For each task it either connects straight to a device the system already reports as
 * connected, or starts a BLE or classic scan; the discovery callback then connects when an
 * advertisement matches a queued address. A shared budget, tracked in startTime and leftTime and
 * guarded by one timeout message, bounds the whole run. Each task also has its own timeout message
 * keyed by its taskId. A connect attempt pauses the budget and stops scanning, and the connection
 * callback then either removes the task, reporting to its listener, or resumes it with the time
 * left.
 */
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All scheduling goes through handler on the main looper, so choosing tasks, timeouts and retries
 * run one after another there. Loops over taskList either copy it or rely on the copy-on-write
 * list's snapshot iteration.
 */
public class DeviceReconnectManagerModify {
    public static final String TAG = DeviceReconnectManagerModify.class.getSimpleName();

    /**
     * When true, connection statuses 0 and 2 in onConnection resume the task with the remaining
     * budget. When false, the task is removed with code 8193. The field is static and mutable, so
     * it applies to every instance.
     */
    public static boolean ENABLE_RETRY_ON_FAILURE = true;

    /**
     * addTask starts each run with exactly this value, and startReconnectTask only asks
     * reconnectTask to reset startTime when the timeout equals it.
     */
    public static long RECONNECT_TIMEOUT = 35 * 1000;// 自动回连的总的超时时间
    /**
     * Limit passed to every BLE or classic scan that doReconnectEvent starts.
     */
    public static long SCAN_LIMIT = 30 * 1000;
    /**
     * Per-task timeout messages use what = taskId, which stays in 1..255, so they never clash with
     * these three codes.
     */
    public static final int MSG_RECONNECT_TIMEOUT = 0x9966;
    public static final int MSG_DO_RECONNECT = 0x9967;
    public static final int MSG_RECONNECT_TASK = 0x9968;
    /**
     * Applied in addTask when a task's timeout is zero or negative. reconnectHistory never sets a
     * timeout, so its tasks always get 65 s.
     */
    public final static long DEFAULT_TASK_TIMEOUT = 65 * 1000L; // 默认任务超时时间为65s
    /**
     * Used both for retrying a failed scan or connect start and for the next round after a scan
     * ends with nothing connected.
     */
    public static final long RETRY_DELAY_MS = 2 * 1000; // 连接失败，重连间隔时间 2s

    public final Context context;
    public final IBluetoothOperation bluetoothOperation;
    public final DeviceAddrManager deviceAddrManager;
    /**
     * Ordered queue whose head is the task being worked on; addTask keeps normal tasks ahead of
     * history tasks.
     */
    public final List<ReconnectTask> taskList = new CopyOnWriteArrayList<>();
    /**
     * Wall-clock start of the current budget; leftTime is RECONNECT_TIMEOUT minus the time elapsed
     * since then.
     */
    public long startTime;
    public long leftTime;
    /**
     * Device last handed to connectBtDevice from a scan result, so onConnection recognises it even
     * when its address matches no task. It is cleared on resume or removal.
     */
    public BluetoothDevice currentDevice;

    public DeviceReconnectManagerModify(Context context, IBluetoothOperation bluetoothOperation) {
        this.context = CommonUtil.checkNotNull(context);
        this.bluetoothOperation = CommonUtil.checkNotNull(bluetoothOperation);
        deviceAddrManager = DeviceAddrManager.getInstance();
    }

    public void destroy() {
        stopReconnect();
    }

    /**
     * 检查是否是需要重连的设备
     * @param device 蓝牙设备
     * @return true 是需要重连的设备
     */
    public boolean isReconnectDev(BluetoothDevice device) {
        if (device == null) return false;
        return findTaskByAddress(device.getAddress()) != null;
    }

    /**
     * 检测是否正在回连
     * @return true 正在回连
     */
    public boolean isReconnecting(){
        // True only while the overall timeout message is pending. pauseTask removes that message
        // during a connect attempt, so a paused run reads as not reconnecting.
        return handler.hasMessages(MSG_RECONNECT_TIMEOUT);
    }

    /**
     * 回连设备（不支持LE Audio）
     *
     * @param bleAddress   设备BLE地址
     * @param connectWay   连接方式
     * @param taskTimeout  任务超时时间
     * @param listener 回连监听器
     */
    public void reconnectDevice(String bleAddress, int connectWay, long taskTimeout, OnReconnectHistoryRecordListener listener) {
        reconnectDevice(bleAddress, connectWay, false, taskTimeout, listener);
    }

    /**
     * 回连设备（支持LE Audio）
     *
     * @param bleAddress   设备BLE地址
     * @param connectWay   连接方式
     * @param isSupportLeAudio 是否支持LE Audio
     * @param taskTimeout  任务超时时间
     * @param listener 回连监听器
     */
    public void reconnectDevice(String bleAddress, int connectWay, boolean isSupportLeAudio, long taskTimeout, OnReconnectHistoryRecordListener listener) {
        // taskId is still 0 here; addTask assigns the real id after inserting the task.
        ReconnectTask reconnectTask = new ReconnectTask(bleAddress);
        reconnectTask.taskType = ReconnectTask.TASK_TYPE_NORMAL;
        reconnectTask.connectWay = connectWay;
        reconnectTask.supportLeAudio = isSupportLeAudio;
        // The long timeout is narrowed to int before being stored in the long field.
        reconnectTask.taskTimeout = (int) taskTimeout;
        reconnectTask.listener = listener;
        addTask(reconnectTask);
    }

    /**
     * 回连设备
     *
     * @param historyBluetoothDevice 历史蓝牙设备
     */
    public void reconnectHistory(HistoryBluetoothDevice historyBluetoothDevice) {
        String address;
        int connectWay;
        int chipType = historyBluetoothDevice.getChipType();
        int deviceType = historyBluetoothDevice.getDeviceType();
        // The listed device and chip types force type 0, which selects the BLE address; otherwise
        // the stored type chooses between the BLE address (0) and the classic address.
        int type = (deviceType == 5
                || chipType == 8
                || chipType == 9
                || chipType == 13
                || chipType == 3
                || chipType == 12) ?
                0 : historyBluetoothDevice.getType();
        if (type == 0) {
            address = historyBluetoothDevice.getBleAddress();
        } else {
            address = historyBluetoothDevice.getClassicAddress();
        }
        // If the chosen address is not a valid Bluetooth address, the generic address and the
        // stored type are used instead.
        if (!CHexConver.checkBluetoothAddress(address)) {
            address = historyBluetoothDevice.getAddress();
            type = historyBluetoothDevice.getType();
        }
        // With type 1 and a valid OTA address, the task targets that OTA address with connectWay
        // 0, so doReconnectEvent takes the BLE scan path.
        if (type == 1 && CHexConver.checkBluetoothAddress(historyBluetoothDevice.getOtaAddress())) {
            if (!historyBluetoothDevice.getOtaAddress().equals(address)) {
                address = historyBluetoothDevice.getOtaAddress();
            }
            connectWay = 0;
        } else {
            connectWay = type;
        }
        JL_Log.d(TAG, "reconnectHistory", " history : " + historyBluetoothDevice + ", address = " + address + ", connectWay = " + connectWay);
        // No listener is set, so removal or stopping of this task reports to nobody.
        ReconnectTask reconnectTask = new ReconnectTask(address);
        reconnectTask.connectWay = connectWay;
        reconnectTask.taskType = ReconnectTask.TASK_TYPE_HISTORY;
        reconnectTask.supportLeAudio = historyBluetoothDevice.isSupportLeAudio();
        addTask(reconnectTask);
    }

    /**
     * 停止回连
     */
    public void stopReconnect() {
        stopReconnectWithCode(0);
    }

    /**
     * The default branch handles per-task timeouts, posted with what = taskId and obj = the task
     * address, and removes that task with code 12289.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        switch (msg.what) {
            case MSG_RECONNECT_TIMEOUT:
                stopReconnectWithCode(12289);
                break;
            case MSG_DO_RECONNECT:
                if (msg.obj instanceof ReconnectTask) {
                    doReconnectEvent((ReconnectTask) msg.obj);
                }
                break;
            case MSG_RECONNECT_TASK:
                boolean isResetTime = msg.arg1 == 1;
                reconnectTask(isResetTime);
                break;
            default:
                if (msg.obj instanceof String) {
                    removeTaskByAddress((String) msg.obj, 12289);
                }
                break;
        }
        return true;
    });

    public final BluetoothCallbackImpl callback = new BluetoothCallbackImpl() {
        @Override
        public void onAdapterStatus(boolean bEnabled, boolean isBLE) {
            // Adapter switched off mid-run ends every task with code 4099.
            if (isReconnecting() && !bEnabled) {
                stopReconnectWithCode(4099);
            }
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // Status 3 is ignored. Only events for currentDevice or for a device matching a queued
            // task (by address or targetAddress) are handled.
            if ((BluetoothUtil.deviceEquals(currentDevice, device) || isReconnectDev(device)) && status != 3) {
                String address = device.getAddress();
                JL_Log.d(TAG, "onConnection", "device ： " + BluetoothUtil.printBtDeviceInfo(context, device) + ", status : " + BluetoothUtil.printConnectionState(status));
                switch (status) {
                    case 1:
                    case 4:
                        // Reason 0 makes removeTask call the listener's onSuccess and then start
                        // the next queued task.
                        removeTaskByAddress(address, 0);
                        break;
                    case 2:
                    case 0:
                        if (ENABLE_RETRY_ON_FAILURE) {
                            resumeTask(address);
                        } else {
                            removeTaskByAddress(address, 8193);
                        }
                        break;
                }
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
            // Adverts are ignored while paused, because the timeout message is gone, or while a
            // connection is already in progress, so only one connect attempt runs at a time.
            if (!isReconnecting() || bluetoothOperation.isConnecting()) return;
            if (message == null) return;
            JL_Log.d(TAG, "onDiscovery", "device ： " + device + ", " + message);
            String address = device.getAddress();
            ReconnectTask reconnectTask = null;
            // The task is looked up by the OTA BLE address for OTA adverts, or by the EDR address
            // for LE Audio adverts. If neither matches, it falls back to the advertiser's own
            // address.
            if (message.isOTA()) {
                reconnectTask = findTaskByAddress(message.getOtaBleAddress());
            } else if (message.isSupportLeAudio()) {
                reconnectTask = findTaskByAddress(message.getEdrAddr());
            }
            if (reconnectTask == null) {
                reconnectTask = findTaskByAddress(address);
            }
            ReconnectTask task = reconnectTask;
            if (task != null) {
                int connectWay = message.getConnectWay();
                if (message.isOTA()) {
                    deviceAddrManager.updateHistoryOtaAddress(task.address, address);
                }
                // With LE Audio connected and its address reused, the EDR device is connected with
                // connectWay 0. Any other non-zero connectWay connects the classic device, taken
                // from the EDR address or the operation's cache.
                if (message.isLeAudioConnected() && message.isReuseLeAudioAddress()) {
                    device = BluetoothUtil.getRemoteDevice(message.getEdrAddr());
                    connectWay = 0;
                } else if (connectWay != 0) {
                    BluetoothDevice classicDevice = BluetoothUtil.getRemoteDevice(message.getEdrAddr());
                    if (classicDevice == null) {
                        classicDevice = bluetoothOperation.getCacheEdrDevice(device);
                    }
                    device = classicDevice;
                }
                if (null != device) {
                    currentDevice = device;
                    // Recording the address actually dialled lets findTaskByAddress match later
                    // onConnection events for this device.
                    task.targetAddress = device.getAddress();
                    // Pausing before connecting freezes leftTime and stops the scan, so no new
                    // adverts start a second attempt.
                    pauseTask(task);
                    int error = bluetoothOperation.connectBtDevice(device, connectWay);
                    // An immediate connect error goes straight back to resumeTask, which counts a
                    // retry and restarts with the remaining budget.
                    if (error != 0) {
                        resumeTask(task.targetAddress);
                    }
                }
            }
        }

        @Override
        public void onDiscoveryStatus(boolean isBle, boolean bStart) {
            if (isReconnecting()) {
                JL_Log.d(TAG, "onDiscoveryStatus", "bStart ： " + bStart);
                // A scan that ends while the run is still live found nothing to connect, so the
                // head task is tried again after 2 s. arg1 is 0, so startTime is kept.
                if (!bStart) {
                    handler.removeMessages(MSG_DO_RECONNECT);
                    handler.removeMessages(MSG_RECONNECT_TASK);
                    Message msg = handler.obtainMessage(MSG_RECONNECT_TASK, 0, 0);
                    handler.sendMessageDelayed(msg, RETRY_DELAY_MS);
                }
            }
        }
    };

    /**
     * 获取当前时间
     *
     * @return 单位（ms）
     */
    public final long getCurrentTimeMillis() {
        // Wall-clock time, so leftTime follows real elapsed time.
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * 更新剩余时间
     */
    public final void updateLeftTime() {
        // For example, startTime 1000 and now 11000 give leftTime 35000 - 10000 = 25000. The value
        // can go negative, and resumeTask then does nothing.
        long curTimes = getCurrentTimeMillis();
        long t = curTimes - startTime;
        leftTime = RECONNECT_TIMEOUT - t;
    }

    /**
     * Stops whichever scans are running. The result reflects the last stop attempted: when BLE
     * scanning is active, its result decides.
     */
    public final boolean stopScan() {
        boolean isOk = true;
        if (bluetoothOperation.isDeviceScanning()) {
            isOk = bluetoothOperation.stopDeviceScan() == 0;
        }
        if (bluetoothOperation.isBleScanning()) {
            isOk = bluetoothOperation.stopBLEScan() == 0;
        }
        JL_Log.d(TAG, "stopScan", "---> " + isOk);
        return isOk;
    }

    /**
     * Does nothing while a run is live. Otherwise it registers the callback, arms the overall
     * timeout with the given time, and posts a task round at once.
     */
    public final void startReconnectTask(long timeout) {
        if (isReconnecting()) {
            JL_Log.i(TAG, "startReconnectTask", "It is working.");
            return;
        }
        JL_Log.d(TAG, "startReconnectTask", "start.");
        /* 注册监听 */
        bluetoothOperation.registerBluetoothCallback(callback);
        //添加重连总超时的事件
        handler.removeMessages(MSG_RECONNECT_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_RECONNECT_TIMEOUT, timeout);
        handler.removeMessages(MSG_DO_RECONNECT);
        handler.removeMessages(MSG_RECONNECT_TASK);
        // arg1 1 makes reconnectTask reset startTime, only for a run given the full budget. A
        // resumed run and the follow-up attempts posted elsewhere use arg1 0, so the running
        // budget is kept.
        Message msg = handler.obtainMessage(MSG_RECONNECT_TASK, timeout == RECONNECT_TIMEOUT ? 1 : 0, 0);
        handler.sendMessage(msg);
    }

    /**
     * After a failed connection, the run restarts with the budget left at pause time. For example,
     * with 23000 ms left, the task's own timeout is re-armed at 23000 ms and
     * startReconnectTask(23000) keeps the original startTime.
     */
    public final void resumeTask(String address) {
        //重启任务
        JL_Log.d(TAG, "resumeTask", "LeftTime ： " + leftTime);
        if (currentDevice != null && currentDevice.getAddress().equals(address)) {
            currentDevice = null;
        }
        if (leftTime > 0) {
            ReconnectTask reconnectTask = findTaskByAddress(address);
            if (reconnectTask != null) {
                // Each resume uses up one retry; the third one removes the task with code 8193.
                if (reconnectTask.isRetryOverLimit()) {
                    removeTask(reconnectTask, 8193);
                    return;
                }
                Message msg = handler.obtainMessage(reconnectTask.taskId, reconnectTask.address);
                handler.sendMessageDelayed(msg, leftTime);
                startReconnectTask(leftTime);
            }
        }
    }

    /**
     * The overall timeout is removed before stopScan, so the scan-stopped callback finds
     * isReconnecting false and does not queue another round.
     */
    public final void pauseTask(ReconnectTask task) {
        updateLeftTime();
        JL_Log.d(TAG, "pauseTask", "leftTime ： " + leftTime + ", startTime : " + startTime);
        handler.removeMessages(task.taskId);
        handler.removeMessages(MSG_RECONNECT_TIMEOUT);
        stopScan();
    }

    /**
     * Returns the first task whose address matches through DeviceAddrManager, or whose
     * targetAddress equals the address exactly. Normal tasks sit first, so they win over history
     * tasks. Invalid addresses give null.
     */
    public final ReconnectTask findTaskByAddress(String address) {
        if (!CHexConver.checkBluetoothAddress(address)) return null;
        if (taskList.isEmpty()) return null;
        ReconnectTask reTask = null;
        for (ReconnectTask task : new ArrayList<>(taskList)) {
            if (deviceAddrManager.isMatchDevice(address, task.address)
                    || address.equals(task.targetAddress)) {
                reTask = task;
                break;
            }
        }
        return reTask;
    }

    /**
     * Case-insensitive address match against the devices the system reports as connected; null if
     * none matches.
     */
    public final BluetoothDevice findSystemConnectedDevice(String address) {
        List<BluetoothDevice> devices = BluetoothUtil.getSystemConnectedBtDeviceList(context);
        BluetoothDevice device = null;
        for (BluetoothDevice bluetoothDevice : devices) {
            if (bluetoothDevice.getAddress().equalsIgnoreCase(address)) {
                device = bluetoothDevice;
                break;
            }
        }
        return device;
    }

    public static int taskIdCounter = 1;

    /**
     * Static counter shared by all instances, cycling 1..255: after 255 is handed out, the counter
     * goes back to 1. This keeps ids clear of 0 and of the MSG_ codes.
     */
    public static int nextTaskId() {
        int id = taskIdCounter;
        taskIdCounter++;
        if (taskIdCounter >= 256) {
            taskIdCounter = 1;
        }
        return id;
    }

    /**
     * Equality and hash use only taskId, which also serves as the handler message code for the
     * task's own timeout.
     */
    public static class ReconnectTask {
        public final static int TASK_TYPE_NORMAL = 1;
        public final static int TASK_TYPE_HISTORY = 2;
        public final static int MAX_RETRY_COUNT = 3; // 最大重试次数

        public int taskId;
        public String address;
        public int connectWay;
        public int taskType;
        public long taskTimeout; // 任务超时时间 ms
        public boolean supportLeAudio;
        public OnReconnectHistoryRecordListener listener;
        public int retryCount;
        public String targetAddress;

        public ReconnectTask(String address) {
            this.address = address;
            this.retryCount = 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ReconnectTask that = (ReconnectTask) obj;
            return taskId == that.taskId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(taskId);
        }

        /**
         * Counts a retry on every call. With a limit of 3, the first two calls return false and
         * the third returns true.
         */
        public boolean isRetryOverLimit() {
            retryCount++;
            return retryCount >= MAX_RETRY_COUNT;
        }

        @Override
        public String toString() {
            return "ReconnectTask{" +
                    "taskId=" + taskId +
                    ", address='" + address + '\'' +
                    ", connectWay=" + connectWay +
                    ", taskType=" + taskType +
                    ", taskTimeout=" + taskTimeout +
                    ", isSupportLeAudio=" + supportLeAudio +
                    ", listener=" + listener +
                    ", retryCount=" + retryCount +
                    ", targetAddress='" + targetAddress + '\'' +
                    '}';
        }
    }

    public final void setStartTime(long time) {
        startTime = time;
    }

    /**
     * Normal tasks are inserted after the existing normal tasks, ahead of all history tasks. For
     * example, [N1, H1] plus N2 gives index 1 and [N1, N2, H1]. History tasks are appended.
     */
    public final void addTask(ReconnectTask task) {
        if (task == null || taskList.contains(task)) return;
        boolean isAddTaskSuccessful;
        if (task.taskType == ReconnectTask.TASK_TYPE_NORMAL) {
            int index = 0;
            if (!taskList.isEmpty()) {
                int count = 0;
                for (ReconnectTask reTask : new ArrayList<>(taskList)) {
                    if (ReconnectTask.TASK_TYPE_NORMAL == reTask.taskType) {
                        count++;
                    }
                }
                index = count;
            }
            taskList.add(index, task);
            isAddTaskSuccessful = true;
        } else {
            isAddTaskSuccessful = taskList.add(task);
        }
        if (!isAddTaskSuccessful) return;
        // The id is set only after insertion, so contains() above rejects only re-adding an
        // already-added task object.
        task.taskId = nextTaskId();
        if (task.taskTimeout <= 0) {
            task.taskTimeout = DEFAULT_TASK_TIMEOUT;
        }
        JL_Log.d(TAG, "addTask", "add task successfully. " + task);
        // Arms this task's own timeout, then starts a full-budget run; if a run is already live,
        // the task just waits in the queue.
        Message msg = handler.obtainMessage(task.taskId, task.address);
        handler.sendMessageDelayed(msg, task.taskTimeout);
        startReconnectTask(RECONNECT_TIMEOUT);
    }

    /**
     * Always works on the queue head. The round is posted as MSG_DO_RECONNECT after any pending
     * round messages are dropped, so only one round is queued.
     */
    public final void reconnectTask(boolean isResetTime) {
        if (taskList.isEmpty()) {
            return;
        }
        ReconnectTask task = taskList.get(0);
        if (isResetTime) {
            setStartTime(getCurrentTimeMillis());
        }
        updateLeftTime();
        JL_Log.d(TAG, "reconnectTask", "isResetTime = " + isResetTime);
        handler.removeMessages(MSG_RECONNECT_TASK);
        handler.removeMessages(MSG_DO_RECONNECT);
        Message msg = handler.obtainMessage(MSG_DO_RECONNECT, task);
        handler.sendMessage(msg);
    }

    /**
     * Clears currentDevice when it is this address or the task's targetAddress, so a later resume
     * does not treat it as in flight.
     */
    public final void removeTaskByAddress(String address, int reason) {
        ReconnectTask rTask = findTaskByAddress(address);
        if (currentDevice != null) {
            if (currentDevice.getAddress().equals(address)
                    || (rTask != null && currentDevice.getAddress().equals(rTask.targetAddress)))
                currentDevice = null;
        }
        removeTask(rTask, reason);
    }

    /**
     * Only a task actually present in the list is reported, so a second removal of the same task
     * is silent.
     */
    public final void removeTask(ReconnectTask task, int reason) {
        if (task == null) return;
        if (!taskList.remove(task)) return;
        handler.removeMessages(task.taskId);
        // 回调监听器
        if (task.listener != null) {
            HistoryBluetoothDevice historyBluetoothDevice = deviceAddrManager.findHistoryBluetoothDevice(task.address);
            // The history record looked up may be null and is passed to the listener as is.
            if (reason == 0) {
                task.listener.onSuccess(historyBluetoothDevice);
            } else {
                task.listener.onFailed(historyBluetoothDevice, new BaseError(reason, ErrorCode.code2Msg(reason)));
            }
        }
        JL_Log.d(TAG, "removeTask", "task size : " + taskList.size());
        // The next head starts at once with arg1 0, keeping the current startTime; an empty queue
        // ends the run.
        if (!taskList.isEmpty()) {
            handler.removeMessages(MSG_DO_RECONNECT);
            handler.removeMessages(MSG_RECONNECT_TASK);
            Message msg = handler.obtainMessage(MSG_RECONNECT_TASK, 0, 0);
            handler.sendMessage(msg);
        } else {
            stopReconnect();
        }
    }

    /**
     * 检测设备是否已经在系统已经连接
     * @param task 重连任务
     */
    public final void doReconnectEvent(ReconnectTask task) {
        // Stale rounds posted before a stop or pause are dropped here.
        if (!isReconnecting()) return;
        if (!BluetoothUtil.isBluetoothEnable()) {
            stopReconnectWithCode(4099);
            return;
        }
        if (bluetoothOperation.isConnecting()) {
            stopReconnectWithCode(12302);
            return;
        }
        // A history task gives up when a device is already connected and multi-device use is off;
        // stopReconnect then clears the whole queue.
        if (task.taskType == ReconnectTask.TASK_TYPE_HISTORY
                && bluetoothOperation.getConnectedDevice() != null
                && !bluetoothOperation.getBluetoothOption().isUseMultiDevice()) {
            stopReconnect();
            return;
        }
        boolean isSuccess = false;
        BluetoothDevice device = findSystemConnectedDevice(task.address);
        JL_Log.d(TAG, "doReconnectEvent", "device ： " + BluetoothUtil.printBtDeviceInfo(device) + ", reconnectTask = " + task);
        // A device the system already has connected, and which is not LE Audio, is connected
        // directly without scanning. Return code 8203 also counts as success.
        if (device != null && !task.supportLeAudio) { // 系统连接已连接设备
            int error = bluetoothOperation.connectBtDevice(device, task.connectWay);
            isSuccess = error == 0
                    || error == 8203;
        } else {
            // The 100 ms sleep on the main thread gives the stopped scan time to settle before a
            // new one starts.
            if (bluetoothOperation.isScanning() && stopScan()) {
                SystemClock.sleep(100);
            }
            updateLeftTime();
            JL_Log.d(TAG, "doReconnectEvent", "leftTime ： " + leftTime + ", startTime : " + startTime);
            // connectWay 0 or 2, or LE Audio support, uses a BLE scan; any other connectWay uses a
            // classic device scan.
            if (task.connectWay == 0
                    || task.connectWay == 2
                    || task.supportLeAudio) { //进入ble广播扫描流程
                int error = bluetoothOperation.startBLEScan(SCAN_LIMIT);
                isSuccess = error == 0;
                JL_Log.d(TAG, "doReconnectEvent", "startBLEScan : " + isSuccess);
            } else {
                int error = bluetoothOperation.startDeviceScan(SCAN_LIMIT);
                isSuccess = error == 0;
                JL_Log.d(TAG, "doReconnectEvent", "startDeviceScan : " + isSuccess);
            }
        }
        // A failed start is retried after 2 s, sharing the retry count with resumeTask. On the
        // third failure the task is removed with code 4113.
        if (!isSuccess) {
            if(task.isRetryOverLimit()) {
                removeTask(task, 4113);
                return;
            }
            JL_Log.d(TAG, "doReconnectEvent", "retry to execute reconnect task.");
            handler.removeMessages(MSG_RECONNECT_TASK);
            handler.removeMessages(MSG_DO_RECONNECT);
            Message msg = handler.obtainMessage(MSG_DO_RECONNECT, task);
            handler.sendMessageDelayed(msg, RETRY_DELAY_MS);
        }
    }

    /**
     * Every queued task with a listener and a known history record gets onFailed with this code,
     * even 0. The queue is then cleared, the callback unregistered, all handler messages dropped,
     * and scans stopped.
     */
    public final void stopReconnectWithCode(int code) {
        JL_Log.d(TAG, "stopReconnect", "code = " + code + ", " + ErrorCode.code2Msg(code));
        if (!taskList.isEmpty()) {
            for (ReconnectTask task : taskList) {
                handler.removeMessages(task.taskId);
                if (task.listener == null) continue;
                HistoryBluetoothDevice historyBluetoothDevice = deviceAddrManager.findHistoryBluetoothDevice(task.address);
                if (historyBluetoothDevice == null) {
                    continue;
                }
                task.listener.onFailed(historyBluetoothDevice, new BaseError(code, ErrorCode.code2Msg(code)));
            }
            taskList.clear();
        }
        bluetoothOperation.unregisterBluetoothCallback(callback);
        handler.removeMessages(MSG_RECONNECT_TIMEOUT);
        handler.removeCallbacksAndMessages(null);
        stopScan();
    }
}
