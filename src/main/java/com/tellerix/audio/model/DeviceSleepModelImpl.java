/*
 * Connects the app's settings screens to a Bluetooth LE sleep earphone. Request methods build
 * frames with BleSleepCommand and send them through BleManager.writeCommonData. The device's
 * answers arrive in onBleDataNotify, which wraps each frame in a CommonMsg, switches on its
 * command id and passes the decoded value to a notify helper. That helper forwards it to the one
 * listener registered for that setting. Because requests and answers are separate, a listener must
 * be set before its get or set call, or the answer is dropped. Connection state comes from both
 * the BLE callback and a DeviceManager listener, and sleep-detection packets build up in a shared
 * 2880-byte buffer until a full set can be reported.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.bluetrum.devicemanager.DefaultDeviceCommManager;
import com.bluetrum.devicemanager.models.DevicePower;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.BleServiceType;
import com.tellerix.audio.constant.BleSleepCommand;
import com.tellerix.audio.constant.protocol.DeviceFindState;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.AncGradeMode;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CommonMsg;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.GameMode;
import com.tellerix.audio.constant.protocol.MusicSleepMode;
import com.tellerix.audio.constant.protocol.SleepAudioKeep;
import com.tellerix.audio.constant.protocol.SleepPostureMode;
import com.tellerix.audio.constant.protocol.SleepStateMode;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceFindInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.SleepAudioInfo;
import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.SleepAudioKeepInfo;
import com.tellerix.audio.data.SleepAudioStatus;
import com.tellerix.audio.data.SleepAudioStatusInfo;
import com.tellerix.audio.data.SleepDetectionInfo;
import com.tellerix.audio.data.SleepDetectionItem;
import com.tellerix.audio.data.SleepVolumeScopeInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.MediaPlayManager;
import com.tellerix.audio.util.CalculateTimeUtil;
import com.tellerix.audio.util.HexUtils;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ByteUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Receives BLE connection and notification events by extending BleManager.IBleEventListener;
 * results leave through the callback fields below, each holding at most one listener that a later
 * set call replaces.
 */
public class DeviceSleepModelImpl extends BleManager.IBleEventListener implements DeviceSleepModel {

    @Override
    public void setSleepVolumeScopeInfoListener(IDataCallback<SleepVolumeScopeInfo> callback) {

    }

    @Override
    public void getSleepVolumeScopeInfo() {

    }

    @Override
    public void setLowPowerTip(boolean isOn) {
        
    }

    @Override
    public void getLowPowerTip() {
        
    }

    @Override
    public void setLowPowerTipListener(IDataCallback<Boolean> callback) {
        lowPowerTipCallback = callback;
    }

    @Override
    public void setShutdownTip(boolean isOn) {

    }

    @Override
    public void getShutdownTip() {

    }

    @Override
    public void setShutdownTipListener(IDataCallback<Boolean> callback) {
        shutdownTipCallback = callback;
    }

    @Override
    public void setTouchTip(boolean isOn) {

    }

    @Override
    public void getTouchTip() {

    }

    @Override
    public void setTouchTipListener(IDataCallback<Boolean> callback) {
        touchTipCallback = callback;
    }

    @Override
    public void setAncGradeMode(AncGradeMode ancGradeMode) {

    }

    @Override
    public void setSleepItemPlayOrPause(SleepAudioItem sleepAudioItem) {

    }

    @Override
    public void setTimerShutdown(int minute) {

    }

    @Override
    public void cancelTimerShutdown() {

    }

    @Override
    public void setTimerShutdownListener(IDataCallback<Integer> callback) {
        timerShutdownCallback = callback;
    }

    @Override
    public void setVolumeBalance(float balance) {

    }

    @Override
    public void getVolumeBalance() {

    }

    @Override
    public void setVolumeBalanceListener(IDataCallback<Float> callback) {
        volumeBalanceCallback = callback;
    }

    private DefaultDeviceCommManager deviceCommManager;

    /**
     * One field per setting. The matching set...Listener method overwrites it, and while it is
     * null the notify helper for that setting returns without doing anything, so answers that
     * arrive before registration are lost rather than queued.
     */
    private IDataCallback<Boolean> connectStatusCallback;
    private IDataCallback<String> deviceNameCallback;

    private IDataCallback<BatteryInfo> batteryCallback;
    private IDataCallback<AncMode> ancModeCallback;
    private IDataCallback<AncGradeMode> ancGradeModeCallback;
    private IDataCallback<GameMode> gameModeCallback;
    private IDataCallback<DeviceFindInfo> deviceFindInfoCallback;
    private IDeviceListCallBack deviceChangeCallBack;

    private IDataCallback<MusicSleepMode> musicSleepModeCallback;
    private IDataCallback<Boolean> intelligentModeCallback;
    private IDataCallback<Boolean> sleepAudioStopCallback;
    private IDataCallback<SleepAudioKeepInfo> sleepAudioKeepCallback;
    private IDataCallback<Boolean> lowPowerTipCallback;
    private IDataCallback<Boolean> shutdownTipCallback;
    private IDataCallback<Boolean> touchTipCallback;
    private IDataCallback<SleepDetectionInfo> sleepDetectionInfoCallback;
    private IDataCallback<Integer> timerShutdownCallback;
    private IDataCallback<Float> volumeBalanceCallback;
    private IDataCallback<Boolean> callPromptSoundCallback;
    private IDataCallback<Boolean> maxPromptSoundCallback;
    private IDataCallback<Boolean> ancPromptSoundCallback;
    private IDataCallback<Boolean> lsPromptSoundCallback;
    private IDataCallback<Boolean> touchPromptSoundCallback;
    private IDataCallback<Boolean> offPromptSoundCallback;
    private IDataCallback<Boolean> lowPromptSoundCallback;
    private IDataCallback<Boolean> connectPromptSoundCallback;
    private IDataCallback<SleepAudioInfo> sleepAudioInfoCallback;
    private IDataCallback<SleepAudioStatusInfo> sleepAudioStatusInfoCallback;
    private IDataCallback<Integer> sleepVolumeCallback;
    private IDataCallback<CommonOffOn> spatialAudioModeCallback;
    private IDataCallback<CommonOffOn> ldacCallback;
    private IDataCallback<CommonOffOn> oneDragTwoCallback;

    private final static String TAG = "DeviceSleepModelImpl";
    /**
     * Width of the name field inside each 23-byte sleep-audio record: index, switch and tone id
     * take one byte each, and 3 + 20 = 23. setSleepAudioList cuts names to this length and
     * getSleepAudios reads exactly this many bytes back.
     */
    private final static int NAME_BYTE_LENGTH = 20;



