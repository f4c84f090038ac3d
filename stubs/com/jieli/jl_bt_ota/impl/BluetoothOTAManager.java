/* Stand-in for the JieLi OTA SDK (jl_bt_ota, not served): BluetoothOTAManager. The
 * subclass supplies the link (connected device, send). No JieLi upgrade protocol runs here: startOTA
 * sends the firmware file to the device in MTU-sized writes, one per main-looper turn, and reports
 * start, progress, end, cancel and errors through the IUpgradeCallback. */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BluetoothOTAManager {
    protected final String TAG = getClass().getSimpleName();
    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BtEventCallback> btCallbacks = new CopyOnWriteArrayList<>();
    private BluetoothOTAConfigure configure = BluetoothOTAConfigure.createDefault();
    private TargetInfoResponse deviceInfo;
    private int mtu = 20;
    private IUpgradeCallback upgradeCallback;
    private byte[] firmware;
    private int sent;

    public BluetoothOTAManager(Context context) {
        this.context = context;
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public boolean isConnectedDevice(BluetoothDevice device) {
        BluetoothDevice connected = getConnectedDevice();
        return device != null && connected != null && device.getAddress().equals(connected.getAddress());
    }

    public void configure(BluetoothOTAConfigure configure) {
        this.configure = configure;
        this.mtu = configure.getMtu();
    }

    public BluetoothOTAConfigure getBluetoothOption() {
        return configure;
    }

    public TargetInfoResponse getDeviceInfo() {
        return deviceInfo;
    }

    public void registerBluetoothCallback(BtEventCallback callback) {
        if (callback != null && !btCallbacks.contains(callback)) btCallbacks.add(callback);
    }

    public void unregisterBluetoothCallback(BtEventCallback callback) {
        btCallbacks.remove(callback);
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) this.mtu = Math.max(20, mtu - 3);
    }

    /** The subclass reports the link: 1 connected (the device's info is then known), 0 not. */
    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        // On connect the stub sets an empty TargetInfoResponse, so isSupportDoubleBackup is false,
        // whereas the SDK fills the target info by querying the device.
        deviceInfo = status == 1 ? new TargetInfoResponse() : null;
        for (BtEventCallback callback : btCallbacks) callback.onConnection(device, status);
    }

    /**
     * The stub drops data the device sends, and startOTA waits for no reply, whereas the SDK
     * parses these bytes as replies to its upgrade commands.
     */
    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
    }

    public boolean isOTA() {
        return upgradeCallback != null;
    }

    public void startOTA(IUpgradeCallback callback) {
        if (isOTA()) return;
        BluetoothDevice device = getConnectedDevice();
        if (device == null) {
            callback.onError(new BaseError(BaseError.ERR_NOT_CONNECTED, "device not connected"));
            return;
        }
        try {
            firmware = Files.readAllBytes(Paths.get(String.valueOf(configure.getFirmwareFilePath())));
        } catch (IOException | RuntimeException e) {
            callback.onError(new BaseError(BaseError.ERR_FILE, "firmware file: " + e.getMessage()));
            return;
        }
        upgradeCallback = callback;
        sent = 0;
        callback.onStartOTA();
        handler.post(this::sendNext);
    }

    private void sendNext() {
        IUpgradeCallback callback = upgradeCallback;
        if (callback == null) return;
        BluetoothDevice device = getConnectedDevice();
        int len = Math.min(mtu, firmware.length - sent);
        byte[] chunk = new byte[len];
        System.arraycopy(firmware, sent, chunk, 0, len);
        if (device == null || !sendDataToDevice(device, chunk)) {
            finish();
            callback.onError(new BaseError(BaseError.ERR_SEND, "send failed at " + sent));
            return;
        }
        sent += len;
        callback.onProgress(1, firmware.length == 0 ? 100f : sent * 100f / firmware.length);
        if (sent >= firmware.length) {
            finish();
            callback.onStopOTA();
        } else {
            handler.post(this::sendNext);
        }
    }

    private void finish() {
        upgradeCallback = null;
        firmware = null;
    }

    public void cancelOTA() {
        IUpgradeCallback callback = upgradeCallback;
        if (callback == null) return;
        finish();
        callback.onCancelOTA();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        finish();
        btCallbacks.clear();
    }
}
