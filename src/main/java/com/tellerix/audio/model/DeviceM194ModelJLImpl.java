/*
 * Adapts one Bluetooth audio device model to the DeviceM192Model interface by means of the shared
 * RCSP controller and the DeviceManager singleton. Commands go out through controller calls or raw
 * custom commands, and replies come back through two listeners registered in the constructor: one
 * for custom data and one for RCSP events. Each of these turns device data into the app's values
 * and hands it to at most one registered callback per kind. EQ choices are kept per device MAC:
 * the selected index goes in shared preferences and custom gains go in a Room database. All
 * database work runs on a private HandlerThread, which is created in the constructor and stopped
 * by onClean.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.room.Room;

import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.EqConstant;
import com.tellerix.audio.constant.EqPreset;
import com.tellerix.audio.constant.EqPresetM192;
import com.tellerix.audio.constant.SpConstant;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiM192Function;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.KeyConfig;
import com.tellerix.audio.database.AppDatabase;
import com.tellerix.audio.database.entity.EqInfoEntity;
import com.tellerix.audio.manager.DeviceManager;
import com.jieli.audio.media_player.AudioFocusManager;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.SpUtil;
import com.selviro.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The state lives until onClean is called. After that the listeners are detached and the database
 * thread is stopped, so the object should not be reused.
 */
public class DeviceM194ModelJLImpl implements DeviceM192Model {
    private static final String TAG = "DeviceM194ModelJLImpl";
    private final RCSPController controller;
    /**
     * Created lazily by getAudioFocusManager, so the focus manager is only set up once the first
     * ID3 report arrives.
     */
    private AudioFocusManager mAudioFocusManager;
    /**
     * The notify helpers read these single-slot listeners. A null listener drops the value, and
     * each setter replaces the previous listener.
     */
    private IDataCallback<Boolean> connectCallBack;
    private IDataCallback<Integer> batteryCallback;
    private IDataCallback<Integer> playSettingCallback;
    private IDataCallback<CommonEqInfo> eqInfoListener;
    private IDataCallback<String> deviceNameCallback;
    private IDataCallback<Integer> timedShutdownCallback;
    private IDataCallback<CommonOffOn> bluetoothBroadcastCallback;

