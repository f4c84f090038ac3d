/*
 * Wraps the library-based OTAManager behind the IOtaManager interface and turns its connection and
 * upgrade events into IOtaCallback calls. init builds the manager over the supplied transport and
 * registers a connection listener that keeps a ready flag. startOTA checks the connection,
 * readiness, an upgrade already running and a file path, then hands the path to the manager.
 * Upgrade callbacks set the transport's firmware-OTA flag at start, clear it at stop, cancel or
 * error, and forward each event to the current callback. release unregisters and drops the manager
 * and resets state, so a later init builds a fresh one.
 */
package com.selviro.lib.yslink.ota.impl.jl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.selviro.lib.yslink.ota.IOtaCallback;
import com.selviro.lib.yslink.ota.IOtaManager;
import com.selviro.lib.yslink.ota.transport.IOTADataTransport;
import com.selviro.lib.yslink.ota.util.FilePath;
import com.selviro.lib.yslink.ota.util.LogUtil;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.CancellationException;

public class JLOtaManager implements IOtaManager {
    private static final String TAG = "JLOtaManager";

    private final IOTADataTransport mBluetoothHelper;
    private final Context context;

    private OTAManager mOTAManager;

    /**
     * Changed only through setOTAReadyOK while running, so the callback hears only real
     * transitions; release resets it directly to false without notifying.
     */
    private boolean isOTAReadyOK;
    private String otaFilePath;

    /**
     * Volatile so a release on one thread is seen by init or isInitialized on another; it stops a
     * second init from creating another manager and registering the listener again.
     */
    private volatile boolean isInitialized = false;

