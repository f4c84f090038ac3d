/*
 * Drives a firmware update through the ABOta engine over a BLE transport passed in from outside.
 * init builds the engine, attaches its send callback and event listener, registers for transport
 * events and asks for notifications on the OTA characteristic. A successful notify-enable marks
 * the manager ready; a disconnect or a failed enable clears it. startOTA loads the whole file,
 * gives it to the engine, and 2.5 s later starts if the engine reports ready. Engine packets are
 * written on a background task, and each successful write asks the engine for the next. OTA
 * notifications flow back into the engine, whose status codes become IOtaCallback calls.
 */
package com.selviro.lib.yslink.ota.impl.bluetrum;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;

import com.bluetrum.fota.abota.ABOta;
import com.bluetrum.fota.log.Logger;
import com.selviro.lib.yslink.ota.IOtaCallback;
import com.selviro.lib.yslink.ota.IOtaManager;
import com.selviro.lib.yslink.ota.transport.IOTADataTransport;
import com.selviro.lib.yslink.ota.transport.IOtaBluetoothEventListener;
import com.selviro.lib.yslink.ota.util.FilePath;
import com.selviro.lib.yslink.ota.util.LogUtil;
import com.selviro.lib.bluetoothconnect.task.TaskEngine;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * BlueTrum OTA 管理
 * 对接方式
 * 1. 实现{@link IOTADataTransport}
 * 2. 构造传入 IOTADataTransport 的实现
 * 3. 调用 IOtaManager#init
 * 4. 调用 IOtaManager#setOtaCallback
 * 5. 调用 IOtaManager#isReady 确认可以开始升级
 * 6. 调用 IOtaManager#setOtaFilePath 设置升级文件
 * 7. 调用 IOtaManager#startOTA 开始升级
 */
public class ABOtaManager implements IOtaManager {
    private static final String TAG = "ABOtaManager";

    /**
     * These service, write and notify UUIDs scope both outgoing writes and which incoming
     * notifications are treated as OTA traffic.
     */
    private static final UUID UUID_SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_WRITE = UUID.fromString("0000ff15-0000-1000-8000-00805f9b34fb");
    private static final UUID UUID_NOTIFICATION = UUID.fromString("0000ff14-0000-1000-8000-00805f9b34fb");

    /**
     * File name placed inside FilePath.getOtaFileDir by getDownloadOTAFile.
     */
    protected static final String OTA_FILE_NAME = "OTA.fot";

    /**
     * Stays null until init; release detaches it but does not null it.
     */
    private ABOta mOTAManager;

    private final IOTADataTransport mBluetoothHelper;

    private IOtaCallback mOtaCallback;

    /**
     * Normally changed through setOTAReadyOK, which also notifies. release clears it directly, so
     * no onReady(false) is sent then.
     */
    private boolean isOTAReadyOK;

    /**
     * volatile, so the value written by init or release is seen by threads that call
     * isInitialized.
     */
    private volatile boolean isInitialized = false;

    private final Context context;
    private String otaFilePath;

    public ABOtaManager(Context context, IOTADataTransport mBluetoothHelper) {
        this.context = context.getApplicationContext();
        this.mBluetoothHelper = mBluetoothHelper;
    }

    /** 初始化 **/
    @Override
    public void init() {
        // A repeated init returns early, so the engine and the transport listener are not
        // registered twice.
        if (isInitialized) {
            return;
        }
        mOTAManager = new ABOta();
        mOTAManager.setSendCallback(mSendCallback);
        mOTAManager.setEventListener(mOtaEventListener);
        // Routes engine logging into LogUtil. This is a global setting that release resets to
        // null.
        Logger.setLogger((level, tag, msg, extra) -> LogUtil.log(level, tag, msg, extra));
        mBluetoothHelper.addOtaBluetoothEventListener(mBtEventCallback);
        // Only requests the notify. Readiness becomes true later, when the transport reports
        // success through mBtEventCallback.
        startEnableOtaNotify();
        isInitialized = true;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * 是否准备好
     * @return true 可以升级
     */
    @Override
    public boolean isReady() {
        return isOTAReadyOK;
    }

    /**
     * 获取升级文件的地址
     */
    @Override
    public String getDownloadOTAFile() {
        // mkdir creates only the last directory level and its result is ignored. The path is
        // returned whether or not the directory or the file exists.
        File dir = FilePath.getOtaFileDir(context);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, OTA_FILE_NAME);
        return file.getAbsolutePath();
    }