    // 全局数据缓冲区
    private final byte[] fullSleepDataBuffer = new byte[2880]; // 2880字节存储5760个半字节
    /**
     * Write position into fullSleepDataBuffer and the count of valid bytes in it. Parsing reads
     * only this many bytes, and the value only grows, capped at 2880, until
     * resetSleepDetectionBuffer sets it back to zero.
     */
    private int totalReceivedBytes = 0; // 总累计接收字节数
    /**
     * Device start time read from the first packet (packet number 0) as a little-endian long; it
     * is copied only onto the first parsed item and takes no part in the timestamp arithmetic.
     */
    private long globalStartTime = 0; // 全局起始时间戳
    /**
     * Phone clock in milliseconds, taken when the first packet is handled; every parsed item's
     * timestamp is measured from this base, not from globalStartTime.
     */
    private long timestamp = 0;
    /**
     * Item offset computed from the start time by CalculateTimeUtil; parseAndAddItem subtracts it
     * from each item id, so the item whose id equals this value gets exactly the base timestamp.
     */
    private int totalReindex = 0;

    /**
     * Registers with the BleManager and DeviceManager singletons, which then hold references to
     * this instance; each instance should be paired with one onClean call so both listeners are
     * removed again.
     */
    public DeviceSleepModelImpl() {
        BleManager.getInstance().addBleEventListener(this);
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
    }


    @Override
    public void onClean() {
        BleManager.getInstance().removeBleEventListener(this);
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);

