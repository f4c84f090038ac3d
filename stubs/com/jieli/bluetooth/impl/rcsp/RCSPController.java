/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): RCSPController, the app's
 * entry to JieLi earbuds. The link is made by the SDK's BluetoothOperationImpl (the project's own copy:
 * BLE first, through Android's Bluetooth API); no RCSP protocol runs over it here. The controller keeps the settings it is given per device (name, work
 * mode, keys, EQ, noise-control mode, music state) and answers each request and event through the callbacks
 * the app registers, as the device's replies would arrive. */
package com.jieli.bluetooth.impl.rcsp;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.BluetoothOperationImpl;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspEventListener;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("MissingPermission")
public class RCSPController {
    public static final int CONNECTION_DISCONNECT = 0;
    public static final int CONNECTION_OK = 1;
    public static final int CONNECTION_FAILED = 2;
    public static final int CONNECTION_CONNECTING = 3;
    /** The key-settings function of modifyDeviceSettingsInfo: data is side, action, function. */
    public static final int FUNCTION_KEY_SETTINGS = 2;
    /** The work-mode function of modifyDeviceSettingsInfo. */
    public static final int FUNCTION_WORK_MODE = 5;
    /** The low-latency work mode (1 is normal). */
    public static final int WORK_MODE_GAME = 2;

    private static volatile RCSPController instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BTRcspEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<OnRcspEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final Map<String, DeviceState> connected = new ConcurrentHashMap<>();
    private final JL_BluetoothManager bluetoothManager = new JL_BluetoothManager(this);
    private final RcspOpImpl rcspOp = new RcspOpImpl(this);
    private volatile BluetoothDevice usingDevice;
    private BluetoothOperationImpl operation;

    /** What the controller keeps for one connected device. */
    private static class DeviceState {
        final ADVInfoResponse advInfo = new ADVInfoResponse();
        final DeviceInfo deviceInfo = new DeviceInfo();
        final ID3MusicInfo musicInfo = new ID3MusicInfo();
        EqInfo eqInfo;
        VoiceMode voiceMode = new VoiceMode(0);
    }

    public static RCSPController getInstance() {
        if (instance == null) {
            synchronized (RCSPController.class) {
                if (instance == null) {
                    instance = new RCSPController();
                }
            }
        }
        return instance;
    }

    public RcspOpImpl getRcspOp() {
        return rcspOp;
    }

    public JL_BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    public void addBTRcspEventCallback(BTRcspEventCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeBTRcspEventCallback(BTRcspEventCallback callback) {
        callbacks.remove(callback);
    }

    public void registerOnRcspEventListener(OnRcspEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) eventListeners.add(listener);
    }

    public void unregisterOnRcspEventListener(OnRcspEventListener listener) {
        eventListeners.remove(listener);
    }

    public BluetoothDevice getUsingDevice() {
        return usingDevice;
    }

    public boolean isDeviceConnected(BluetoothDevice device) {
        return device != null && connected.containsKey(device.getAddress());
    }