    /** 设置OTA的回调 **/
    @Override
    public void setOtaCallback(IOtaCallback mOtaCallback) {
        this.mOtaCallback = mOtaCallback;
    }

    /**
     * 设置要升级文件的路径
     */
    @Override
    public void setOtaFilePath(String ota_file_path) {
        this.otaFilePath = ota_file_path;
    }

    /** 执行OTA升级, 结果回调以 setOtaCallback 为准 **/
    @Override
    public void startOTA() {
        // Each guard below only logs and returns, so the callback gets neither onStart nor
        // onFailure for these cases.
        if (!mBluetoothHelper.isConnected()) {
            LogUtil.d(TAG, "startOTA---> Device is disconnected.");
            return;
        }
        if (!isReady()) {
            LogUtil.d(TAG, "startOTA ---> ota not ready.");
            return;
        }
        // Refuses to restart while the engine says an update is running.
        if (isDevOta()) {
            LogUtil.d(TAG, "startOTA ---> ota is in progress.");
            return;
        }
        if (TextUtils.isEmpty(otaFilePath)) {
            LogUtil.d(TAG, "startOTA ---> File path is invalid.");
            return;
        }
        // A null or empty result covers unreadable, short-read and zero-length files alike.
        byte[] fileData = readFile(otaFilePath);
        if (fileData == null || fileData.length == 0) {
            LogUtil.d(TAG, "startOTA ---> File is invalid.");
            return;
        }

        // Posted to the main thread before the data is set. notifyOnStart also sets the
        // transport's firmware-OTA flag, and it runs again if the engine later reports status 1.
        TaskEngine.runOnMainThread(this::notifyOnStart);

        mOTAManager.setOtaData(fileData);
        mOTAManager.prepareToUpdate();

        // The engine gets a fixed 2500 ms on the main thread to prepare. If it is not ready by
        // then, onFailure is sent and the transport flag is cleared.
        TaskEngine.runOnMainThreadDelayed(2500, () -> {
            if (mOTAManager.isReadyToUpdate()) {
                mOTAManager.startOTA();
            } else {
                notifyOnFailure(new IllegalStateException("OTA upgrade failed: OTA not ready."));
            }
        });
    }