    private IOtaCallback mBadgeOtaCallback;
    private final BtEventCallback mBtEventCallback = new BtEventCallback() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // Status 1 sets ready. Status 0 clears it only when no upgrade is running, so a
            // disconnect during an upgrade leaves the flag set. Any other status leaves the flag
            // unchanged.
            if (status == 1) {
                setOTAReadyOK(true);
            } else if (status == 0) {
                if (!isDevOta()) { //非正在升级设备状态
                    setOTAReadyOK(false);
                }
            }
        }
    };

    public JLOtaManager(Context context, IOTADataTransport mBluetoothHelper) {
        // Keeps the application context, so the manager never holds an Activity past its lifetime.
        this.context = context.getApplicationContext();
        this.mBluetoothHelper = mBluetoothHelper;
    }

    @Override
    public void init() {
        // A second call while initialized does nothing; after release this builds a new manager.
        if (!isInitialized) {
            mOTAManager = new OTAManager(context, mBluetoothHelper);
            mOTAManager.registerBluetoothCallback(mBtEventCallback);
            isInitialized = true;
            LogUtil.d(TAG, "initialized----->");
        }
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public boolean isReady() {
        return isOTAReadyOK;
    }

    @Override
    public String getDownloadOTAFile() {
        // Only the last directory level is created, and the mkdir result is ignored. The returned
        // path is dir/update.ufw, the same default firmware path OTAManager configures. startOTA
        // does not read it; it uses the path passed to setOtaFilePath.
        File dir = FilePath.getOtaFileDir(context);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, OTAManager.OTA_FILE_NAME);
        return file.getAbsolutePath();
    }

    @Override
    public void setOtaCallback(IOtaCallback callbackProxy) {
        mBadgeOtaCallback = callbackProxy;
    }

    @Override
    public void setOtaFilePath(String filePath) {
        this.otaFilePath = filePath;
    }

    @Override
    public void setDeviceMac(String deviceMac) {

    }

    @Override
    public void startOTA() {
        // Each failed check only logs and returns, with no callback, so a caller waiting on
        // onFailure hears nothing. Before init the ready flag is false, so the call stops at the
        // second check.
        if (!mBluetoothHelper.isConnected()) {
            LogUtil.d(TAG, "startOTA---> Device is disconnected.");
            return;
        }
        if (!isReady()) {
            LogUtil.d(TAG, "startOTA ---> ota not ready.");
            return;
        }
        if (isDevOta()) {
            LogUtil.d(TAG, "startOTA ---> ota is in progress.");
            return;
        }

        // TextUtils.isEmpty rejects both null and "", so setOtaFilePath must have been given a
        // non-empty path first.
        if (TextUtils.isEmpty(otaFilePath)) {
            LogUtil.d(TAG, "startOTA ---> File path is invalid.");
            return;
        }

        otaFirmware(otaFilePath);
    }

    @Override
    public void cancelOTA() {
        // After release the manager is null and cancelling does nothing.
        if (mOTAManager != null) {
            mOTAManager.cancelOTA();
        }
    }

    @Override
    public void release() {
        // The callback is cleared first, so nothing from the teardown reaches the old listener.
        // The listener is unregistered before the library release, so this class stops receiving
        // connection events.
        isInitialized = false;
        setOtaCallback(null);

        mBluetoothHelper.setFirmwareOTA(false);
        if (mOTAManager != null) {
            mOTAManager.unregisterBluetoothCallback(mBtEventCallback);
            mOTAManager.release();
            mOTAManager = null;
        }
        isOTAReadyOK = false;
    }

    private void setOTAReadyOK(boolean isOK) {
        // Notifies only on a change: two status-1 events in a row produce a single onReady(true).
        if (isOTAReadyOK != isOK) {
            isOTAReadyOK = isOK;
            notifyReady(isOK);
        }
    }

    private boolean isDevOta() {
        // False when the manager is null, so after release every check sees no upgrade running.
        return mOTAManager != null && mOTAManager.isOTA();
    }

    private void otaFirmware(String filePath) {
        if (mOTAManager == null) {
            LogUtil.d(TAG, "otaFirmware---> mOTAManager is null.");
            // Unlike the guard checks in startOTA, this path reports the failure to the callback.
            notifyOnFailure(new Exception("ota init error"));
            return;
        }
        // The path is set on the manager's options just before starting and replaces the default
        // set during configuration.
        mOTAManager.getBluetoothOption().setFirmwareFilePath(filePath);
        mOTAManager.startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                LogUtil.d(TAG, "-otaFirmware- onStart >>>>>> ");
                // Marks the transport as busy with a firmware upgrade for the whole run; each
                // ending callback below clears the mark.
                mBluetoothHelper.setFirmwareOTA(true);
                notifyOnStart();
            }

            @Override
            public void onNeedReconnect(String addr, boolean isNewReconnect) {
                LogUtil.d(TAG, "-otaFirmware- onNeedReconnect >>>>>> " + String.format(Locale.getDefault(), "准备回连设备\n回连地址:%s\n是否使用新回连方式:%s", addr, isNewReconnect));
            }

            @Override
            public void onProgress(int type, float progress) {
                LogUtil.d(TAG, "-otaFirmware- onProgress >>>>>> type = " + type + ", progress = " + progress);
                notifyOnProgress(type, progress);
            }

            @Override
            public void onStopOTA() {
                LogUtil.d(TAG, "-otaFirmware- :: onStopOTA");
                mBluetoothHelper.setFirmwareOTA(false);
                // A normal stop is the only path reported as success.
                notifyOnSuccess();
            }

            @Override
            public void onCancelOTA() {
                LogUtil.d(TAG, "-otaFirmware- :: onCancelOTA");
                mBluetoothHelper.setFirmwareOTA(false);
                notifyOnFailure(new CancellationException("ota cancel"));
            }

            @Override
            public void onError(BaseError baseError) {
                LogUtil.d(TAG, "-otaFirmware- :: onError, baseError = " + baseError);
                mBluetoothHelper.setFirmwareOTA(false);
                // Concatenating with "" uses the error's toString and gives "null" for a null
                // error.
                notifyOnFailure(new Exception("" + baseError));
            }
        });
    }

    private void notifyReady(boolean isInit) {
        LogUtil.d(TAG, "notifyInit---> isInit = " + isInit);
        if (mBadgeOtaCallback != null) {
            mBadgeOtaCallback.onReady(isInit);
        }
    }

    private void notifyOnStart() {
        if (mBadgeOtaCallback != null) {
            mBadgeOtaCallback.onStart();
        }
    }

    private void notifyOnProgress(int type, float progress) {
        if (mBadgeOtaCallback != null) {
            mBadgeOtaCallback.onProgress(type, progress);
        }
    }

    private void notifyOnSuccess() {
        if (mBadgeOtaCallback != null) {
            mBadgeOtaCallback.onSuccess();
        }
    }

    private void notifyOnFailure(Throwable throwable) {
        if (mBadgeOtaCallback != null) {
            mBadgeOtaCallback.onFailure(throwable);
        }
    }
}
