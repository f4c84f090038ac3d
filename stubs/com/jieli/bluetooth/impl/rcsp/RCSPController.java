/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): RCSPController, the app's
 * entry to JieLi earbuds. The link is made by the SDK's BluetoothOperationImpl (the project's own copy:
 * BLE first, through Android's Bluetooth API). The device settings (battery, name, keys, work mode) are
 * the device's: they are read and changed over the link in frames of this stand-in's own
 * ([operation][sequence][payload length][payload] written to AE01; the reply comes back on AE02 under the
 * same operation and sequence): operation 1 asks for the attributes a mask selects (bit 0 battery, 1 name,
 * 2 keys, 5 work mode, 7 firmware version) and is answered with records [length][attribute][value]; operation 2 changes one
 * attribute ([attribute][value]) and is answered with a status byte (0 done); operation 3 carries a custom command's
 * data (sendRcspCommand), answered with a status byte; the custom data the device sends of itself comes under operation 4
 * and goes to the callbacks as a CustomCmd (onDeviceCommand); the attributes the device changes of itself come under operation 5
 * as records, kept as read (a battery change goes to the callbacks as a DevBroadcastMsg). On connecting, the controller
 * reads the firmware version (four numbers) into the target info's versionName ("a.b.c.d"). The controller keeps the
 * settings last read (getADVInfo: null until the battery has been read) and keeps the rest itself per device (EQ,
 * noise-control mode, music state), answering each request and event through the callbacks the app
 * registers, as the device's replies would arrive. */
package com.jieli.bluetooth.impl.rcsp;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.LtvData;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.constant.BluetoothConstant;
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

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

@SuppressLint("MissingPermission")
public class RCSPController {
    public static final int CONNECTION_DISCONNECT = 0;
    public static final int CONNECTION_OK = 1;
    public static final int CONNECTION_FAILED = 2;
    public static final int CONNECTION_CONNECTING = 3;
    /** The key-settings function of modifyDeviceSettingsInfo: data is side, action, function. */
    public static final int FUNCTION_KEY_SETTINGS = 2;
    /** The name attribute of the settings. */
    private static final int ATTR_NAME = 1;
    /** The work-mode function of modifyDeviceSettingsInfo. */
    public static final int FUNCTION_WORK_MODE = 5;
    /** The low-latency work mode (1 is normal). */
    public static final int WORK_MODE_GAME = 2;
    /** The firmware version attribute: four numbers, highest first. */
    private static final int ATTR_VERSION = 7;

    private static volatile RCSPController instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BTRcspEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<OnRcspEventListener> eventListeners = new CopyOnWriteArrayList<>();
    /** The connected devices' states, in the order they connected */
    private final Map<String, DeviceState> connected = Collections.synchronizedMap(new LinkedHashMap<>());
    private final JL_BluetoothManager bluetoothManager = new JL_BluetoothManager(this);
    private final RcspOpImpl rcspOp = new RcspOpImpl(this);
    private volatile BluetoothDevice usingDevice;
    private static final int OP_READ = 1, OP_MODIFY = 2, OP_CUSTOM = 3, OP_DEVICE_CUSTOM = 4, OP_DEVICE_CHANGE = 5;
    private static final long REPLY_TIMEOUT = 3000;
    private final AtomicInteger sequence = new AtomicInteger();
    /** Who waits for the reply of each sequence number */
    private final Map<Integer, Consumer<byte[]>> waiting = new ConcurrentHashMap<>();
    private BluetoothOperationImpl operation;

    /** What the controller keeps for one connected device. */
    private static class DeviceState {
        final ADVInfoResponse advInfo = new ADVInfoResponse();
        boolean advRead;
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
        return state == null || !state.advRead ? null : state.advInfo;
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
        if (device == null) return;
        leave(device);
        getBluetoothOperation().disconnectBtDevice(device);
    }