    /**
     * 取消升级
     */
    @Override
    public void cancelOTA() {
        if (mOTAManager != null) {
            mOTAManager.cancelOTA();
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        isInitialized = false;
        isOTAReadyOK = false;
        // Precondition: init must have run, because the engine is used here without a null check.
        mOTAManager.cancelOTA();
        mOTAManager.setSendCallback(null);
        mOTAManager.setEventListener(null);
        Logger.setLogger(null);
        setOtaCallback(null);
        // Clears the transport flag even when no update ran, then undoes the listener and the
        // notify-enable from init with the same UUIDs.
        mBluetoothHelper.setFirmwareOTA(false);
        mBluetoothHelper.removeOtaBluetoothEventListener(mBtEventCallback);
        mBluetoothHelper.disableOtaNotify(UUID_SERVICE.toString(), UUID_NOTIFICATION.toString());
    }

    /**
     * 设置设备Mac地址
     */
    @Override
    public void setDeviceMac(String deviceMac) {
        // BlueTrum 不需要 Mac 地址
    }

    /**
     * 配置是否准备好OTA的标记
     */
    private void setOTAReadyOK(boolean isReady) {
        // Fires onReady only on a real change, so repeated notify successes produce a single
        // onReady(true).
        if (isOTAReadyOK != isReady) {
            isOTAReadyOK = isReady;
            notifyReady(isReady);
        }
    }

    /**
     * 检测设备是否正在OTA升级
     */
    private boolean isDevOta() {
        // False before init, when no engine exists yet.
        return mOTAManager != null && mOTAManager.isUpdating();
    }

    /** 通知是否准备完成 **/
    private void notifyReady(boolean isInit) {
        LogUtil.d(TAG, "notifyInit---> isInit = " + isInit);
        if (mOtaCallback != null) {
            mOtaCallback.onReady(isInit);
        }
    }

    private void notifyOnStart() {
        // The transport flag is set before the callback runs. The success and failure paths clear
        // it the same way.
        mBluetoothHelper.setFirmwareOTA(true);
        if (mOtaCallback != null) {
            mOtaCallback.onStart();
        }
    }

    private void notifyOnProgress(int type, float progress) {
        if (mOtaCallback != null) {
            mOtaCallback.onProgress(type, progress);
        }
    }

    private void notifyOnSuccess() {
        mBluetoothHelper.setFirmwareOTA(false);
        if (mOtaCallback != null) {
            mOtaCallback.onSuccess();
        }
    }

    private void notifyOnFailure(Throwable throwable) {
        mBluetoothHelper.setFirmwareOTA(false);
        if (mOtaCallback != null) {
            mOtaCallback.onFailure(throwable);
        }
    }

    /**
     * 开启OTA Notify 接收数据
     */
    private void startEnableOtaNotify() {
        LogUtil.d(TAG, "startEnableOtaNotify--->");
        mBluetoothHelper.enableOtaNotify(UUID_SERVICE.toString(), UUID_NOTIFICATION.toString(), 3);
    }

    /**
     * 判断是否是OTA的通道
     *
     * @param uuid_service 特征值的服务uuid
     * @param uuid_notify  特征值的uuid
     * @return true 是
     */
    private boolean isOtaNotify(String uuid_service, String uuid_notify) {
        // Compared ignoring case, so an upper-case UUID string from the transport still matches.
        return !TextUtils.isEmpty(uuid_service) && !TextUtils.isEmpty(uuid_notify)
                && UUID_SERVICE.toString().equalsIgnoreCase(uuid_service)
                && UUID_NOTIFICATION.toString().equalsIgnoreCase(uuid_notify);
    }

    /** 蓝牙事件回调 **/
    private final IOtaBluetoothEventListener mBtEventCallback = new IOtaBluetoothEventListener() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // A reconnect re-requests the notify, which then sets readiness again. Any other
            // status, such as connecting, is ignored.
            if (status == BluetoothProfile.STATE_CONNECTED) {
                startEnableOtaNotify();
            } else if (status == BluetoothProfile.STATE_DISCONNECTED) {
                setOTAReadyOK(false);
            }
        }

        @Override
        public void onNotifyStateChange(String serviceUuid, String notifyUuid, BluetoothDevice device, boolean isSuccess) {
            LogUtil.d(TAG, "onOtaNotifyStateChange--->device:" + device + " isEnabled:" + isSuccess
                    + " uuid_service:" + serviceUuid + " uuid_notify:" + notifyUuid);
            if (!isOtaNotify(serviceUuid, notifyUuid)) {
                return;
            }
            if (isSuccess) {
                setOTAReadyOK(true);
            } else {
                setOTAReadyOK(false);
            }
        }