    /**
     * Passes raw custom payloads that DeviceManager receives from the device into dealCustomData.
     */
    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onJLCustomData(byte[] value) {
            dealCustomData(value);
        }
    };

    /**
     * Decodes custom payloads by their first byte. 0x05 carries a timed-shutdown value in byte 2,
     * and 0x09 carries a broadcast on/off value in byte 1, matching the bytes that
     * setTimedShutdown and setBluetoothBroadcast send.
     */
    private void dealCustomData(byte[] value) {
        // Both known payloads need at least two bytes, so shorter or null data is ignored before
        // any index is read.
        if (value == null || value.length < 2) return;
        if (value[0] == 0x05 && value.length >= 3) {
            int timed;
            // This is the inverse of setTimedShutdown. Byte 2 is mapped back to the UI index:
            // {0x05, x, 30} gives 2, and any value outside 5/10/30/60 is reported as -1.
            switch (value[2]) {
                case 5:
                    timed = 0;
                    break;
                case 10:
                    timed = 1;
                    break;
                case 30:
                    timed = 2;
                    break;
                case 60:
                    timed = 3;
                    break;
                default:
                    timed = -1;
                    break;
            }
            notifyTimedShutdown(timed);
        } else if (value[0] == 0x09) {
            notifyBluetoothBroadcast(CommonOffOn.valueOf(value[1]));
        }
    }

    /**
     * Handles controller events. It turns broadcasts, connection changes, ID3 play state and EQ
     * reports into the callback values used above.
     */
    private final BTRcspEventCallback btRcspEventCallback = new BTRcspEventCallback() {
        @Override
        public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg msg) {
            super.onDeviceBroadcast(device, msg);
            // Only the left-device quantity from the broadcast is passed on as the battery level.
            BatteryInfo info = new BatteryInfo();
            info.setLeftBattery(msg.getLeftDeviceQuantity());
            notifyBattery(info.getLeftBattery());
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            LogUtil.info(TAG, "BTRcspEventCallback onConnection mac = " + device.getAddress() + " status = " + status);
            // Status 0 and 2 are reported as disconnected and 1 and 4 as connected. Any other
            // status is logged but notifies nothing.
            switch (status) {
                case 0:
                case 2:
                    notifyConnect(false);
                    break;
                case 1:
                case 4:
                    notifyConnect(true);
                    break;
            }
        }

        @Override
        public void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo info) {
            super.onID3MusicInfo(device, info);
            LogUtil.info(TAG, "onID3MusicInfo : " + info + "" + isID3Play());
            //若是jl上报的播放状态与本地音频焦点状态不一致，则以本地状态为准
            if (info.isPlayStatus() != isID3Play()) {
                info.setPlayStatus(isID3Play());
            }
            // The play-setting callback uses 0 for playing and 1 for not playing. A report of
            // playing is therefore sent as 0, but only when the local check agrees.
            notifyPlaySetting(info.isPlayStatus() ? 0 : 1);
        }

        @Override
        public void onEqChange(BluetoothDevice device, EqInfo info) {
            LogUtil.info(TAG, "onEqChange = " + info);
            // Modes below 6 are mapped from EqPreset to EqPresetM192, and the reported frequencies
            // and gains are forwarded unchanged.
            if (info.getMode() < 6) {//系统预设
                EqPresetM192 eqPresetM192 = EqPresetM192.transformM192(EqPreset.valueOf(info.getMode()));
                CommonEqInfo eqInfo = new CommonEqInfo();
                eqInfo.setIndex(eqPresetM192.getIndex());
                eqInfo.setFreq(info.getFreqs());
                // Copies info.getCount() byte gains into floats, so the array length follows the
                // device's band count, not DEFAULT_FREQ.
                float[] gain = new float[info.getCount()];
                for (int i = 0; i < gain.length; i++) {
                    gain[i] = info.getValue()[i];
                }
                eqInfo.setGain(gain);
                // The raw device mode (not the M192 index) is stored as the checked index, which
                // keeps it in the same numbering as getCheckedEqIndex.
                saveLastCheckedIndex(info.getMode());
                notifyEqInfo(eqInfo);
            } else {
                // For a custom mode report, the stored selection decides the path. If a preset was
                // selected last, the device values become custom slot 6. Otherwise the stored
                // custom slot's gains are reloaded.
                int mCheckedIndex = getCheckedEqIndex();
                if (mCheckedIndex < 6) {
                    CommonEqInfo eqInfo = new CommonEqInfo();
                    eqInfo.setIndex(6);
                    eqInfo.setFreq(info.getFreqs());
                    float[] gain = new float[info.getCount()];
                    for (int i = 0; i < gain.length; i++) {
                        gain[i] = info.getValue()[i];
                    }
                    eqInfo.setGain(gain);
                    // Example: the device reports mode 7 while index 2 is stored. The event is
                    // shown as slot 6, index 6 is stored, and the device gains are saved under
                    // slot 6.
                    saveLastCheckedIndex(6);
                    saveEqData(6, gain);
                    notifyEqInfo(eqInfo);
                } else {
                    // getEqData calls back on the database thread, so in this branch
                    // eqInfoListener is invoked off the thread that delivered the event.
                    getEqData(mCheckedIndex, new EqModel.IEqInfoEntityCallback() {
                        @Override
                        public void onResult(EqInfoEntity eqInfoEntity) {
                            CommonEqInfo eqInfo = new CommonEqInfo();
                            eqInfo.setIndex(mCheckedIndex);
                            // Stored custom slots always use DEFAULT_FREQ, since saveEqData writes
                            // that frequency list, and one gain is read per frequency.
                            eqInfo.setFreq(EqConstant.DEFAULT_FREQ);
                            float[] gain = new float[EqConstant.DEFAULT_FREQ.length];
                            for (int i = 0; i < gain.length; i++) {
                                gain[i] = eqInfoEntity.getGain().get(i);
                            }
                            eqInfo.setGain(gain);
                            notifyEqInfo(eqInfo);
                        }

                        @Override
                        public void onFail() {
                            // When no row exists for the slot, the default custom gains are
                            // reported instead.
                            CommonEqInfo eqInfo = new CommonEqInfo();
                            eqInfo.setIndex(mCheckedIndex);
                            eqInfo.setFreq(EqConstant.DEFAULT_FREQ);
                            eqInfo.setGain(EqConstant.CUSTOM_GAIN);
                            notifyEqInfo(eqInfo);
                        }
                    });
                }
            }
        }

        @Override
        public void onEqPresetChange(BluetoothDevice device, EqPresetInfo info) {
            LogUtil.info(TAG, "onEqPresetChange = " + info);
            // The preset list is cached for setSettingEQ, which can only send a preset after the
            // device has reported this list.
            mEqPresetInfo = info;
        }
    };
    /**
     * Stays null until the first onEqPresetChange event.
     */
    private EqPresetInfo mEqPresetInfo;
    /**
     * A single looper thread runs the database tasks one at a time in post order.
     */
    private final HandlerThread handlerThread;
    private final Handler handler;
    /**
     * Assigned on the handler thread by the first posted task. Because posts run in order, every
     * later database task sees it built.
     */
    private AppDatabase database;

    /**
     * Registers both listeners first, so device data can arrive right away. The database open is
     * queued before any other post.
     */
    public DeviceM194ModelJLImpl() {
        this.controller = RCSPController.getInstance();
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        controller.addBTRcspEventCallback(btRcspEventCallback);
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Room must not open on the main thread, so the build is posted to the worker. Later saves
        // and loads queue behind it.
        handler.post(() -> {
            database = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build();
        });
    }

    /**
     * Detaches both listeners so no more callbacks reach this object, then shuts down the worker.
     */
    @Override
    public void onClean() {
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        controller.removeBTRcspEventCallback(btRcspEventCallback);
        // The close is queued after any pending saves or loads. quitSafely lets already queued
        // tasks, including this close, run before the looper stops.
        handler.post(() -> {
            if (database != null) {
                database.close();
            }
        });
        handlerThread.quitSafely();
    }

    @Override
    public void setConnectCallBack(IDataCallback<Boolean> connectCallBack) {
        this.connectCallBack = connectCallBack;
    }

    /**
     * Uses the ADV info the controller already holds when present. Otherwise it asks the device
     * for settings type 0x01, and only a successful reply notifies the battery.
     */
    @Override
    public void getBattery() {
        ADVInfoResponse response = controller.getADVInfo(RCSPController.getInstance().getUsingDevice());
        if (response == null) {
            controller.getDeviceSettingsInfo(controller.getUsingDevice(), 0x01, new OnRcspActionCallback<ADVInfoResponse>() {
                @Override
                public void onSuccess(BluetoothDevice device, ADVInfoResponse message) {
                    BatteryInfo batteryInfo = new BatteryInfo();
                    batteryInfo.setLeftBattery(message.getLeftDeviceQuantity());
                    notifyBattery(batteryInfo.getLeftBattery());
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {

                }
            });
        } else {
            BatteryInfo batteryInfo = new BatteryInfo();
            batteryInfo.setLeftBattery(response.getLeftDeviceQuantity());
            notifyBattery(batteryInfo.getLeftBattery());
        }
    }

    @Override
    public void setBatteryCallback(IDataCallback<Integer> batteryCallback) {
        this.batteryCallback = batteryCallback;
    }

    @Override
    public void setWorkCallback(IDataCallback<Integer> shutdownCallback) {

    }

    /**
     * Every call sends one play/pause toggle to the active device, whatever the index. The new
     * state comes back through onID3MusicInfo.
     */
    @Override
    public void setPlayerSetting(int index) {
        LogUtil.info(TAG, "musicPlayOrPause");
        controller.iD3MusicPlayOrPause(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {

            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {

            }
        });
    }

    /**
     * On success the new name is also saved for the current device's MAC, when one is known,
     * before callback gets true. Any error gives false.
     */
    @Override
    public void setDeviceName(String name, IDataCallback<Boolean> callback) {
        controller.configDeviceName(controller.getUsingDevice(), name, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device, Integer message) {
                LogUtil.info(TAG, "configDeviceName onSuccess = " + message);
                DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
                if (deviceInfo != null) {
                    DeviceManager.getInstance().saveDeviceName(deviceInfo.getMac(), name);
                }
                callback.onResult(true);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                callback.onResult(false);
            }
        });
    }

    @Override
    public void getTimedShutdown() {
        sendCustomCmd(new byte[]{});
    }

    /**
     * Maps UI index to minutes: 0 gives 5, 1 gives 10, 2 gives 30, 3 gives 60, and anything else
     * gives 0. Index 2 sends {0x05, 0x00, 30}.
     */
    @Override
    public void setTimedShutdown(int index) {
        int timed;
        switch (index) {
            case 0:
                timed = 5;
                break;
            case 1:
                timed = 10;
                break;
            case 2:
                timed = 30;
                break;
            case 3:
                timed = 60;
                break;
            default:
                timed = 0;
                break;
        }
        sendCustomCmd(new byte[]{0x05, 0x00, (byte) timed});
    }

    @Override
    public void setTimedShutdownCallback(IDataCallback<Integer> timedShutdownCallback) {
        this.timedShutdownCallback = timedShutdownCallback;
    }

    /**
     * State 1 skips to the previous track and 2 to the next. 0 and any other value do nothing.
     */
    @Override
    public void setUpTheNextSong(int state) {
        switch (state) {
            case 0:
            default:
                break;
            case 1:
                controller.iD3MusicPlayPrev(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
                    @Override
                    public void onSuccess(BluetoothDevice device, Boolean message) {

                    }

                    @Override
                    public void onError(BluetoothDevice device, BaseError error) {

                    }
                });
                break;
            case 2:
                controller.iD3MusicPlayNext(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
                    @Override
                    public void onSuccess(BluetoothDevice device, Boolean message) {
                        LogUtil.info(TAG, "nextSong " + message);
                    }

                    @Override
                    public void onError(BluetoothDevice device, BaseError error) {
                        LogUtil.info(TAG, "nextSong " + error);
                    }
                });
                break;
        }
    }

    @Override
    public void setPlaySettingCallback(IDataCallback<Integer> playSettingCallback) {
        this.playSettingCallback = playSettingCallback;
    }

    @Override
    public void setVersionCallback(IDataCallback<String> versionCallback) {

    }

    @Override
    public void getWorkMode() {
    }

    /**
     * Requests the current ID3 info and also turns on ID3 notifications. Results arrive through
     * onID3MusicInfo and not through these callbacks.
     */
    @Override
    public void getPlayerSetting() {
        LogUtil.info(TAG, "musicPlayOrPause");
        controller.getID3MusicInfo(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {

            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {

            }
        });

        controller.openID3MusicNotification(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                LogUtil.info(TAG, "openID3MusicNotification onSuccess");
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.info(TAG, "openID3MusicNotification onError " + error);
            }
        });
    }

    @Override
    public void getVersion() {

    }

    @Override
    public void shutdown() {
        sendCustomCmd(new byte[]{});
    }

    @Override
    public void setWorkMode(int index) {

    }

    /**
     * Stores the selected index first, so the selection is saved even if no matching preset is
     * found or none has been reported.
     */
    @Override
    public void setSettingEQ(EqPresetM192 preset) {
        //设置原设备中的eq
        EqPreset eqPreset = EqPresetM192.transformCommon(preset);
        saveLastCheckedIndex(eqPreset.getIndex());
        if (mEqPresetInfo != null && mEqPresetInfo.getEqInfos() != null && !mEqPresetInfo.getEqInfos().isEmpty()) {
            EqInfo eqInfo = null;
            // Scans the whole cached list with no break, so if several entries share the mode, the
            // last one is sent.
            for (EqInfo info : mEqPresetInfo.getEqInfos()) {
                if (info.getMode() == eqPreset.getIndex()) {
                    eqInfo = info;
                }
            }
            if (eqInfo == null) return;
            // Indexes 6 and above are sent as mode 0, and lower ones keep their own index. The
            // cached EqInfo object itself is changed before sending.
            eqInfo.setMode(eqPreset.getIndex() >= 6 ? 0 : eqPreset.getIndex());
            LogUtil.info(TAG, "setEqDataToDevice = " + eqInfo);
            controller.configEqInfo(controller.getUsingDevice(), eqInfo, new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice device, Boolean message) {
                    LogUtil.info(TAG, "configEqInfo onSuccess");
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                    LogUtil.info(TAG, "configEqInfo onError");
                }
            });
        }
    }

    /**
     * The EQ values come back through onEqChange, and the callback here only logs the result.
     */
    @Override
    public void getEq() {
        controller.getEqInfo(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                LogUtil.info(TAG, "getEqDataFromDevice onSuccess");
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.info(TAG, "getEqDataFromDevice onError " + error.getMessage());
            }
        });
    }

    @Override
    public void setEqInfoListener(IDataCallback<CommonEqInfo> iDataCallback) {
        eqInfoListener = iDataCallback;
    }

    /**
     * Each notify helper passes the value on, or drops it when no listener is set.
     */
    private void notifyConnect(boolean connect) {
        if (connectCallBack == null) return;
        connectCallBack.onResult(connect);
    }

    private void notifyBattery(int battery) {
        if (batteryCallback == null) return;
        batteryCallback.onResult(battery);
    }


    private void notifyPlaySetting(int setting) {
        if (playSettingCallback == null) return;
        playSettingCallback.onResult(setting);
    }

    private void notifyEqInfo(CommonEqInfo eqInfo) {
        if (eqInfoListener == null) return;
        eqInfoListener.onResult(eqInfo);
    }

    /**
     * Sends the bytes as an RCSP custom command to the active device. A reply whose status is not
     * 0 is wrapped in a BaseError and sent to onErrCode.
     */
    private void sendCustomCmd(byte[] param) {
        byte[] cmdDatas = param;
        CommandBase customCmd = CommandBuilder.buildCustomCmd(cmdDatas);
        controller.sendRcspCommand(controller.getUsingDevice(), customCmd, new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase command) {
                if (command.getStatus() != 0) {
                    BaseError baseError = new BaseError(12296, "Device response an bad status : " + command.getStatus());
                    baseError.setOpCode(255);
                    onErrCode(device, baseError);
                    return;
                }
                // A successful reply is answered with an empty custom response with status 0, sent
                // back to the same device.
                CustomCmd customCmd = (CustomCmd) command;
                customCmd.setParam(new CustomParam(new byte[]{}));
                customCmd.setStatus(0);
                controller.sendRcspResponse(device, customCmd);
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {

            }
        });
    }

    /**
     * Loads one stored EQ row for the current MAC and slot on the worker thread. If the MAC is not
     * a valid Bluetooth address it returns at once and neither callback runs.
     */
    private void getEqData(int index, EqModel.IEqInfoEntityCallback callBack) {
        String mac = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(mac)) return;
        handler.post(() -> {
            EqInfoEntity eqInfoEntities = database.eqInfoDao().getEqInfo(mac, index);
            if (eqInfoEntities != null) {
                callBack.onResult(eqInfoEntities);
            } else {
                callBack.onFail();
            }
        });
    }

    /**
     * Gives the stored selected index for the current MAC. Without a valid MAC or a stored value,
     * it falls back to the NATURE preset's index.
     */
    private int getCheckedEqIndex() {
        String mac = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(mac)) return EqPreset.NATURE.getIndex();
        return SpUtil.getInstance().getInt(SpConstant.getEqCheckedSpKey(mac), EqPreset.NATURE.getIndex());
    }


    /**
     * Stores the selected index under a key built from the MAC. Without a valid MAC nothing is
     * stored.
     */
    private void saveLastCheckedIndex(int index) {
        String mac = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(mac)) return;
        SpUtil.getInstance().putInt(SpConstant.getEqCheckedSpKey(mac), index);
    }

    /**
     * Writes one row for the current MAC and slot on the worker thread, named by the slot number.
     * The gain list keeps the length of valueEn.
     */
    @Override
    public void saveEqData(int index, float[] valueEn) {
        String mac = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(mac)) return;
        handler.post(() -> {
            EqInfoEntity eqInfoEntity = new EqInfoEntity();
            eqInfoEntity.setDeviceTag(mac);
            eqInfoEntity.setCustomIndex(index);
            eqInfoEntity.setName(String.valueOf(index));
            // The frequency list is always DEFAULT_FREQ, whatever the length of valueEn, and
            // getEqData later relies on this.
            eqInfoEntity.setFreq(Arrays.stream(EqConstant.DEFAULT_FREQ).boxed().collect(Collectors.toList()));
            List<Float> gainValue = new ArrayList<>();
            for (float j : valueEn) {
                gainValue.add(j);
            }
            eqInfoEntity.setGain(gainValue);
            database.eqInfoDao().addEqInfo(eqInfoEntity);
        });
    }

    /**
     * Stores the slot as selected, then sends its saved gains, or the default custom gains if no
     * row exists. Both run on the worker thread.
     */
    @Override
    public void setCustomEq(int index) {
        saveLastCheckedIndex(index);
        getEqData(index, new EqModel.IEqInfoEntityCallback() {
            @Override
            public void onResult(EqInfoEntity eqInfoEntities) {
                float[] gain = new float[EqConstant.DEFAULT_FREQ.length];
                for (int i = 0; i < gain.length; i++) {
                    gain[i] = eqInfoEntities.getGain().get(i);
                }
                setEq(gain);
            }

            @Override
            public void onFail() {
                setEq(EqConstant.CUSTOM_GAIN);
            }
        });
    }

    /**
     * Builds a custom EQ with mode 6 and DEFAULT_FREQ bands and sends it to the active device, one
     * byte per gain.
     */
    @Override
    public void setEq(float[] gain) {
        EqInfo eqData = new EqInfo();
        eqData.setFreqs(EqConstant.DEFAULT_FREQ);
        byte[] value = new byte[gain.length];
        for (int i = 0; i < value.length; i++) {
            // Gains are rounded with Math.round before the byte cast: 3.6 becomes 4 and -2.5
            // becomes -2. Only values from -128 to 127 survive the cast unchanged.
            value[i] = (byte) Math.round(gain[i]);
        }
        eqData.setMode(6);
        eqData.setValue(value);
        LogUtil.info(TAG, "setEqDataToDevice = " + eqData);
        controller.configEqInfo(controller.getUsingDevice(), eqData, new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                LogUtil.info(TAG, "configEqInfo onSuccess");
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.info(TAG, "configEqInfo onError");
            }
        });
    }

    @Override
    public void setDeviceNameListener(IDataCallback<String> iCallback) {
        this.deviceNameCallback = iCallback;
    }

    /**
     * Asks for settings type 0x02. A non-empty name is saved for the replying device's address and
     * then passed to the name listener, while an empty one is ignored.
     */
    @Override
    public void getDeviceName() {
        controller.getDeviceSettingsInfo(controller.getUsingDevice(), 0x02, new OnRcspActionCallback<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice device, ADVInfoResponse message) {
                String name = message.getDeviceName();
                LogUtil.info(TAG, "get name = " + name);
                if (!StringUtil.isNullOrEmpty(name)) {
                    DeviceManager.getInstance().saveDeviceName(device.getAddress(), name);
                    notifyDeviceName(name);
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {

            }
        });
    }

    @Override
    public void getKeySet() {

    }

    @Override
    public void setKeyConfigCallback(IDataCallback<List<KeyConfig>> keyCallback) {

    }

    @Override
    public void setKey(DeviceSide side, UiAction action, UiM192Function function) {

    }

    @Override
    public void setBluetoothBroadcastCallback(IDataCallback<CommonOffOn> callback) {
        this.bluetoothBroadcastCallback = callback;
    }

    @Override
    public void getBluetoothBroadcast() {
        sendCustomCmd(new byte[]{});
    }

    /**
     * Sends {0x09, value}, the same layout that dealCustomData reads back for the broadcast state.
     */
    @Override
    public void setBluetoothBroadcast(CommonOffOn onOff) {
        sendCustomCmd(new byte[]{0x09, (byte) onOff.getValue()});
    }

    @Override
    public void getAncMode() {

    }

    @Override
    public void setAncMode(AncMode mode) {

    }

    @Override
    public void disConnect() {

    }

    private void notifyTimedShutdown(int setting) {
        if (this.timedShutdownCallback == null) return;
        this.timedShutdownCallback.onResult(setting);
    }

    private void notifyDeviceName(String name) {
        if (this.deviceNameCallback == null) return;
        this.deviceNameCallback.onResult(name);
    }

    private void notifyBluetoothBroadcast(CommonOffOn callback) {
        if (this.bluetoothBroadcastCallback == null) return;
        bluetoothBroadcastCallback.onResult(callback);
    }

    /**
     * Sets up the shared AudioFocusManager with the app context on first use and reuses it
     * afterwards.
     */
    private AudioFocusManager getAudioFocusManager() {
        if (mAudioFocusManager == null) {
            mAudioFocusManager = AudioFocusManager.getInstance();
            mAudioFocusManager.init(ContextUtil.getAppContext());
        }
        return mAudioFocusManager;
    }

    /**
     * Counts as playing only when music is playing and this app does not hold audio focus.
     */
    private boolean isID3Play() {
        return !getAudioFocusManager().isHasAudioFocus() && getAudioFocusManager().isMusicPlay();
    }
}