    public DeviceInfo getDeviceInfo() {
        return getDeviceInfo(usingDevice);
    }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        DeviceState state = state(device);
        return state == null ? null : state.deviceInfo;
    }

    public ADVInfoResponse getADVInfo(BluetoothDevice device) {
        DeviceState state = state(device);
        return state == null ? null : state.advInfo;
    }

    /** The SDK's Bluetooth operation, built on first use. */
    public synchronized BluetoothOperationImpl getBluetoothOperation() {
        if (operation == null) {
            operation = new BluetoothOperationImpl(CommonUtil.getMainContext(), BluetoothOption.createDefaultOption());
            operation.registerBluetoothCallback(bluetoothCallback);
        }
        return operation;
    }

    public void connectDevice(BluetoothDevice device) {
        if (device == null) return;
        int result = getBluetoothOperation().connectBtDevice(device);
        if (result != 0 && !isDeviceConnected(device)) {
            notifyConnection(device, CONNECTION_FAILED);
        }
    }

    public void disconnectDevice(BluetoothDevice device) {
        if (device != null) getBluetoothOperation().disconnectBtDevice(device);
    }

    /** The link states the Bluetooth operation reports: the controller keeps a device's state while it is connected. */
    private final BluetoothCallbackImpl bluetoothCallback = new BluetoothCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            DeviceStatusManager.getInstance().updateDeviceConnectStatus(device, status);
            if (status == CONNECTION_OK) {
                DeviceState state = connected.get(device.getAddress());
                if (state == null) {
                    state = new DeviceState();
                    connected.put(device.getAddress(), state);
                    DeviceStatusManager.getInstance().updateDeviceTargetInfo(device, state.deviceInfo);
                }
                usingDevice = device;
                notifyConnection(device, status);
            } else if (status == CONNECTION_DISCONNECT || status == CONNECTION_FAILED) {
                connected.remove(device.getAddress());
                onLinkClosed(device, status);
            } else {
                notifyConnection(device, status);
            }
        }
    };

    private void onLinkClosed(BluetoothDevice device, int status) {
        if (BluetoothUtil.deviceEquals(device, usingDevice)) usingDevice = null;
        notifyConnection(device, status);
    }

    private void notifyConnection(BluetoothDevice device, int status) {
        for (BTRcspEventCallback callback : callbacks) callback.onConnection(device, status);
        rcspOp.notifyConnectStateChange(device, status);
    }

    private DeviceState state(BluetoothDevice device) {
        return device == null ? null : connected.get(device.getAddress());
    }

    /** The state of a connected device, or null after telling the callback it is not connected. */
    private <T> DeviceState require(BluetoothDevice device, OnRcspActionCallback<T> callback) {
        DeviceState state = state(device);
        if (state == null && callback != null) {
            callback.onError(device, new BaseError(ErrorCode.SUB_ERR_DEVICE_NOT_CONNECTED));
        }
        return state;
    }

    private static <T> void success(BluetoothDevice device, OnRcspActionCallback<T> callback, T value) {
        if (callback != null) callback.onSuccess(device, value);
    }

    public void getDeviceSettingsInfo(BluetoothDevice device, int mask, OnRcspActionCallback<ADVInfoResponse> callback) {
        DeviceState state = require(device, callback);
        if (state != null) success(device, callback, state.advInfo);
    }

    public void configDeviceName(BluetoothDevice device, String name, OnRcspActionCallback<Integer> callback) {
        DeviceState state = require(device, callback);
        if (state == null) return;
        state.advInfo.setDeviceName(name);
        success(device, callback, 0);
    }

    public void modifyDeviceSettingsInfo(BluetoothDevice device, int function, byte[] data, OnRcspActionCallback<Integer> callback) {
        DeviceState state = require(device, callback);
        if (state == null) return;
        if (function == FUNCTION_WORK_MODE && data != null && data.length > 0) {
            state.advInfo.setWorkModel(data[0] & 0xFF);
            for (BTRcspEventCallback cb : callbacks) cb.onLowLatencyModeChange(device, (data[0] & 0xFF) == WORK_MODE_GAME);
        } else if (function == FUNCTION_KEY_SETTINGS && data != null && data.length >= 3) {
            List<ADVInfoResponse.KeySettings> keys = state.advInfo.getKeySettingsList();
            keys.removeIf(k -> k.getKeyNum() == (data[0] & 0xFF) && k.getAction() == (data[1] & 0xFF));
            keys.add(new ADVInfoResponse.KeySettings(data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF));
        }
        success(device, callback, 0);
    }

    public void configEqInfo(BluetoothDevice device, EqInfo eqInfo, OnRcspActionCallback<Boolean> callback) {
        DeviceState state = require(device, callback);
        if (state == null) return;
        state.eqInfo = eqInfo;
        success(device, callback, true);
        for (BTRcspEventCallback cb : callbacks) cb.onEqChange(device, eqInfo);
    }

    public void getEqInfo(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        DeviceState state = require(device, callback);
        if (state == null) return;
        success(device, callback, true);
        if (state.eqInfo != null) {
            for (BTRcspEventCallback cb : callbacks) cb.onEqChange(device, state.eqInfo);
        }
    }

    public void getAllVoiceModes(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        if (require(device, callback) == null) return;
        success(device, callback, true);
        List<VoiceMode> modes = Arrays.asList(new VoiceMode(0), new VoiceMode(1), new VoiceMode(2));
        for (BTRcspEventCallback cb : callbacks) cb.onVoiceModeList(device, modes);
    }

    public void getCurrentVoiceMode(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        DeviceState state = require(device, callback);
        if (state == null) return;
        success(device, callback, true);
        for (BTRcspEventCallback cb : callbacks) cb.onCurrentVoiceMode(device, state.voiceMode);
    }

    public void setCurrentVoiceMode(BluetoothDevice device, VoiceMode mode, OnRcspActionCallback<Boolean> callback) {
        DeviceState state = require(device, callback);
        if (state == null) return;
        state.voiceMode = mode;
        success(device, callback, true);
        for (BTRcspEventCallback cb : callbacks) cb.onCurrentVoiceMode(device, mode);
    }

    public void getID3MusicInfo(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        DeviceState state = require(device, callback);
        if (state == null) return;
        success(device, callback, true);
        for (BTRcspEventCallback cb : callbacks) cb.onID3MusicInfo(device, state.musicInfo);
    }

    public void openID3MusicNotification(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        if (require(device, callback) != null) success(device, callback, true);
    }

    public void iD3MusicPlayOrPause(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        DeviceState state = require(device, callback);
        if (state == null) return;
        state.musicInfo.setPlayStatus(!state.musicInfo.isPlayStatus());
        success(device, callback, true);
        for (BTRcspEventCallback cb : callbacks) cb.onID3MusicInfo(device, state.musicInfo);
    }

    public void iD3MusicPlayNext(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        if (require(device, callback) != null) success(device, callback, true);
    }

    public void iD3MusicPlayPrev(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        if (require(device, callback) != null) success(device, callback, true);
    }

    /** Sends a command; with no device to run it, an accepted command comes back with status 0. */
    public void sendRcspCommand(BluetoothDevice device, CommandBase command, RcspCommandCallback callback) {
        if (state(device) == null) {
            if (callback != null) callback.onErrCode(device, new BaseError(ErrorCode.SUB_ERR_DEVICE_NOT_CONNECTED));
            return;
        }
        command.setStatus(0);
        if (callback != null) callback.onCommandResponse(device, command);
    }

    /** Answers a command the device sent; no device waits for it here. */
    public void sendRcspResponse(BluetoothDevice device, CommandBase command) {
    }
}