        // Also drops any partly received sleep-detection transfer together with its time base.
        resetSleepDetectionBuffer();
    }

    @Override
    public void onBleConnectionChange(BluetoothDevice device, int state) {
        super.onBleConnectionChange(device, state);
        
        String bleMac = DeviceManager.getInstance().getCurrentBleMac();
        if (!device.getAddress().equals(bleMac)){
            return;
        }

        // Connecting and disconnecting states match no case, so the listener hears true or false
        // only for completed transitions.
        switch (state){
            // 连接成功
            case BluetoothProfile.STATE_CONNECTED -> {
                notifyConnectState(true);
            }

            case BluetoothProfile.STATE_DISCONNECTED -> {

                notifyConnectState(false);

            }
        }
    }

    /**
     * Reads the field once into a local so the null check and the call use the same listener even
     * if setConnectStatusListener runs in between.
     */
    private void notifyConnectState(boolean connected){
        IDataCallback<Boolean> callback = connectStatusCallback;
        if (callback == null){
            return;
        }

        callback.onResult(connected);
    }

    @Override
    public void setConnectStatusListener(IDataCallback<Boolean> callback) {
        connectStatusCallback = callback;
    }

    /**
     * Answers from BleManager's own connection state without sending anything to the device, so
     * the result is delivered inside this call; a null or empty current MAC reports false.
     */
    @Override
    public void getConnectStatus() {
        String bleAddress = DeviceManager.getInstance().getCurrentBleMac();
        if (StringUtil.isNullOrEmpty(bleAddress)){
            notifyConnectState(false);
            return;
        }

        boolean connectStatus = BleManager.getInstance().isBleConnected(bleAddress);
        notifyConnectState(connectStatus);
    }

    /**
     * Prefers the name the system reports for the bonded device and saves it to DeviceManager,
     * falling back to the stored name. Nothing is delivered when there is no name listener or no
     * current device. Example: if the bonded entry with the current MAC is named "A1" and the
     * stored device is connected, the callback receives "A1" once and the fallback is skipped
     * because deviceName is no longer empty.
     */
    @Override
    public void getDeviceName() {
        IDataCallback<String> callback = deviceNameCallback;
        if (callback == null){
            return;
        }

        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null){
            return;
        }

        String deviceName = "";
        // 从系统的蓝牙列表里取出来
        List<BluetoothDevice> bondedDeviceList = BluetoothUtil.getBondedDeviceList();
        for(BluetoothDevice device : bondedDeviceList){
            String mac = device.getAddress();

            // Both the MAC match and the stored connected flag are required; a bonded but
            // disconnected device leaves deviceName empty and ends in the fallback.
            if (deviceInfo.getMac().equals(mac) && deviceInfo.isConnected()){
                deviceName = device.getName();
                if (!StringUtil.isNullOrEmpty(deviceName)) {
                    DeviceManager.getInstance().saveDeviceName(mac, deviceName);
                    callback.onResult(deviceName);
                }
                // The loop stops at the first MAC match even when its system name is empty, and in
                // that case the stored name is reported below.
                break;
            }
        }

        if(StringUtil.isNullOrEmpty(deviceName)){
            callback.onResult(deviceInfo.getDeviceName());
        }
    }

    /**
     * Sends the rename to the device and saves it locally at once, without waiting for any answer;
     * with no current device or product, neither step happens.
     */
    @Override
    public void setDeviceName(String deviceName) {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null){
            return;
        }

        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null){
            return;
        }
        // No length check is made here; the string is encoded by BleSleepCommand.setDeviceName.
        BleManager.getInstance().writeCommonData(BleSleepCommand.setDeviceName(deviceName));
        DeviceManager.getInstance().saveDeviceName(deviceInfo.getMac(), deviceName);
    }

    @Override
    public void setDeviceNameListener(IDataCallback<String> callback) {
        deviceNameCallback = callback;
    }

    /**
     * The answer arrives as COMMAND_ID_BATTERY in onBleDataNotify and reaches batteryCallback
     * through notifyBattery; the request is skipped when no current device or product is known.
     */
    @Override
    public void getBattery() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null || deviceInfo == null){
            return;
        }

        BleManager.getInstance().writeCommonData(BleSleepCommand.getBattery());
    }

    @Override
    public void setBatteryListener(IDataCallback<BatteryInfo> callback) {
        batteryCallback = callback;
    }

    /**
     * Unlike getBattery, the ANC, game, intelligent, sleep-audio stop and keep, sleep-detection,
     * spatial audio, LDAC and one-drag-two requests send without checking for a current product.
     */
    @Override
    public void getAncMode() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getAncMode());
    }

    @Override
    public void setAncMode(AncMode ancMode) {
        BleManager.getInstance().writeCommonData(BleSleepCommand.setAncMode(ancMode));
    }

    @Override
    public void setAncModeListener(IDataCallback<AncMode> callback) {
        ancModeCallback = callback;
    }

    @Override
    public void getAncGradeMode() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getAncGradeMode());
    }

    @Override
    public void setAncGradeModeListener(IDataCallback<AncGradeMode> callback) {
        ancGradeModeCallback = callback;
    }

    @Override
    public void getGameMode() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getGameMode());
    }

    @Override
    public void setGameMode(GameMode gameMode) {
        BleManager.getInstance().writeCommonData(BleSleepCommand.setGameMode(gameMode));
    }

    @Override
    public void setGameModeListener(IDataCallback<GameMode> callback) {
        gameModeCallback = callback;
    }

    /**
     * The locally stored name is reset to the product name before the reset command is written, so
     * it changes whatever the device answers.
     */
    @Override
    public void factoryReset() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null || deviceInfo == null){
            return;
        }

        // 名称重置为产品名称
        DeviceManager.getInstance().saveDeviceName(deviceInfo.getMac(), product.getProductName());

        BleManager.getInstance().writeCommonData(BleSleepCommand.setFactoryDataReset());
    }

    @Override
    public void setDeviceFindInfoListener(IDataCallback<DeviceFindInfo> callback) {
        deviceFindInfoCallback = callback;
    }

    /**
     * Sends nothing to the device. RINGING plays local media through MediaPlayManager and any
     * other state stops it; the listener then receives a DeviceFindInfo built from two copies of
     * the state value.
     */
    @Override
    public void setDeviceFindRing(DeviceSide side, DeviceFindState state) {

        if (state == DeviceFindState.RINGING) {
            MediaPlayManager.getInstance().play(true);
        } else {
            MediaPlayManager.getInstance().stop();
        }

        IDataCallback<DeviceFindInfo> callback = deviceFindInfoCallback;
        if (callback != null){
            byte value = (byte) state.getValue();
            DeviceFindInfo deviceFindInfo = new DeviceFindInfo(new byte[]{value, value});
            callback.onResult(deviceFindInfo);
        }

    }

    /**
     * Logs the request and skips it when no current product is known; the answer arrives as
     * COMMAND_ID_MUSIC_SLEEP_MODE.
     */
    @Override
    public void getMusicSleepMode() {
        LogUtil.info(TAG, "getMusicSleepMode");
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product==null){
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.getMusicSleepMode());
    }

    @Override
    public void setMusicSleepMode(MusicSleepMode musicSleepMode) {

        LogUtil.info(TAG, "setMusicSleepMode:"+musicSleepMode);
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product==null){
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setMusicSleepMode(musicSleepMode));
    }

    @Override
    public void setMusicSleepModeListener(IDataCallback<MusicSleepMode> callback) {
        musicSleepModeCallback = callback;
    }

    @Override
    public void getIntelligentMode() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getIntelligentMode());
    }

    @Override
    public void setIntelligentMode(boolean isIntelligentMode) {
        // The boolean is sent as CommonOffOn ON or OFF, and onBleDataNotify maps the answer back
        // with CommonOffOn.getStatus.
        BleManager.getInstance().writeCommonData(BleSleepCommand.setIntelligentMode(isIntelligentMode?CommonOffOn.ON:CommonOffOn.OFF));
    }

    @Override
    public void setIntelligentModeListener(IDataCallback<Boolean> callback) {
        intelligentModeCallback = callback;
    }

    @Override
    public void getSleepAudioStop() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getSleepAudioStop());
    }

    @Override
    public void setSleepAudioStop(boolean isSleepAudioStop) {
        BleManager.getInstance().writeCommonData(BleSleepCommand.setSleepAudioStop(isSleepAudioStop?CommonOffOn.ON:CommonOffOn.OFF));

    }

    @Override
    public void setSleepAudioStopListener(IDataCallback<Boolean> callback) {
        sleepAudioStopCallback = callback;
    }

    @Override
    public void getSleepAudioKeep() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getSleepAudioKeep());

    }

    /**
     * The device's answer is reported only when its payload is exactly two bytes, mode first and
     * then time.
     */
    @Override
    public void setSleepAudioKeep(SleepAudioKeep sleepAudioKeep, int sleepAudioKeepTime) {
        BleManager.getInstance().writeCommonData(BleSleepCommand.setSleepAudioKeep(sleepAudioKeep,sleepAudioKeepTime));

    }

    /**
     * Starts a sleep-detection transfer whose packets arrive as COMMAND_ID_SLEEP_DETECTION and are
     * collected by parseSleepDetectionData; the buffer is not cleared here.
     */
    @Override
    public void getSleepDetection() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getSleepDetection());
    }

    @Override
    public void setSleepDetectionInfoListener(IDataCallback<SleepDetectionInfo> callback) {
        sleepDetectionInfoCallback = callback;
    }

    @Override
    public void setSleepAudioKeepListener(IDataCallback<SleepAudioKeepInfo> callback) {
        sleepAudioKeepCallback = callback;
    }


    @Override
    public void onBleDataNotify(BluetoothDevice device, BleServiceType bleServiceType, byte[] value) {
        super.onBleDataNotify(device, bleServiceType, value);
        // CommonMsg splits the raw frame into a command id and a payload; ids with no case reach
        // the empty default branch and are ignored.
        CommonMsg commonMsg = new CommonMsg(value);
        // Frames with an empty payload stop here, which lets every case below read getData()[0]
        // without its own length check.
        if (commonMsg.getData().length == 0) {
            return;
        }
        switch (commonMsg.getCommandId()) {

            case BleSleepCommand.COMMAND_ID_BATTERY -> {
                LogUtil.info(TAG, "BatteryInfo == " + ByteUtil.bytesToHexString(commonMsg.getData()));
                BatteryInfo batteryInfo = new BatteryInfo(commonMsg.getData());
                notifyBattery(batteryInfo);
            }

            case BleSleepCommand.COMMAND_ID_ANC -> {
                AncMode ancMode = AncMode.valueOf(commonMsg.getData()[0]);
                notifyAncMode(ancMode);
            }

            case BleSleepCommand.COMMAND_ID_ANC_GRADE -> {
                // The grade is built by ByteUtil.bytesToInt from a zero byte and the first payload
                // byte, instead of from the raw byte as the other modes are.
                AncGradeMode ancGradeMode = AncGradeMode.valueOf(ByteUtil.bytesToInt((byte) 0, commonMsg.getData()[0]));
                LogUtil.info(TAG, "AncGradeMode == " + ancGradeMode);
                notifyAncGradeMode(ancGradeMode);
            }

            case BleSleepCommand.COMMAND_ID_GAME_MODE -> {
                GameMode gameMode = GameMode.valueOf(commonMsg.getData()[0]);
                notifyGameMode(gameMode);
            }

            case BleSleepCommand.COMMAND_ID_MUSIC_SLEEP_MODE -> {
                MusicSleepMode musicSleepMode = MusicSleepMode.valueOf(commonMsg.getData()[0]);
                LogUtil.info(TAG, "MusicSleepMode == " + musicSleepMode);

                notifyMusicSleepMode(musicSleepMode);
            }

            case BleSleepCommand.COMMAND_ID_INTELLIGENT_MODE -> {
                // Logs the whole raw frame, header included, but decodes only the first payload
                // byte.
                LogUtil.info(TAG, "IntelligentMode:"+value.length+"    "+ByteUtil.bytesToHexString(value));
                Boolean booleanValue = CommonOffOn.valueOf(commonMsg.getData()[0]).getStatus();
                notifyIntelligentMode(booleanValue);

            }

            case BleSleepCommand.COMMAND_ID_SLEEP_AUDIO_STOP -> {
                LogUtil.info(TAG, "SleepAudioStop:"+value.length+"    "+ByteUtil.bytesToHexString(value));

                Boolean booleanValue = CommonOffOn.valueOf(commonMsg.getData()[0]).getStatus();

                notifySleepAudioStop(booleanValue);
            }

            case BleSleepCommand.COMMAND_ID_SLEEP_AUDIO_KEEP -> {

                LogUtil.info(TAG, "SleepAudioKeep:"+value.length+"    "+ByteUtil.bytesToHexString(value));

                LogUtil.info(TAG, "SleepAudioKeep:"+commonMsg.getData().length+"    "+ByteUtil.bytesToHexString(commonMsg.getData()));
                // Payloads of any other length are logged and produce no callback. Example: a
                // payload of two bytes k and t gives SleepAudioKeep.valueOf(k) with a time of t.
                if (commonMsg.getData().length==2){
                    SleepAudioKeep sleepAudioKeep = SleepAudioKeep.valueOf(commonMsg.getData()[0]);
                    LogUtil.info(TAG, "SleepAudioKeep == " + sleepAudioKeep);
                    byte sleepAudioKeepTime = commonMsg.getData()[1];
                    notifySleepAudioKeep(new SleepAudioKeepInfo(sleepAudioKeep, sleepAudioKeepTime));
                }
            }

            // 来电提示音
            case BleSleepCommand.COMMAND_ID_CALL_SOUND -> {
                CommonOffOn commonOffOn = CommonOffOn.valueOf(commonMsg.getData()[0]);
                LogUtil.info(TAG, "CommonOffOn Call == " + commonOffOn);

                notifyCallPromptSound(commonOffOn.getStatus());
            }

            case BleSleepCommand.COMMAND_ID_MAX_PROMPT_SOUND -> {
                CommonOffOn commonOffOn = CommonOffOn.valueOf(commonMsg.getData()[0]);
                LogUtil.info(TAG, "CommonOffOn MAX == " + commonOffOn);

                notifyMaxPromptSound(commonOffOn.getStatus());
            }

            // ANC 提示音
            case BleSleepCommand.COMMAND_ID_ANC_PROMPT_SOUND -> {
                CommonOffOn commonOffOn = CommonOffOn.valueOf(commonMsg.getData()[0]);
                LogUtil.info(TAG, "CommonOffOn ANC == " + commonOffOn);

                notifyAncPromptSound(commonOffOn.getStatus());
            }

            case BleSleepCommand.COMMAND_ID_LS_PROMPT_SOUND -> {
                CommonOffOn commonOffOn = CommonOffOn.valueOf(commonMsg.getData()[0]);
                LogUtil.info(TAG, "CommonOffOn LS == " + commonOffOn);

                notifyLsPromptSound(commonOffOn.getStatus());
            }

            // 触摸处理提示音
            case BleSleepCommand.COMMAND_ID_TOUCH_PROMPT_SOUND -> {
                CommonOffOn commonOffOn = CommonOffOn.valueOf(commonMsg.getData()[0]);
                LogUtil.info(TAG, "CommonOffOn TOUCH == " + commonOffOn);

                notifyTouchPromptSound(commonOffOn.getStatus());
            }

            // 关机&开机提示音
            case BleSleepCommand.COMMAND_ID_OFF_PROMPT_SOUND -> {
                CommonOffOn commonOffOn = CommonOffOn.valueOf(commonMsg.getData()[0]);
                LogUtil.info(TAG, "CommonOffOn OFF == " + commonOffOn);

                notifyOffPromptSound(commonOffOn.getStatus());
            }

            // 低电量提示音
            case BleSleepCommand.COMMAND_ID_LOW_PROMPT_SOUND -> {
                CommonOffOn commonOffOn = CommonOffOn.valueOf(commonMsg.getData()[0]);
                LogUtil.info(TAG, "CommonOffOn LOW == " + commonOffOn);

                notifyLowPromptSound(commonOffOn.getStatus());
            }

            // 连接提示音
            case BleSleepCommand.COMMAND_ID_CONNECT_PROMPT_SOUND -> {
                CommonOffOn commonOffOn = CommonOffOn.valueOf(commonMsg.getData()[0]);
                LogUtil.info(TAG, "CommonOffOn CONNECT == " + commonOffOn);

                notifyConnectPromptSound(commonOffOn.getStatus());
            }

            case BleSleepCommand.COMMAND_ID_GET_SLEEP_LIST -> {
                // Passes the whole payload on; notifyGetSleepList decides from its length whether
                // it holds a list.
                notifyGetSleepList(commonMsg.getData());

            }

            case BleSleepCommand.COMMAND_ID_SET_SLEEP_STATUS -> {
                LogUtil.info(TAG, "SleepAudioStatus:" + value.length + "    " + ByteUtil.bytesToHexString(value));
                // The payload is expected as two bytes: track index, then status.
                notifySetSleepAudioStatus(commonMsg.getData());
            }

            case BleSleepCommand.COMMAND_ID_SLEEP_VOLUME -> {
                LogUtil.info(TAG, "SleepAudioStatus:" + value.length + "    " + ByteUtil.bytesToHexString(value));
                // A one-byte payload carries the volume; notifySleepVolume checks the length.
                notifySleepVolume(commonMsg.getData());
            }

            case BleSleepCommand.COMMAND_ID_SPATIAL_AUDIO -> {
                // Spatial audio, LDAC and one-drag-two answers pass the CommonOffOn value straight
                // through, with no null check in their notify helpers.
                notifySpatialAudioMode(CommonOffOn.valueOf(commonMsg.getData()[0]));
            }

            case BleSleepCommand.COMMAND_ID_LDAC -> {
                notifyLDAC(CommonOffOn.valueOf(commonMsg.getData()[0]));
            }

            case BleSleepCommand.COMMAND_ID_ONE_DRAG_TWO -> {
                LogUtil.info(TAG, "OneDragTwo:" + ByteUtil.bytesToHexString(value));
                notifyOneDragTwo(CommonOffOn.valueOf(commonMsg.getData()[0]));
            }

            case BleSleepCommand.COMMAND_ID_SLEEP_DETECTION -> {
                // Each packet is appended to the shared buffer, and the listener is called only
                // once the buffer holds a complete set.
                notifySleepDetection(commonMsg.getData());
            }

            default -> {

            }

        }
    }

    /**
     * A list answer must be exactly 92 bytes, four records of 23 bytes. Any other length still
     * delivers a SleepAudioInfo, but with no items set, so the listener still learns that an
     * answer came.
     */
    private void notifyGetSleepList(byte[] data){
        if (data == null) {
            return;
        }
        LogUtil.info(TAG, "notifyGetSleepList:" + data.length + "    " + ByteUtil.bytesToHexString(data));

        SleepAudioInfo sleepAudioInfo = new SleepAudioInfo();
        if (data.length == 23 * 4) {
            sleepAudioInfo.setSleepAudioItems(getSleepAudios(data));
        }

        IDataCallback<SleepAudioInfo> callback = sleepAudioInfoCallback;
        if (callback != null) {
            callback.onResult(sleepAudioInfo);
        }
    }

    /**
     * Only a two-byte payload fills index and status; other lengths deliver a SleepAudioStatusInfo
     * with whatever its constructor leaves.
     */
    private void notifySetSleepAudioStatus(byte[] data){
        if (data == null) {
            return;
        }
        LogUtil.info(TAG, "notifySetSleepAudioStatus:" + data.length + "    " + ByteUtil.bytesToHexString(data));

        SleepAudioStatusInfo sleepAudioStatusInfo = new SleepAudioStatusInfo();

        if (data.length == 1*2) {
            sleepAudioStatusInfo.setIndex(data[0]);
            sleepAudioStatusInfo.setStatus(SleepAudioStatus.valueOf(data[1]));
        }

        IDataCallback<SleepAudioStatusInfo> callback = sleepAudioStatusInfoCallback;
        if (callback != null) {
            callback.onResult(sleepAudioStatusInfo);
        }
    }

    private void notifyBattery(BatteryInfo batteryInfo) {
        if (batteryInfo == null) {
            return;
        }

        IDataCallback<BatteryInfo> callback = batteryCallback;
        if (callback == null) {
            return;
        }
        callback.onResult(batteryInfo);
    }

    private void notifyAncMode(AncMode ancMode) {
        if (ancMode == null) {
            return;
        }

        IDataCallback<AncMode> callback = ancModeCallback;
        if (callback == null) {
            return;
        }
        callback.onResult(ancMode);
    }

    private void notifyAncGradeMode(AncGradeMode ancGradeMode) {
        if (ancGradeMode == null) {
            return;
        }

        IDataCallback<AncGradeMode> callback = ancGradeModeCallback;
        if (callback == null) {
            return;
        }
        callback.onResult(ancGradeMode);
    }

    private void notifyGameMode(GameMode gameMode) {
        if (gameMode == null) {
            return;
        }

        IDataCallback<GameMode> callback = gameModeCallback;
        if (callback == null) {
            return;
        }
        callback.onResult(gameMode);
    }

    private void notifyMusicSleepMode(MusicSleepMode musicSleepMode) {
        if (musicSleepMode == null) {
            return;
        }
        IDataCallback<MusicSleepMode> callback = musicSleepModeCallback;
        if (callback == null) {
            return;
        }
        callback.onResult(musicSleepMode);
    }


    private void dealMusicSleepMode(Boolean isSleepMode) {
        if (isSleepMode == null) {
            return;
        }
        IDataCallback<MusicSleepMode> callback = musicSleepModeCallback;
        if (callback == null) {
            return;
        }

        LogUtil.info(TAG, "dealMusicSleepMode == " + isSleepMode);

        callback.onResult(isSleepMode ? MusicSleepMode.SLEEP : MusicSleepMode.MUSIC);
    }

    private void notifySleepAudioStop(Boolean isSleepAudioStop) {
        if (isSleepAudioStop == null) {
            return;
        }
        IDataCallback<Boolean> callback = sleepAudioStopCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifySleepAudioStop == " + isSleepAudioStop);

        callback.onResult(isSleepAudioStop);
    }

    private void notifySleepAudioKeep(SleepAudioKeepInfo sleepAudioKeepInfo) {
        if (sleepAudioKeepInfo == null) {
            return;
        }
        IDataCallback<SleepAudioKeepInfo> callback = sleepAudioKeepCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifySleepAudioKeepInfo == " + sleepAudioKeepInfo);

        callback.onResult(sleepAudioKeepInfo);
    }

    private void notifyIntelligentMode(Boolean intelligentMode) {
        if (intelligentMode == null) {
            return;
        }
        IDataCallback<Boolean> callback = intelligentModeCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyIntelligentMode == " + intelligentMode);

        callback.onResult(intelligentMode);
    }

    private void dealLowPowerTip(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }
        IDataCallback<Boolean> callback = lowPowerTipCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "dealLowPowerTip == " + isOpen);

        callback.onResult(isOpen);
    }

    private void dealShutdownTip(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }
        IDataCallback<Boolean> callback = shutdownTipCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "dealShutdownTip == " + isOpen);

        callback.onResult(isOpen);
    }

    private void dealTouchTip(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }
        IDataCallback<Boolean> callback = touchTipCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "dealTouchTip == " + isOpen);

        callback.onResult(isOpen);
    }

    private void dealDevicePower(DevicePower devicePower) {
        if (devicePower == null) {
            return;
        }

        BatteryInfo batteryInfo = new BatteryInfo();
        batteryInfo.setLeftBattery(devicePower.getLeftSidePower().getPowerLevel());
        batteryInfo.setRightBattery(devicePower.getRightSidePower().getPowerLevel());
        batteryInfo.setCaseBattery(devicePower.getCasePower().getPowerLevel());

        LogUtil.info(TAG, "dealDevicePower == " + batteryInfo);

        notifyBattery(batteryInfo);
    }

    private void dealVolumeBalance(Float volumeBalance) {
        if (volumeBalance == null) {
            return;
        }
        IDataCallback<Float> callback = volumeBalanceCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "dealVolumeBalance == " + volumeBalance);

        callback.onResult(volumeBalance);
    }

    private void notifyCallPromptSound(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }

        IDataCallback<Boolean> callback = callPromptSoundCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyMaxPromptSound == " + isOpen);

        callback.onResult(isOpen);
    }

    private void notifyMaxPromptSound(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }

        IDataCallback<Boolean> callback = maxPromptSoundCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyMaxPromptSound == " + isOpen);

        callback.onResult(isOpen);
    }

    private void notifyAncPromptSound(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }

        IDataCallback<Boolean> callback = ancPromptSoundCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyAncPromptSound == " + isOpen);

        callback.onResult(isOpen);
    }

    private void notifyLsPromptSound(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }

        IDataCallback<Boolean> callback = lsPromptSoundCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyLsPromptSound == " + isOpen);

        callback.onResult(isOpen);
    }

    private void notifyTouchPromptSound(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }

        IDataCallback<Boolean> callback = touchPromptSoundCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyTouchPromptSound == " + isOpen);

        callback.onResult(isOpen);
    }

    private void notifyOffPromptSound(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }

        IDataCallback<Boolean> callback = offPromptSoundCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyOffPromptSound == " + isOpen);

        callback.onResult(isOpen);
    }

    private void notifyLowPromptSound(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }

        IDataCallback<Boolean> callback = lowPromptSoundCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyLowPromptSound == " + isOpen);

        callback.onResult(isOpen);
    }

    private void notifyConnectPromptSound(Boolean isOpen) {
        if (isOpen == null) {
            return;
        }

        IDataCallback<Boolean> callback = connectPromptSoundCallback;
        if (callback == null) {
            return;
        }
        LogUtil.info(TAG, "notifyConnectPromptSound == " + isOpen);

        callback.onResult(isOpen);
    }

    /**
     * Each prompt-sound getter and setter from here on checks for a current product first and
     * otherwise sends exactly one command; a missing product makes the call a silent no-op.
     */
    @Override
    public void getMaxPromptSound() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        BleManager.getInstance().writeCommonData(BleSleepCommand.getMaxPromptSound());
    }

    @Override
    public void setMaxPromptSound(boolean isOpen) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setMaxPromptSound(isOpen ? CommonOffOn.ON : CommonOffOn.OFF));
    }

    @Override
    public void setMaxPromptCall(boolean isOpen) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setMaxPromptCall(isOpen ? CommonOffOn.ON : CommonOffOn.OFF));
    }

    @Override
    public void getMaxPromptCall() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        BleManager.getInstance().writeCommonData(BleSleepCommand.getMaxPromptCall());
    }

    /**
     * Fed by COMMAND_ID_CALL_SOUND answers through notifyCallPromptSound.
     */
    @Override
    public void setCallPromptSoundListener(IDataCallback<Boolean> callback) {
        callPromptSoundCallback = callback;
    }

    @Override
    public void setMaxPromptSoundListener(IDataCallback<Boolean> callback) {
        maxPromptSoundCallback = callback;
    }

    @Override
    public void getAncPromptSound() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        BleManager.getInstance().writeCommonData(BleSleepCommand.getAncPromptSound());
    }

    @Override
    public void setAncPromptSound(boolean isOpen) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setAncPromptSound(isOpen ? CommonOffOn.ON : CommonOffOn.OFF));
    }

    @Override
    public void setAncPromptSoundListener(IDataCallback<Boolean> callback) {
        ancPromptSoundCallback = callback;
    }

    @Override
    public void getLsPromptSound() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        BleManager.getInstance().writeCommonData(BleSleepCommand.getLsPromptSound());
    }

    @Override
    public void setLsPromptSound(boolean isOpen) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setLsPromptSound(isOpen ? CommonOffOn.ON : CommonOffOn.OFF));
    }

    @Override
    public void setLsPromptSoundListener(IDataCallback<Boolean> callback) {
        lsPromptSoundCallback = callback;
    }

    @Override
    public void getTouchPromptSound() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        BleManager.getInstance().writeCommonData(BleSleepCommand.getTouchPromptSound());
    }

    @Override
    public void setTouchPromptSound(boolean isOpen) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setTouchPromptSound(isOpen ? CommonOffOn.ON : CommonOffOn.OFF));
    }

    @Override
    public void setTouchPromptSoundListener(IDataCallback<Boolean> callback) {
        touchPromptSoundCallback = callback;
    }

    @Override
    public void getOffPromptSound() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        BleManager.getInstance().writeCommonData(BleSleepCommand.getOffPromptSound());
    }

    @Override
    public void setOffPromptSound(boolean isOpen) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setOffPromptSound(isOpen ? CommonOffOn.ON : CommonOffOn.OFF));
    }

    @Override
    public void setOffPromptSoundListener(IDataCallback<Boolean> callback) {
        offPromptSoundCallback = callback;
    }

    @Override
    public void getLowPromptSound() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        BleManager.getInstance().writeCommonData(BleSleepCommand.getLowPromptSound());
    }

    @Override
    public void setLowPromptSound(boolean isOpen) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setLowPromptSound(isOpen ? CommonOffOn.ON : CommonOffOn.OFF));
    }

    @Override
    public void setLowPromptSoundListener(IDataCallback<Boolean> callback) {
        lowPromptSoundCallback = callback;
    }

    @Override
    public void getConnectPromptSound() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        BleManager.getInstance().writeCommonData(BleSleepCommand.getConnectPromptSound());
    }

    @Override
    public void setConnectPromptSound(boolean isOpen) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setConnectPromptSound(isOpen ? CommonOffOn.ON : CommonOffOn.OFF));
    }

    @Override
    public void setConnectPromptSoundListener(IDataCallback<Boolean> callback) {
        connectPromptSoundCallback = callback;
    }

    /**
     * The answer is a 92-byte payload decoded by getSleepAudios through notifyGetSleepList.
     */
    @Override
    public void getSleepAudioList() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.getSleepAudioList());
    }

    /**
     * Serialises up to four items into one fixed 92-byte frame of 23-byte records: index, switch,
     * tone id, then 20 name bytes. With fewer than four items the remaining records stay
     * zero-filled, and unlike getSleepAudioList there is no product check here.
     */
    @Override
    public void setSleepAudioList(SleepAudioInfo sleepAudioInfo) {
        
        if (sleepAudioInfo == null) {
            return;
        }

        // Any exception during encoding, such as NumberFormatException from a non-numeric index,
        // is logged and nothing is sent.
        try {
            int protocolLength = 23;
            int size = protocolLength*4;
            byte[] data = new byte[size];

            List<SleepAudioItem> sleepAudioItems = sleepAudioInfo.getSleepAudioItems();
            if (sleepAudioItems == null) {
                return;
            }

            int offset = 0;
            // Offsets advance by three single-byte fields plus 20 name bytes, so item n starts at
            // n*23; the third item starts at 46 and its name ends just before 69.
            for (SleepAudioItem sleepAudioItem : sleepAudioItems) {
                // With four items the offset reaches 92, and a fifth item fails 92 + 23 > 92, so
                // items beyond four are dropped without notice.
                if (offset + protocolLength > size) {
                    // 防止超出数组容量
                    break;
                }

                // The index is held as a decimal string, and the byte cast keeps only the low 8
                // bits, so "300" is sent as 44 and "-1" from getSleepAudios goes back out as 0xFF.
                byte index = (byte) Integer.parseInt(sleepAudioItem.getIndex());
                data[offset++] = index;

                byte switchSleepAudio = (byte) (sleepAudioItem.getSwitchSleepAudio());
                data[offset++] = switchSleepAudio;

                byte soundBoxId = (byte) sleepAudioItem.getToneId();
                data[offset++] = soundBoxId;

                String sleepAudioName = sleepAudioItem.getName();
                // Names are cut to 20 bytes; shorter names leave zeros in the rest of the field,
                // which getSleepAudios trims when reading back.
                byte[] nameBytes = HexUtils.stringToBytesSafe(sleepAudioName);

                // 复制名称到数据数组
                System.arraycopy(nameBytes, 0, data, offset, Math.min(nameBytes.length, NAME_BYTE_LENGTH));
                offset += protocolLength - 3; // 名称字段固定为20字节

            }

            LogUtil.info(TAG, "setSleepAudioList data:"+size+"    " +ByteUtil.bytesToHexString(data)  );
            BleManager.getInstance().writeCommonData(BleSleepCommand.setSleepAudioList(data));

        }catch (Exception e){
            LogUtil.info(TAG, "setSleepAudioList exception:"+ e.getMessage());
        }
    }

    @Override
    public void setSleepAudioInfoListener(IDataCallback<SleepAudioInfo> callback) {
        sleepAudioInfoCallback = callback;
    }

    /**
     * The device's answer arrives as COMMAND_ID_SET_SLEEP_STATUS and reaches
     * sleepAudioStatusInfoCallback; index and status are sent as given, with no range check here.
     */
    @Override
    public void setSleepAudioStatus(int index, SleepAudioStatus status) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setSleepAudioStatus(index, status));

    }

    @Override
    public void getSleepAudioStatus() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.getSleepAudioStatus());
    }

    @Override
    public void setSleepAudioStatusInfoListener(IDataCallback<SleepAudioStatusInfo> callback) {
        sleepAudioStatusInfoCallback = callback;
    }

    @Override
    public void setSleepVolumeListener(IDataCallback<Integer> callback) {
        sleepVolumeCallback = callback;
    }

    /**
     * The volume is sent as given, and the answer is handled by notifySleepVolume.
     */
    @Override
    public void setSleepVolume(int volume) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setSleepVolume(volume));
    }

    @Override
    public void getSleepVolume() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.getSleepVolume());
    }

    @Override
    public void setSpatialAudioModeListener(IDataCallback<CommonOffOn> callback) {
        spatialAudioModeCallback = callback;
    }

    @Override
    public void getSpatialAudioMode() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getSpatialAudioMode());
    }

    @Override
    public void setSpatialAudioMode(CommonOffOn spatialAudioMode) {
        BleManager.getInstance().writeCommonData(BleSleepCommand.setSpatialAudioMode(spatialAudioMode));
    }

    @Override
    public void setLDACListener(IDataCallback<CommonOffOn> callback) {
        ldacCallback = callback;
    }

    @Override
    public void getLDAC() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getLDAC());
    }

    @Override
    public void setLDAC(CommonOffOn ldac) {
        BleManager.getInstance().writeCommonData(BleSleepCommand.setLDAC(ldac));
    }

    @Override
    public void setOneDragTwoListener(IDataCallback<CommonOffOn> callback) {
        oneDragTwoCallback = callback;
    }

    @Override
    public void getOneDragTwo() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getOneDragTwo());
    }

    @Override
    public void setOneDragTwo(CommonOffOn oneDragTwo) {
        BleManager.getInstance().writeCommonData(BleSleepCommand.setOneDragTwo(oneDragTwo));
    }

    /**
     * Only a one-byte payload is read as the volume; any other length reports 0 to the listener.
     */
    private void notifySleepVolume(byte[] data){
        if (data == null) {
            return;
        }
        LogUtil.info(TAG, "notifySetSleepAudioStatus:" + data.length + "    " + ByteUtil.bytesToHexString(data));

        byte volume = 0;

        if (data.length == 1) {
            volume = data[0];
        }

        IDataCallback<Integer> callback = sleepVolumeCallback;
        if (callback != null) {
            callback.onResult((int)volume);
        }
    }

    /**
     * The first payload byte is the packet number, and 0 marks the first packet, which carries the
     * start time. onBleDataNotify has already rejected empty payloads, so data[0] exists here.
     */
    private void notifySleepDetection(byte[] data) {
        if (data == null) {
            return;
        }
        byte index = data[0];
        // Every packet re-parses the whole buffer collected so far, so each returned list holds
        // two items for every byte received up to now.
        List<SleepDetectionItem> sleepDetectionItemList = parseSleepDetectionData(data,index);
        SleepDetectionInfo sleepDetectionInfo = new SleepDetectionInfo(sleepDetectionItemList);

        IDataCallback<SleepDetectionInfo> callback = sleepDetectionInfoCallback;
        // 60*24*4 = 5760 items, two per byte, which is exactly a full 2880-byte buffer; a partial
        // transfer never reaches the listener.
        if (callback != null && sleepDetectionInfo.getSleepDetectionItems().size() == 60*24*4) {
            callback.onResult(sleepDetectionInfo);
        }
    }

    private void notifySpatialAudioMode(CommonOffOn commonOffOn){
        IDataCallback<CommonOffOn> callback = spatialAudioModeCallback;
        if (callback == null) {
            return;
        }
        callback.onResult(commonOffOn);
    }

    private void notifyLDAC(CommonOffOn commonOffOn){
        IDataCallback<CommonOffOn> callback = ldacCallback;
        if (callback == null) {
            return;
        }
        callback.onResult(commonOffOn);
    }

    private void notifyOneDragTwo(CommonOffOn commonOffOn){
        IDataCallback<CommonOffOn> callback = oneDragTwoCallback;
        if (callback == null) {
            return;
        }
        callback.onResult(commonOffOn);
    }

    /**
     * 睡眠数据解析方法（支持分包接收）
     *
     * @param data 当前收到的分包数据（首包需含8字节时间戳）
     * @return 完整的睡眠详情结果
     */
    private synchronized List<SleepDetectionItem> parseSleepDetectionData(byte[] data,int index) {
        // 1. 首包数据处理（含时间戳）
        if (data == null || data.length < 1) {
            return Collections.emptyList(); // 无效包直接返回
        }

        // 2. 处理当前包数据（首包或后续包）
        int dataOffset;
        int dataLength;
        // Packet layout: byte 0 is the packet number. When it is 0, bytes 1 to 8 hold the start
        // time and the data starts at byte 9; otherwise the data starts at byte 1. A first packet
        // does not rewind totalReceivedBytes, so resetSleepDetectionBuffer must be called before a
        // new transfer, or the new data is appended after the old.
        if (index == 0) {
            // 首包：提取8字节时间戳
            if (data.length < 9) {
                // A first packet shorter than 9 bytes is rejected before any field changes or any
                // data is appended.
                LogUtil.info(TAG, "Invalid data length for index 0: " + data.length);
                return Collections.emptyList();
            }

            byte[] timestamps = new byte[8];
            System.arraycopy(data, 1, timestamps, 0, 8);

            LogUtil.info(TAG, "RTC time: " + ByteUtil.bytesToHexString(timestamps));
            // The eight bytes are read little-endian, least significant byte first.
            long startTime = ByteUtil.littleEndianBytesToLong(timestamps);
            LogUtil.info(TAG, "startTime: " + startTime);

            globalStartTime = startTime;
            // The base for item timestamps is the phone's clock at the moment the first packet is
            // handled, not a time sent by the device.
            timestamp = System.currentTimeMillis();
            // Recomputed from each first packet's start time and then used unchanged for all later
            // packets until the next reset.
            totalReindex = CalculateTimeUtil.calculateTotalReindex(startTime);
            LogUtil.info(TAG, "RecPage: " + CalculateTimeUtil.calculateRecPage(startTime));
            LogUtil.info(TAG, "Reindex: " + CalculateTimeUtil.calculateReindex(startTime));

            LogUtil.info(TAG, "RTC time: " + startTime);

            dataOffset = 9; // 去掉时间戳后的数据偏移
            dataLength = data.length - 9;
        } else {
            dataOffset = 1; // 后续包只有1字节头
            dataLength = data.length - 1;
        }

        // 3. 接收数据并追加到缓冲区


        synchronized (this) {
            // Data past 2880 bytes is cut off and logged. Example: with 2800 bytes held and 100
            // incoming, remaining is 80, only 80 bytes are copied and the total becomes 2880;
            // later packets get copyLength 0 and add nothing.
            int remaining = fullSleepDataBuffer.length - totalReceivedBytes;
            int copyLength = Math.min(dataLength, Math.max(remaining, 0));
            if (copyLength < dataLength) {
                LogUtil.info(TAG, "Sleep data exceeds buffer capacity, received: " + totalReceivedBytes + " incoming: " + dataLength);
            }
            if (copyLength > 0) {
                // Copies only the payload after the packet header into the buffer, at the current
                // write position.
                System.arraycopy(data, dataOffset, fullSleepDataBuffer,
                        totalReceivedBytes, copyLength);
                totalReceivedBytes += copyLength; // 更新累计接收量
            }
        }

        List<SleepDetectionItem> sleepDetectionItems = new ArrayList<>();
        // 4. 解析数据
        for (int i = 0; i < totalReceivedBytes; i++) {
            // Each byte yields two items, high nibble first, so byte i gives ids 2i and 2i+1.
            // Example: 0x9E at i = 3 gives nibble 9 for id 6 and nibble 14 for id 7.
            byte b = fullSleepDataBuffer[i];
            int id = i * 2;
            // 高4位解析
            int High = (b >> 4) & 0x0F;
            parseAndAddItem(sleepDetectionItems, High, id,timestamp,totalReindex);

            // 低4位解析
            int Low = b & 0x0F;
            parseAndAddItem(sleepDetectionItems, Low, id + 1,timestamp,totalReindex);
        }

        // Only the first item carries the device start time; the others keep whatever
        // SleepDetectionItem sets by default.
        if (!sleepDetectionItems.isEmpty() && sleepDetectionItems.get(0).getIndex() == 0) {
            sleepDetectionItems.get(0).setStartTime(globalStartTime);
        }

        // A new list built from the whole buffer is returned on every call, so callers never share
        // it.
        return sleepDetectionItems;
    }

    /**
     * 解析单个4bit数值并添加到结果列表
     *
     * @param items     目标列表
     * @param data4Bit  4bit数据
     * @param indexId   动作索引/全局id
     */
    private void parseAndAddItem(List<SleepDetectionItem> items, int data4Bit, int indexId,long timestamp,int totalReindex) {
        // Items are grouped into pages of 720, so id 1500 lands on page 2 at index 60; at two
        // minutes per item, one page spans 1440 minutes.
        int page = indexId / 720;
        int index = indexId % 720;
        // The nibble's low two bits give the sleep state and the next two bits the posture; nibble
        // 14 (binary 1110) gives state 2 and posture 3.
        SleepStateMode sleepStateMode =  SleepStateMode.valueOf((data4Bit & 0x03));
        SleepPostureMode sleepPostureMode = SleepPostureMode.valueOf(((data4Bit >> 2) & 0x03));


        SleepDetectionItem item = new SleepDetectionItem();
        item.setId(indexId);
        item.setSleepStateMode(sleepStateMode);
        item.setSleepPostureMode(sleepPostureMode);
        item.setIndex(index);

        item.setPage(page);
        // Items are 120000 ms apart, counted from the first-packet base. Example: with
        // totalReindex 1490, id 1500 is stamped base + 10 × 120000 = base + 1200000 ms, and ids
        // below 1490 fall before the base. The int product stays small (at most 5759 × 120) before
        // the long multiply.
        item.setTimestamp(timestamp + ((indexId-totalReindex) * 120 * 1000L));

        items.add(item); // 保持原始索引
    }

    /**
     * Synchronized like the parser, so a reset cannot interleave with an append; it clears the
     * write position, both time bases, the offset and the buffer contents.
     */
    @Override
    public synchronized void resetSleepDetectionBuffer() {
        totalReceivedBytes = 0;
        globalStartTime = 0;
        timestamp = 0;
        totalReindex  = 0;
        Arrays.fill(fullSleepDataBuffer, (byte) 0); // 清空缓冲区
    }

    /**
     * Watches DeviceManager's connection events to report disconnects only; a connected state
     * reaches the listener solely through onBleConnectionChange or getConnectStatus.
     */
    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {

        @Override
        public void onConnectionChange(DeviceInfo deviceInfo, int state) {
            super.onConnectionChange(deviceInfo, state);
            String currentMac = DeviceManager.getInstance().getCurrentMac();
            // A disconnect is reported when it concerns the current device, or when no current MAC
            // is set, in which case any device's disconnect counts.
            if(deviceInfo.getMac().equals(currentMac) || currentMac == null) {
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    notifyConnectState(false);
                }
            }

        }
    };

    /**
     * Stores the callback and answers at once with DeviceManager's current list; a null callback
     * is stored and nothing is delivered.
     */
    @Override
    public void getDeviceInfoList(IDeviceListCallBack callBack) {
        deviceChangeCallBack = callBack;
        if (deviceChangeCallBack != null){
            deviceChangeCallBack.onResult(DeviceManager.getInstance().getDeviceInfoList());
        }
    }

    /**
     * Decodes the 23-byte records of a list answer into SleepAudioItems, using the same layout
     * that setSleepAudioList writes; a null array returns null.
     */
    private List<SleepAudioItem> getSleepAudios(byte[] data) {
        if (data == null) {
            return null;
        }
        LogUtil.info(TAG, "getSleepAudioItems:" + data.length + "    " + ByteUtil.bytesToHexString(data));
        int titleByteLength = 23;
        int nameByteLength = NAME_BYTE_LENGTH;
        List<SleepAudioItem> sleepAudioItems = new ArrayList<>();
        for (int i = 0; i < data.length; i += titleByteLength) {

            int index = i; // 当前索引

            // A trailing fragment shorter than 23 bytes ends the loop with a log. With 92 bytes
            // the records start at 0, 23, 46 and 69; 69 + 22 = 91 is still inside, and the next
            // start, 92, ends the loop.
            if (index + titleByteLength - 1 >= data.length) {
                LogUtil.info(TAG, "Data too short to parse a complete SleepAudioItem at index: " + index);
                break;
            }

            SleepAudioItem sleepAudioItem = new SleepAudioItem();
            // The index is stored as the signed decimal form of the byte, so 0xFF becomes "-1".
            sleepAudioItem.setIndex(String.valueOf(data[index]));
            sleepAudioItem.setSwitchSleepAudio(data[index + 1]);
            sleepAudioItem.setToneId(data[index + 2]);
            byte[] nameBytes = new byte[nameByteLength];
            System.arraycopy(data, index + 3, nameBytes, 0, nameByteLength);
            int actualLength = nameBytes.length;
            // Only trailing zero bytes are trimmed; zeros inside the name are kept.
            while (actualLength > 0 && nameBytes[actualLength - 1] == 0) {
                actualLength--; // 减少长度，去掉末尾的零字节
            }
            byte[] trimmedNameBytes = new byte[actualLength];
            System.arraycopy(nameBytes, 0, trimmedNameBytes, 0, actualLength);
            // The trimmed bytes become the name by way of a hex-string round trip through
            // HexUtils.
            sleepAudioItem.setName(HexUtils.hexToString(HexUtils.bytesToHex(trimmedNameBytes)));
            sleepAudioItems.add(sleepAudioItem);


        }
        return sleepAudioItems;

    }
}
