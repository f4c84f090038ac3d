/*
 * Adapts the jl_bt_ota BluetoothOTAManager to an IOTADataTransport. Link queries, connect,
 * disconnect and writes go to the transport, and transport events are fed back into the base
 * class. The constructor registers a listener on the transport and applies a fixed configuration;
 * if a link already exists, it enables the OTA notification and pushes the current MTU. Connection
 * reaches the base class only once the OTA notification characteristic is enabled. startOTA wraps
 * the caller's callback, which records the device address on single-backup devices once progress
 * passes the halfway point.
 */
package com.selviro.lib.yslink.ota.impl.jl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;

import com.jieli.jl_bt_ota.constant.BluetoothConstant;
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.selviro.lib.yslink.ota.transport.IOTADataTransport;
import com.selviro.lib.yslink.ota.transport.IOtaBluetoothEventListener;
import com.selviro.lib.yslink.ota.util.FilePath;
import com.selviro.lib.yslink.ota.util.LogUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class OTAManager extends BluetoothOTAManager {
    /**
     * Default firmware name inside the OTA file directory; JLOtaManager.getDownloadOTAFile builds
     * the same path.
     */
    protected static final String OTA_FILE_NAME = "update.ufw";
    protected static final String OTA_FILE_SUFFIX = ".ufw";
    protected static final String OTA_ZIP_SUFFIX = ".zip";

    /**
     * Set at most once per run by the wrapper's onProgress and cleared in onStopOTA; null means
     * nothing has been recorded yet.
     */
    private String mNeedReconnectAddress;

    private final IOTADataTransport mBluetoothHelper;

    public OTAManager(Context context, IOTADataTransport bluetoothHelper) {
        super(context);

        mBluetoothHelper = bluetoothHelper;
        // Instance field initializers run after super(context) returns, so the listener field is
        // already set here. Registering before configureOTA lets events caused by enabling the
        // notification reach it.
        mBluetoothHelper.addOtaBluetoothEventListener(mBluetoothEventListener);

        configureOTA();
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return mBluetoothHelper.getConnectedDevice();
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return mBluetoothHelper.getConnectedBluetoothGatt();
    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice device) {
        mBluetoothHelper.connectBluetoothDevice(device);
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice device) {
        mBluetoothHelper.disconnectBluetoothDevice(device);
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] bytes) {
        // Every packet goes to the fixed OTA service and write characteristic with a 5000 ms
        // timeout. The transport's current link picks the target; the device argument is not used.
        return mBluetoothHelper.asyncSendCommand(BluetoothConstant.UUID_SERVICE.toString(),
                BluetoothConstant.UUID_WRITE.toString(),
                bytes,
                5000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Bridges transport events into the base class: MTU changes, connection state, notify state
     * and received data.
     */
    private final IOtaBluetoothEventListener mBluetoothEventListener = new IOtaBluetoothEventListener() {
        @Override
        public void onBleMtuChange(BluetoothGatt gatt, int mtu, int status) {
            LogUtil.d(TAG, "onBleMtuChange--->mtu:" + mtu + " status:" + status);
            onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            LogUtil.d(TAG, "onConnection--->device:" + device + " status:" + status);
            // The transport status is mapped first. A mapped 1 is not passed on; it starts
            // enabling the notification, and the connection is reported from onNotifyStateChange
            // once that succeeds. Example: transport status 2 becomes 1 and calls
            // startEnableOtaNotify; status 1 becomes 3 and calls onBtDeviceConnection(device, 3).
            int otaStatus = convertOtaConnectStatus(status);
            if (otaStatus == 1) {
                startEnableOtaNotify();
            } else {
                onBtDeviceConnection(device, otaStatus);
            }
        }

        @Override
        public void onNotifyStateChange(String uuid_service, String uuid_notify, BluetoothDevice device, boolean isEnabled) {
            LogUtil.d(TAG, "onOtaNotifyStateChange--->device:" + device + " isEnabled:" + isEnabled
                    + " uuid_service:" + uuid_service + " uuid_notify:" + uuid_notify);
            // Events for other devices or characteristics are ignored. Enabled reports status 1 to
            // the base class and disabled reports 0.
            if (isConnectedDevice(device) && isOtaNotify(uuid_service, uuid_notify)) {
                if (isEnabled) {
                    onBtDeviceConnection(device, 1);
                } else {
                    onBtDeviceConnection(device, 0);
                }
            }
        }

        @Override
        public void onReceiveData(String uuid_service, String uuid_receive, BluetoothDevice device, byte[] data) {
            // Only bytes from the OTA notification characteristic of the current device are handed
            // on; other traffic on the shared transport is dropped here.
            if (isConnectedDevice(device) && isOtaNotify(uuid_service, uuid_receive)) {
                onReceiveDeviceData(device, data);
            }
        }
    };

    @Override
    public void release() {
        // The base release runs first; then this instance stops listening and turns the OTA
        // notification off on the device.
        super.release();
        mBluetoothHelper.removeOtaBluetoothEventListener(mBluetoothEventListener);
        mBluetoothHelper.disableOtaNotify(BluetoothConstant.UUID_SERVICE.toString(),
                BluetoothConstant.UUID_NOTIFICATION.toString());
    }

    @Override
    public void startOTA(IUpgradeCallback callback) {
        // Pushes the transport's current MTU into the base class before it starts, so the upgrade
        // does not depend on an MTU-change event having arrived.
        checkDevice(getConnectedDevice());
        super.startOTA(new CustomUpgradeCallback(callback));
    }

    private void configureOTA() {
        BluetoothOTAConfigure configure = BluetoothOTAConfigure.createDefault();
        // Fixed settings: a 20-byte MTU with no request to change it, device authentication on,
        // and reconnection off.
        configure.setPriority(0)
                .setNeedChangeMtu(false)
                .setMtu(20)
                .setUseAuthDevice(true)
                .setUseReconnect(false);
        String path = FilePath.getOtaFileDir(context).getAbsolutePath();
        File file = new File(path);
        boolean flag = file.exists();
        if (!flag) {
            flag = file.mkdir();
        }
        // The default firmware path is set only if the directory exists or was just created;
        // otherwise no path is set here.
        if (flag) {
            configure.setFirmwareFilePath(path + File.separator + OTA_FILE_NAME);
        }
        configure(configure);
        // When a link already exists, no connection event will trigger these steps, so the
        // notification enable and the MTU push are done here.
        if (mBluetoothHelper.isConnected()) {
            startEnableOtaNotify();
            checkDevice(getConnectedDevice());
        }
    }

    private void checkDevice(BluetoothDevice device) {
        // Replays the transport's MTU as a successful change with status 0; nothing happens when
        // there is no device or no GATT.
        if (device != null) {
            int mtu = mBluetoothHelper.getConnectedBleMtu();
            BluetoothGatt bluetoothGatt = mBluetoothHelper.getConnectedBluetoothGatt();
            if (bluetoothGatt != null) {
                onMtuChanged(bluetoothGatt, mtu, 0);
            }
        }
    }

    private void startEnableOtaNotify() {
        LogUtil.d(TAG, "startEnableOtaNotify--->");
        // Asks the transport to enable the OTA notification characteristic; the third argument is
        // passed through unchanged.
        mBluetoothHelper.enableOtaNotify(BluetoothConstant.UUID_SERVICE.toString(),
                BluetoothConstant.UUID_NOTIFICATION.toString(), 3);
    }

    private boolean isSingleOTA() {
        TargetInfoResponse response = getDeviceInfo();
        // False while device info is unknown; true only when the device reports no double-backup
        // support.
        return response != null && !response.isSupportDoubleBackup();
    }

    private boolean isOtaNotify(String uuid_service, String uuid_notify) {
        // Both UUIDs must be non-empty and match the OTA service and notification UUIDs, compared
        // ignoring case.
        return !TextUtils.isEmpty(uuid_service) && !TextUtils.isEmpty(uuid_notify)
                && BluetoothConstant.UUID_SERVICE.toString().equalsIgnoreCase(uuid_service)
                && BluetoothConstant.UUID_NOTIFICATION.toString().equalsIgnoreCase(uuid_notify);
    }

    /**
     * Values other than 1 and 2, including negatives, map to 0.
     */
    public static int convertOtaConnectStatus(int status) {
        switch (status) {
            case 1:
                return 3;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * ota状态监听
     */
    private final class CustomUpgradeCallback implements IUpgradeCallback {
        /**
         * The wrapped callback. It may be null, and then each method does only its own
         * bookkeeping.
         */
        private final IUpgradeCallback mIUpgradeCallback;

        public CustomUpgradeCallback(IUpgradeCallback iUpgradeCallback) {
            mIUpgradeCallback = iUpgradeCallback;
        }

        @Override
        public void onStartOTA() {
            if (mIUpgradeCallback != null) {
                mIUpgradeCallback.onStartOTA();
            }
        }

        @Override
        public void onNeedReconnect(String bluetoothAddress, boolean isNewReconnect) {
            if (mIUpgradeCallback != null) {
                mIUpgradeCallback.onNeedReconnect(bluetoothAddress, isNewReconnect);
            }
        }

        @Override
        public void onProgress(int type, float progress) {
            // Only progress of type 0 counts. On a single-backup device, the first report above 50
            // stores the current address. Example: 50.0 does not qualify but 50.5 does, and later
            // reports skip because the address is no longer null.
            if (type == 0) {
                if (progress > 50 && mNeedReconnectAddress == null) {
                    if (isSingleOTA()) {
                        mNeedReconnectAddress = getConnectedDevice().getAddress();
                    }
                }
            }
            if (mIUpgradeCallback != null) {
                mIUpgradeCallback.onProgress(type, progress);
            }
        }

        @Override
        public void onStopOTA() {
            // Cleared before forwarding, so the next run can record an address again.
            mNeedReconnectAddress = null;
            if (mIUpgradeCallback != null) {
                mIUpgradeCallback.onStopOTA();
            }
            getBluetoothOption().getFirmwareFilePath();
        }

        @Override
        public void onCancelOTA() {
            if (mIUpgradeCallback != null) {
                mIUpgradeCallback.onCancelOTA();
            }
        }

        @Override
        public void onError(BaseError baseError) {
            if (mIUpgradeCallback != null) {
                mIUpgradeCallback.onError(baseError);
            }
        }
    }
}