    /** The device stops being the using device: the connected one that connected last, if any, takes its place. */
    private void leave(BluetoothDevice device) {
        if (!BluetoothUtil.deviceEquals(device, usingDevice)) return;
        usingDevice = null;
        synchronized (connected) {
            for (String address : connected.keySet()) {
                if (!address.equals(device.getAddress())) usingDevice = BluetoothUtil.getRemoteDevice(address);
            }
        }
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
                    DeviceState read = state;
                    ask(device, OP_READ, new byte[]{(byte) (1 << ATTR_VERSION)}, reply -> {
                        if (reply != null) keep(read, reply);
                    });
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

        @Override
        public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
            if (!BluetoothConstant.UUID_NOTIFICATION.equals(characteristicUuid) || data == null || data.length < 3
                    || data.length < 3 + (data[2] & 0xFF)) return;
            if (data[0] == OP_DEVICE_CUSTOM) {
                CustomCmd command = new CustomCmd(new CustomParam(Arrays.copyOfRange(data, 3, 3 + (data[2] & 0xFF))), false);
                mainHandler.post(() -> {
                    for (BTRcspEventCallback callback : callbacks) callback.onDeviceCommand(device, command);
                });
                return;
            }
            DeviceState state = connected.get(device.getAddress());
            if (data[0] == OP_DEVICE_CHANGE && state != null) {
                byte[] records = Arrays.copyOfRange(data, 3, 3 + (data[2] & 0xFF));
                mainHandler.post(() -> {
                    if (!keep(state, records)) return;
                    DevBroadcastMsg msg = new DevBroadcastMsg(state.advInfo.getLeftDeviceQuantity(), state.advInfo.getRightDeviceQuantity(), state.advInfo.getChargingBinQuantity());
                    for (BTRcspEventCallback callback : callbacks) callback.onDeviceBroadcast(device, msg);
                });
                return;
            }
            Consumer<byte[]> done = waiting.remove(data[1] & 0xFF);
            if (done != null) mainHandler.post(() -> done.accept(Arrays.copyOfRange(data, 3, 3 + (data[2] & 0xFF))));
        }
    };

    /** Sends one request to the device; its reply's payload, or null when none comes in time, goes to done on the main thread. */
    private void ask(BluetoothDevice device, int operation, byte[] payload, Consumer<byte[]> done) {
        int sn = sequence.incrementAndGet() & 0xFF;
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) operation;
        frame[1] = (byte) sn;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        waiting.put(sn, done);
        if (!getBluetoothOperation().writeDataToBLEDevice(device, BluetoothConstant.UUID_SERVICE, BluetoothConstant.UUID_WRITE, frame)) {
            waiting.remove(sn);
            mainHandler.post(() -> done.accept(null));
            return;
        }
        mainHandler.postDelayed(() -> {
            if (waiting.remove(sn, done)) done.accept(null);
        }, REPLY_TIMEOUT);
    }

    /** Changes one attribute on the device; then runs changed, or tells the callback it failed. */
    private <T> void modify(BluetoothDevice device, int attribute, byte[] value, OnRcspActionCallback<T> callback, Runnable changed) {
        byte[] payload = new byte[value.length + 1];
        payload[0] = (byte) attribute;
        System.arraycopy(value, 0, payload, 1, value.length);
        ask(device, OP_MODIFY, payload, reply -> {
            if (reply != null && reply.length == 1 && reply[0] == 0) {
                changed.run();
            } else if (callback != null) {
                callback.onError(device, new BaseError(reply == null ? ErrorCode.SUB_ERR_RESPONSE_TIMEOUT : reply.length == 1 ? reply[0] : -1));
            }
        });
    }

    private void onLinkClosed(BluetoothDevice device, int status) {
        leave(device);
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
        if (state == null) return;
        ask(device, OP_READ, new byte[]{(byte) mask}, reply -> {
            if (reply == null) {
                if (callback != null) callback.onError(device, new BaseError(ErrorCode.SUB_ERR_RESPONSE_TIMEOUT));
                return;
            }
            keep(state, reply);
            success(device, callback, state.advInfo);
        });
    }

    /** Keeps the device's records [length][attribute][value]; true when the battery levels were among them. */
    private static boolean keep(DeviceState state, byte[] records) {
        boolean battery = false;
        for (int i = 0; i < records.length; ) {
            LtvData record = new LtvData();
            int used = record.parseData(Arrays.copyOfRange(records, i, records.length));
            if (used < 0) break;
            i += used;
            byte[] v = record.getData();
            if (record.getType() == 0 && v.length == 3) {
                state.advInfo.setQuantity(v[0] & 0xFF, v[1] & 0xFF, v[2] & 0xFF);
                state.advRead = battery = true;
            } else if (record.getType() == ATTR_NAME) {
                state.advInfo.setDeviceName(new String(v, StandardCharsets.UTF_8));
            } else if (record.getType() == FUNCTION_KEY_SETTINGS) {
                state.advInfo.getKeySettingsList().clear();
                for (int k = 0; k + 2 < v.length; k += 3) {
                    state.advInfo.getKeySettingsList().add(new ADVInfoResponse.KeySettings(v[k] & 0xFF, v[k + 1] & 0xFF, v[k + 2] & 0xFF));
                }
            } else if (record.getType() == FUNCTION_WORK_MODE && v.length == 1) {
                state.advInfo.setWorkModel(v[0] & 0xFF);
            } else if (record.getType() == ATTR_VERSION && v.length == 4) {
                state.deviceInfo.setVersionName((v[0] & 0xFF) + "." + (v[1] & 0xFF) + "." + (v[2] & 0xFF) + "." + (v[3] & 0xFF));
            }
        }
        return battery;
    }

    public void configDeviceName(BluetoothDevice device, String name, OnRcspActionCallback<Integer> callback) {
        DeviceState state = require(device, callback);
        if (state == null) return;
        modify(device, ATTR_NAME, name.getBytes(StandardCharsets.UTF_8), callback, () -> {
            state.advInfo.setDeviceName(name);
            success(device, callback, 0);
        });
    }

    public void modifyDeviceSettingsInfo(BluetoothDevice device, int function, byte[] data, OnRcspActionCallback<Integer> callback) {
        DeviceState state = require(device, callback);
        if (state == null) return;
        modify(device, function, data == null ? new byte[0] : data, callback, () -> {
            if (function == FUNCTION_WORK_MODE && data != null && data.length > 0) {
                state.advInfo.setWorkModel(data[0] & 0xFF);
                for (BTRcspEventCallback cb : callbacks) cb.onLowLatencyModeChange(device, (data[0] & 0xFF) == WORK_MODE_GAME);
            } else if (function == FUNCTION_KEY_SETTINGS && data != null && data.length >= 3) {
                List<ADVInfoResponse.KeySettings> keys = state.advInfo.getKeySettingsList();
                keys.removeIf(k -> k.getKeyNum() == (data[0] & 0xFF) && k.getAction() == (data[1] & 0xFF));
                keys.add(new ADVInfoResponse.KeySettings(data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF));
            }
            success(device, callback, 0);
        });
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

    /** Sends a command: a custom one to the device, whose status comes back; any other is accepted here with status 0. */
    public void sendRcspCommand(BluetoothDevice device, CommandBase command, RcspCommandCallback callback) {
        if (state(device) == null) {
            if (callback != null) callback.onErrCode(device, new BaseError(ErrorCode.SUB_ERR_DEVICE_NOT_CONNECTED));
            return;
        }
        if (command instanceof CustomCmd && ((CustomCmd) command).getParam() != null) {
            byte[] data = ((CustomCmd) command).getParam().getData();
            ask(device, OP_CUSTOM, data == null ? new byte[0] : data, reply -> {
                if (reply == null || reply.length != 1) {
                    if (callback != null) callback.onErrCode(device, new BaseError(ErrorCode.SUB_ERR_RESPONSE_TIMEOUT));
                    return;
                }
                command.setStatus(reply[0]);
                if (callback != null) callback.onCommandResponse(device, command);
            });
            return;
        }
        command.setStatus(0);
        if (callback != null) callback.onCommandResponse(device, command);
    }

    /** Answers a command the device sent; no device waits for it here. */
    public void sendRcspResponse(BluetoothDevice device, CommandBase command) {
    }
}