        @Override
        public void onReceiveData(String serviceUuid, String notifyUuid, BluetoothDevice device, byte[] value) {
            if (!isOtaNotify(serviceUuid, notifyUuid)) {
                return;
            }
            // Raw notify bytes go to the engine unchanged. Data on other characteristics was
            // already filtered out above.
            mOTAManager.handleData(value);
        }
    };

    private ABOta.SendCallback mSendCallback = new ABOta.SendCallback() {
        @Override
        public void sendData(final byte[] data) {
            // The write runs off the caller's thread. syncSendOtaData is synchronized on this
            // callback object, so only one write is in progress at a time.
            TaskEngine.runAsync(() -> syncSendOtaData(data));
        }

        private synchronized void syncSendOtaData(final byte[] data) {
            boolean result;
            try {
                if (mBluetoothHelper == null) {
                    return;
                }
                // The write waits up to 2000 ms. Only a true result advances the engine through
                // nextRun. A false result or an exception leaves the engine waiting, and no
                // failure callback is sent from here.
                result = mBluetoothHelper.sendCommand(UUID_SERVICE.toString(), UUID_WRITE.toString(), data,
                        2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                LogUtil.e(TAG, "sendData--->Error=", e);
                return;
            }
            if (result && mOTAManager != null) {
                mOTAManager.nextRun();
            }
        }
    };

    private ABOta.EventListener mOtaEventListener = new ABOta.EventListener() {
        @Override
        public void onStatusChanged(int status, int error) {
            // For status 2 the second argument is passed on as progress, and for status 7 as the
            // error code. Any status outside 0–7 is ignored.
            switch (status) {
                case 0:
                    otaReady();
                    break;
                case 1:
                    otaStart();
                    break;
                case 2:
                    otaUpdating(error);
                    break;
                case 3:
                    otaPause();
                    break;
                case 4:
                    otaContinue();
                    break;
                case 5:
                    otaFinish();
                    break;
                case 6:
                    otaWaitFinish();
                    break;
                case 7:
                    otaStatusFail(error);
                    break;
            }
        }

        @Override
        public void onReceiveTwsInfo(boolean isTws, boolean isTwsConnected) {
            LogUtil.d(TAG, "onReceiveTwsInfo--->TWS状态变化 isTws:" + isTws + " isTwsConnected:" + isTwsConnected);
        }

        @Override
        public void onReceiveVersion(int version) {
            String versionStr = "版本号：%d.%d.%d.%d";
            // The version is read as four 4-bit fields. For example, 0x1234 formats as 1.2.3.4.
            versionStr = String.format(Locale.getDefault(), versionStr, (version >> 12) & (0xf), (version >> 8) & (0xf),
                    (version >> 4) & (0xf), version & (0xf));
            LogUtil.d(TAG, "onReceiveVersion 获取到固件版本号：%s", versionStr);
        }

        @Override
        public void onReceiveChannel(boolean isLChannel) {
            String channel = isLChannel ? "左耳" : "右耳";
            LogUtil.d(TAG, "onReceiveChannel 获取到耳道：%s", channel);
        }

        private void otaReady() {
            LogUtil.d(TAG, "otaReady--->OTA管理器就绪");
        }

        private void otaStart() {
            LogUtil.d(TAG, "otaStart--->OTA开始");
            notifyOnStart();
        }

        private void otaUpdating(int percentage) {
            LogUtil.d(TAG, "otaUpdating--->OTA进度：" + percentage);
            // The int percentage is widened to float and reported with type 1.
            notifyOnProgress(1, percentage);
        }

        private void otaPause() {
            LogUtil.d(TAG, "otaPause--->升级已暂停");
        }

        private void otaContinue() {
            LogUtil.d(TAG, "otaContinue--->升级继续");
        }

        private void otaFinish() {
            LogUtil.d(TAG, "otaFinish--->升级完成");
            notifyOnSuccess();
        }

        private void otaWaitFinish() {
            LogUtil.d(TAG, "otaWaitFinish--->数据传输完成，请等待升级完成，设备将自动重启");
            // Both status 5 and status 6 report success, so onSuccess can arrive twice if the
            // engine sends both.
            notifyOnSuccess();
        }

        private void otaStatusFail(int errorCode) {
            String errorStr = "未知错误：code=" + errorCode;
            switch (errorCode) {
                case 1:
                    errorStr = "固件相同";
                    break;
                case 2:
                    errorStr = "Key不对应";
                    break;
                case 11:
                    errorStr = "CRC错误";
                    break;
                case 4099:
                    errorStr = "接收超时";
                    break;
                case 4097:
                    errorStr = "设备拒绝升级";
                    break;
                case 4100:
                    errorStr = "TWS已断开，停止升级";
                    break;
                case 4101:
                    errorStr = "DataReader错误";
                    break;
                default:
                    break;
            }
            String error = String.format(Locale.getDefault(), "升级出错: %s", errorStr);
            LogUtil.d(TAG, error);
            // The descriptive text is only logged. The exception given to onFailure carries just
            // the numeric code.
            notifyOnFailure(new IllegalStateException("OTA upgrade failed: errorCode=" + errorCode));
        }
    };

    private byte[] readFile(String filePath) {
        File file = new File(filePath);
        FileInputStream inputStream = null;
        byte[] bytes = null;
        try {
            inputStream = new FileInputStream(file);

            // The buffer is sized from available() and filled by repeated read() calls.
            bytes = new byte[inputStream.available()];

            // Reads until the buffer is full or the stream ends, since one read may return fewer
            // bytes than asked. A zero-length buffer skips the loop and returns an empty array.
            int offset = 0;
            int count;
            while (offset < bytes.length
                    && (count = inputStream.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += count;
            }
            // A short read discards the partial data, so callers only ever get a full buffer or
            // null.
            if (offset < bytes.length) {
                bytes = null;
            }
        } catch (Exception e) {
            // Any exception is only logged and gives null. Close errors are also only logged and
            // do not change the result.
            e.printStackTrace();
            bytes = null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }
}
