/*
 * Connects an M192 headset's BLE protocol to UI callbacks. Command methods write frames built by
 * BleCommand through BleManager. Replies come back through onBleDataNotify, which switches on the
 * command id, decodes the payload and passes a value to whichever callback the UI registered.
 * Connection changes arrive separately through the BluetoothManager listener. EQ state is split
 * between SharedPreferences, which holds the last chosen index per device MAC, and a Room table of
 * custom gains. One private HandlerThread runs all Room reads and writes and also builds the
 * database first, and onClean or destroy undoes the registrations and stops that thread.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.room.Room;

import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.BleCommand;
import com.tellerix.audio.constant.BleServiceType;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.CommonMsg;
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
import com.tellerix.audio.manager.BluetoothManager;
import com.tellerix.audio.manager.DeviceManager;
import com.google.gson.Gson;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.SpUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class DeviceM192ModelImpl extends BleManager.IBleEventListener implements DeviceM192Model {
    private final static String TAG = "DeviceModelImpl";
    /**
     * A single background thread whose looper runs every database task of this object in posting
     * order, starting with the build queued by the constructor.
     */
    private final HandlerThread handlerThread = new HandlerThread(TAG); // 创建一个 HandlerThread
    private final Handler handler;
    private IDataCallback<Boolean> connectCallBack;
    /**
     * Assigned only on the handler thread, and read only inside tasks posted to it, which run
     * after the build because the queue is ordered.
     */
    private AppDatabase database;
    /**
     * Turns each connection-state change into true only for CONNECTION_CONNECTED and false for
     * every other status, then forwards it through notifyConnect.
     */
    private final BluetoothManager.IBluetoothEventListener listener =
            new BluetoothManager.IBluetoothEventListener() {
                @Override
                public void onConnectionChange(BluetoothDevice device, int status) {
                    super.onConnectionChange(device, status);
                    notifyConnect(status == BluetoothManager.CONNECTION_CONNECTED);
                }
            };

    /**
     * Each callback field below holds at most one subscriber. Setting a new one replaces the old
     * one, and while a field is null its notify method drops the value.
     */
    private IDataCallback<CommonEqInfo> eqInfoListener;
    private IDataCallback<List<KeyConfig>> KeyConfigCallback;
    private IDataCallback<Integer> timedShutdownCallback;
    private IDataCallback<Integer> PlaySettingCallback;
    private IDataCallback<Integer> batteryCallback;
    private IDataCallback<Integer> workModeCallback;
    private IDataCallback<String> versionCallback;

    /**
     * The thread must be started before the Handler is created, because getLooper needs a running
     * thread. The database build is posted rather than run here, so it happens off the
     * constructing thread.
     */
    public DeviceM192ModelImpl() {
        BleManager.getInstance().addBleEventListener(this);
        BluetoothManager.getInstance().addBluetoothEventListener(listener);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(() -> database = Room.databaseBuilder(ContextUtil.getAppContext(),
                AppDatabase.class, "app_database").build());
    }

    @Override
    public void setDeviceNameListener(IDataCallback<String> callback) {

    }

    @Override
    public void setConnectCallBack(IDataCallback<Boolean> callback) {
        this.connectCallBack = callback;
    }

    @Override
    public void setEqInfoListener(IDataCallback<CommonEqInfo> callback) {
        this.eqInfoListener = callback;
    }

    @Override
    public void setBluetoothBroadcastCallback(IDataCallback<CommonOffOn> callback) {

    }

    @Override
    public void setKeyConfigCallback(IDataCallback<List<KeyConfig>> callback) {
        KeyConfigCallback = callback;
    }

    @Override
    public void setTimedShutdownCallback(IDataCallback<Integer> timedShutdownCallback) {
        this.timedShutdownCallback = timedShutdownCallback;
    }

    @Override
    public void setPlaySettingCallback(IDataCallback<Integer> playSettingCallback) {
        PlaySettingCallback = playSettingCallback;
    }

    @Override
    public void setBatteryCallback(IDataCallback<Integer> batteryCallback) {
        this.batteryCallback = batteryCallback;
    }

    @Override
    public void setWorkCallback(IDataCallback<Integer> workModeCallback) {
        this.workModeCallback = workModeCallback;
    }


    @Override
    public void onBleServiceReady(BluetoothDevice device) {
        super.onBleServiceReady(device);

    }

    @Override
    public void onBleDataNotify(BluetoothDevice device, BleServiceType service, byte[] data) {
        super.onBleDataNotify(device, service, data);
        if (data.length < 5) {
            //数据格式错误
            LogUtil.info(TAG, "onBleDataNotify：" + "数据格式不对！");
            return;
        }
        final CommonMsg msg = new CommonMsg(data);
        byte[] receiveData = msg.getData();
        if (receiveData.length == 0) {
            return;
        }
        Log.i(TAG, "onBleDataNotify: " + new Gson().toJson(msg));
        switch (msg.getCommandId()) {
            case BleCommand.COMMAND_ID_BATTERY:
                // Only the left-side level from BatteryInfo is reported to batteryCallback.
                notifyBattery(new BatteryInfo(receiveData).getLeftBattery());
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_EQ == " + new Gson().toJson(receiveData));

                break;
            case BleCommand.COMMAND_ID_EQ:
                // The low seven bits give the EQ index, e.g. a first byte of 0x83 gives 3. Indexes
                // 0 to 5 are presets, and anything from 6 up takes the custom path.
                int customIndex = receiveData[0] & 0x7F;
                if (customIndex < 6) {
                    // 预设EQ，直接回调
                    EqPresetM192 preset = EqPresetM192.valueOf(customIndex);
                    CommonEqInfo eqInfo = new CommonEqInfo();
                    eqInfo.setIndex(preset.getIndex());
                    // Each byte after the index is one band gain, copied as a signed value, so
                    // 0xFD becomes -3.0.
                    float[] gains = new float[receiveData.length - 1];
                    for (int i = 0; i < gains.length; i++) {
                        gains[i] = receiveData[i + 1];
                    }
                    eqInfo.setGain(gains);
                    notifyEqInfo(eqInfo);
                    // The index is remembered per device so a later custom-EQ report can tell
                    // whether the user was last on a preset.
                    saveLastCheckedIndex(customIndex);
                } else {
                    // 自定义EQ，先读取本地数据，再回调
                    int lastCheckedIndex = getCheckedEqIndex();
                    // When the stored choice is still a preset, the reported gains are adopted as
                    // custom slot 6, then stored and sent. The return skips the log line at the
                    // end of this case.
                    if (lastCheckedIndex < 6) {
                        CommonEqInfo eqInfo = new CommonEqInfo();
                        eqInfo.setIndex(6);
                        float[] gains = new float[receiveData.length - 1];
                        for (int i = 0; i < gains.length; i++) {
                            gains[i] = receiveData[i + 1];
                        }
                        eqInfo.setGain(gains);
                        saveLastCheckedIndex(6);
                        saveEqData(6, gains);
                        notifyEqInfo(eqInfo);
                        return;
                    } else {
                        // Otherwise the reported gains are not used, and the gains stored for the
                        // remembered slot are sent instead. Both callbacks run on the handler
                        // thread, so eqInfoListener is called from that thread. If no valid MAC is
                        // current, getEqData returns without calling either callback and nothing
                        // is reported.
                        getEqData(lastCheckedIndex, new EqModel.IEqInfoEntityCallback() {
                            @Override
                            public void onResult(EqInfoEntity eqInfoEntity) {
                                CommonEqInfo eqInfo = new CommonEqInfo();
                                eqInfo.setIndex(lastCheckedIndex);
                                eqInfo.setFreq(EqConstant.DEFAULT_FREQ);
                                // Exactly DEFAULT_FREQ.length stored gains are copied, so the
                                // saved list must hold at least that many entries.
                                float[] gains = new float[EqConstant.DEFAULT_FREQ.length];
                                for (int i = 0; i < gains.length; i++) {
                                    gains[i] = eqInfoEntity.getGain().get(i);
                                }
                                eqInfo.setGain(gains);
                                notifyEqInfo(eqInfo);
                            }

                            @Override
                            public void onFail() {
                                CommonEqInfo eqInfo = new CommonEqInfo();
                                eqInfo.setIndex(lastCheckedIndex);
                                eqInfo.setFreq(EqConstant.DEFAULT_FREQ);
                                // Without a stored row, the remembered slot is reported with
                                // CUSTOM_GAIN and the default frequencies.
                                eqInfo.setGain(EqConstant.CUSTOM_GAIN);
                                notifyEqInfo(eqInfo);
                            }
                        });
                    }
                }
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_EQ == " + new Gson().toJson(receiveData));

                break;
            case BleCommand.COMMAND_ID_ANC:
                // TODO 解析ANC
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_ANC == " + new Gson().toJson(receiveData));

                break;
            case BleCommand.COMMAND_ID_DISCONNECT:
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_DISCONNECT == " + new Gson().toJson(receiveData));

                break;
            case BleCommand.COMMAND_ID_SHUTDOWN:
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_SHUTDOWN == " + new Gson().toJson(receiveData));

                break;
            case BleCommand.COMMAND_ID_DEVICE_NAME:
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_DEVICE_NAME == " + new Gson().toJson(receiveData));

                break;
            case BleCommand.COMMAND_ID_GAME_MODE:
                // TODO 解析游戏模式
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_GAME_MODE == " + new Gson().toJson(receiveData));

                break;
            case BleCommand.COMMAND_ID_KEY:
                LogUtil.info(TAG, "Received key config data: " + new Gson().toJson(receiveData));
                handleQueryKeyResponse(receiveData);
                break;

            case BleCommand.COMMAND_ID_TIMED_SHUTDOWN:
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_TIMED_SHUTDOWN == " + new Gson().toJson(receiveData));
                // The low seven bits of the second payload byte map to a choice index: 1–5 gives
                // 0, 6–10 gives 1, 11–30 gives 2 and 31–60 gives 3. Both 0 and anything above 60
                // give -1. For example, 0x8A masks to 10, which gives 1.
                if ((receiveData[1] & 0x7f) > 0 && (receiveData[1] & 0x7f) <= 5) {
                    notifyTimedShutdown(0);
                } else if ((receiveData[1] & 0x7f) > 5 && (receiveData[1] & 0x7f) <= 10) {
                    notifyTimedShutdown(1);
                } else if ((receiveData[1] & 0x7f) > 10 && (receiveData[1] & 0x7f) <= 30) {
                    notifyTimedShutdown(2);
                } else if ((receiveData[1] & 0x7f) > 30 && (receiveData[1] & 0x7f) <= 60) {
                    notifyTimedShutdown(3);
                } else {
                    notifyTimedShutdown(-1);
                }
                break;
            case BleCommand.COMMAND_ID_SET_UP_THE_NEXT_SONG:
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_SET_UP_THE_NEXT_SONG == " + new Gson().toJson(receiveData));

                break;
            case BleCommand.COMMAND_ID_PLAYER_SETTINGS:
                // The low seven bits of the first byte are passed on unchanged as the setting
                // value.
                notifyPlaySetting(receiveData[0] & 0x7f);
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_PLAYER_SETTINGS == " + new Gson().toJson(receiveData[0] & 0x7f));
                break;
            case BleCommand.COMMAND_ID_VERSION:
                LogUtil.info(TAG, "BleCommand.COMMAND_ID_TIMED_SHUTDOWN == " + new Gson().toJson(receiveData));
                // The first three payload bytes are joined with dots as signed numbers, e.g. 1, 2
                // and 10 give "1.2.10".
                notifyVersion(receiveData[0] + "." + receiveData[1] + "." + receiveData[2]);
                break;
            default:
                break;
        }
    }

    /**
     * The index is stored under a key derived from the current MAC; without a valid address
     * nothing is written.
     */
    private void saveLastCheckedIndex(int index) {
        String deviceTag = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(deviceTag)) {
            return;
        }
        SpUtil.getInstance().putInt(SpConstant.getEqCheckedSpKey(deviceTag), index);
    }

    /**
     * Returns NATURE's index both when no valid MAC is current and when nothing was saved for that
     * device.
     */
    private int getCheckedEqIndex() {
        String deviceTag = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(deviceTag)) {
            return EqPreset.NATURE.getIndex();
        }
        return SpUtil.getInstance().getInt(
                SpConstant.getEqCheckedSpKey(deviceTag), EqPreset.NATURE.getIndex());
    }

    /**
     * Looks up one stored custom EQ row on the handler thread. It reports the row through
     * onResult, or calls onFail when no row exists. With no valid MAC, neither callback runs.
     */
    private void getEqData(int customIndex, EqModel.IEqInfoEntityCallback callBack) {
        String deviceTag = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(deviceTag)) {
            return;
        }
        // 在后台线程中执行数据库操作
        handler.post(() -> {
            EqInfoEntity eqInfo = database.eqInfoDao().getEqInfo(deviceTag, customIndex);
            if (eqInfo != null) {
                callBack.onResult(eqInfo);
            } else {
                callBack.onFail();
            }
        });
    }

    @Override
    public void saveEqData(int customIndex, float[] gains) {
        String deviceTag = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(deviceTag)) {
            return;
        }
        // 在后台线程中执行数据库操作
        handler.post(() -> {
            EqInfoEntity eqInfo = new EqInfoEntity();
            eqInfo.setDeviceTag(deviceTag);
            eqInfo.setCustomIndex(customIndex);
            eqInfo.setName(String.valueOf(customIndex));
            List<Float> gainList = new ArrayList<>();
            for (float f : gains) {
                gainList.add(f);
            }
            eqInfo.setGain(gainList);
            database.eqInfoDao().addEqInfo(eqInfo);
        });
    }
    private void notifyEqInfo(CommonEqInfo eqInfo) {
        if (eqInfoListener == null) {
            return;
        }
        eqInfoListener.onResult(eqInfo);
    }

    @Override
    public void onClean() {
        destroy();
    }

    /**
     * Unregisters the two listeners added in the constructor, then closes the database and quits
     * the handler thread.
     */
    public void destroy() {
        BleManager.getInstance().removeBleEventListener(this);
        BluetoothManager.getInstance().removeBluetoothEventListener(listener);
        // The close is posted rather than called directly, so it runs after any database task
        // already queued. quitSafely still lets queued tasks, this one included, finish before the
        // looper stops.
        handler.post(() -> {
            if (database != null) {
                database.close();
            }
        });
        handlerThread.quitSafely();
    }

    @Override
    public void getDeviceName() {
    }

    @Override
    public void setDeviceName(String deviceName, IDataCallback<Boolean> callback) {
        BleManager.getInstance().writeCommonData(BleCommand.setDeviceName(deviceName));
        DeviceInfo currentDeviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo == null) {
            return;
        }
        DeviceManager.getInstance().saveDeviceName(currentDeviceInfo.getMac(), deviceName);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(currentDeviceInfo.getMac());
            try {
                // 解除配对，通过反射调用隐藏方法
                Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
                removeBondMethod.invoke(device);
                DeviceManager.getInstance().saveDeviceName(currentDeviceInfo.getMac(), deviceName);
                if (callback != null) {
                    callback.onResult(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    @Override
    public void getBluetoothBroadcast() {

    }

    /**
     * Each notify method forwards the value on the caller's thread, or drops it silently when no
     * callback is set.
     */
    private void notifyConnect(boolean connected) {
        if (connectCallBack == null) {
            return;
        }
        connectCallBack.onResult(connected);
    }
    private void notifyBattery(int battery) {
        if (batteryCallback == null) {
            return;
        }
        batteryCallback.onResult(battery);
    }

    private void notifyKeyConfig(List<KeyConfig> keyConfigs) {
        if (KeyConfigCallback == null) {
            return;
        }
        KeyConfigCallback.onResult(keyConfigs);
    }
    private void notifyWorkMode(int workMode) {
        if (workModeCallback == null) {
            return;
        }
        workModeCallback.onResult(workMode);
    }

    private void notifyPlaySetting(int playSetting) {
        if (PlaySettingCallback == null) {
            return;
        }
        PlaySettingCallback.onResult(playSetting);
    }

    private void notifyTimedShutdown(int choice) {
        if (timedShutdownCallback == null) {
            return;
        }
        timedShutdownCallback.onResult(choice);
    }
    private void notifyVersion(String version) {
        if (versionCallback == null) {
            return;
        }
        versionCallback.onResult(version);
    }

    @Override
    public void setBluetoothBroadcast(CommonOffOn enable) {

    }

    @Override
    public void getBattery() {
        Log.i("DeviceM192Activity", "getBattery: ");
        BleManager.getInstance().writeCommonData(BleCommand.getBattery());
    }

    @Override
    public void getTimedShutdown() {
        BleManager.getInstance().writeCommonData(BleCommand.getTimedShutdown());
    }

    @Override
    public void setTimedShutdown(int i) {
        BleManager.getInstance().writeCommonData(BleCommand.setTimedShutdown(i));
    }

    @Override
    public void setUpTheNextSong(int i) {
        BleManager.getInstance().writeCommonData(BleCommand.setUpTheNextSong(i));
    }

    @Override
    public void setPlayerSetting(int i) {
        BleManager.getInstance().writeCommonData(BleCommand.setPlayerSetting(i));
    }

    @Override
    public void getVersion() {
        BleManager.getInstance().writeCommonData(BleCommand.getVersion());
    }

    @Override
    public void setVersionCallback(IDataCallback<String> callback) {
        versionCallback = callback;
    }

    @Override
    public void getPlayerSetting() {
        BleManager.getInstance().writeCommonData(BleCommand.getPlayerSetting());
    }

    @Override
    public void shutdown() {
        BleManager.getInstance().writeCommonData(BleCommand.shutdown());
    }

    @Override
    public void setWorkMode(int i) {
        BleManager.getInstance().writeCommonData(BleCommand.setGameMode(i));
    }

    @Override
    public void getWorkMode() {
        BleManager.getInstance().writeCommonData(BleCommand.getGameMode());
    }

    @Override
    public void getAncMode() {
        BleManager.getInstance().writeCommonData(BleCommand.getAncMode());
    }

    @Override
    public void setAncMode(AncMode ancMode) {
        BleManager.getInstance().writeCommonData(BleCommand.setAncMode(ancMode));
    }

    @Override
    public void disConnect() {
        BleManager.getInstance().writeCommonData(BleCommand.disConnect());
    }

    @Override
    public void setSettingEQ(EqPresetM192 eqPresetM192) {
        BleManager.getInstance().writeCommonData(BleCommand.setPresetEq(eqPresetM192));
    }

    @Override
    public void getEq() {
        BleManager.getInstance().writeCommonData(BleCommand.getEq());
    }

    @Override
    public void setCustomEq(int customIndex) {
        saveLastCheckedIndex(customIndex);
        getEqData(customIndex, new EqModel.IEqInfoEntityCallback() {
            @Override
            public void onResult(EqInfoEntity eqInfoEntity) {
                byte[] gain = new byte[EqConstant.DEFAULT_FREQ.length];
                for (int i = 0; i < gain.length; i++) {
                    // The float-to-byte cast truncates toward zero, so a stored 3.7 is sent as 3
                    // and -2.9 as -2.
                    gain[i] = (byte) (float) eqInfoEntity.getGain().get(i);
                }
                BleManager.getInstance().writeCommonData(BleCommand.setCustomEq(gain));
            }

            @Override
            public void onFail() {
                // 写入默认EQ
                byte[] gain = new byte[EqConstant.CUSTOM_GAIN.length];
                BleManager.getInstance().writeCommonData(BleCommand.setCustomEq(gain));
            }
        });
    }

    @Override
    public void setEq(float[] gains) {
        EqInfo info = new EqInfo();
        info.setMode(6);
        byte[] gainBytes = new byte[gains.length];
        for (int i = 0; i < gainBytes.length; i++) {
            gainBytes[i] = (byte) Math.round(gains[i]);
        }
        info.setValue(gainBytes);
        BleManager.getInstance().writeCommonData(BleCommand.setCustomEq(gainBytes));
    }

    @Override
    public void getKeySet() {
        BleManager.getInstance().writeCommonData(BleCommand.getKeySet());
    }

    @Override
    public void setKey(DeviceSide deviceSide, UiAction uiAction, UiM192Function uiM192Function) {
        BleManager.getInstance().writeCommonData(BleCommand.setKey(deviceSide, uiAction, uiM192Function));
    }

    /**
     * 解析设备返回的按键配置数据
     *
     * @param data 蓝牙设备返回的原始数据
     * @return 按键配置列表
     */
    public List<KeyConfig> parseKeyConfigData(byte[] data) {
        List<KeyConfig> keyConfigList = new ArrayList<>();

        // 每个按键信息占3字节，循环解析
        for (int i = 0; i < data.length; i += 3) {
            if (i + 2 < data.length) { // 确保有足够的数据
                int deviceType = data[i] & 0xFF; // 设备侧标识
                int keyType = data[i + 1] & 0xFF; // 按键类型标识
                int functionCode = data[i + 2] & 0xFF; // 功能代码

                KeyConfig keyConfig = new KeyConfig(deviceType, keyType, functionCode);
                keyConfigList.add(keyConfig);
            }
        }

        return keyConfigList;
    }

    /**
     * 处理按键配置查询响应
     *
     * @param data 查询返回的数据
     */
    private void handleQueryKeyResponse(byte[] data) {
        // Always notifies, even with an empty list when the payload is shorter than three bytes.
        List<KeyConfig> keyConfigList = parseKeyConfigData(data);
        notifyKeyConfig(keyConfigList);
    }

}
