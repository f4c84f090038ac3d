/*
 * Adapts the app's DeviceSleepModel calls to the YSLink device and audio clients for the currently
 * selected earphone. Each get or set call sends a request through one of the two clients. Replies
 * and device-pushed notifications come back through onResult or awaitNotify handlers into the
 * private notify methods, which convert library payloads into the app's own data types. Each
 * feature keeps a single stored callback, and every notify method returns without effect while its
 * callback is null, so a listener must be set before the matching get call. Connection changes
 * arrive through a Bluetooth event listener that the constructor adds and onClean removes.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;

import com.tellerix.audio.constant.protocol.DeviceFindState;
import com.tellerix.audio.constant.protocol.AncGradeMode;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.GameMode;
import com.tellerix.audio.constant.protocol.MusicSleepMode;
import com.tellerix.audio.constant.protocol.SleepAudioKeep;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceFindInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.SleepAudioInfo;
import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.SleepAudioKeepInfo;
import com.tellerix.audio.data.SleepAudioStatus;
import com.tellerix.audio.data.SleepAudioStatusInfo;
import com.tellerix.audio.data.SleepDetectionInfo;
import com.tellerix.audio.data.SleepVolumeScopeInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.bluetoothconnect.ble.BluetoothEventListener;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.api.internal.BleConnectorManager;
import com.selviro.lib.yslink.device.api.DeviceClient;
import com.selviro.lib.yslink.device.audio.api.AudioDeviceClient;
import com.selviro.lib.yslink.device.audio.cmd.payload.AncModeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.BluetoothSleepModeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.ContinuousPlayInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepPlayInfo;
import com.selviro.lib.yslink.device.audio.cmd.request.AncModeRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.WorkModeRequest;
import com.selviro.lib.yslink.device.cmd.payload.CodePayload;
import com.selviro.lib.yslink.device.cmd.payload.DevicePower;
import com.selviro.lib.yslink.device.cmd.payload.IntegerPayload;
import com.selviro.lib.yslink.device.cmd.request.BluetoothNameRequest;

import java.util.ArrayList;
import java.util.List;

public class DeviceSleepModelYsImpl implements DeviceSleepModel {
    private static final String TAG = "DeviceYsModelImpl";
    /**
     * Both clients are fetched from YSLink.get() once, when the instance is created, and kept for
     * its lifetime; device carries the general commands (name, power) and audioDevice the
     * audio-specific ones.
     */
    private final DeviceClient device = YSLink.get().device();
    private final AudioDeviceClient audioDevice = YSLink.get().audio();

    @Override
    public void onClean() {
        // Call this when the model is discarded. The constructor registered bleConnectListener
        // with the connector manager, and that anonymous listener holds a reference to this
        // instance, so until it is removed it keeps this model alive and keeps forwarding
        // connection events to its callback.
        bleManager.removeBluetoothEventListener(bleConnectListener);
    }

    /**
     * The connector reports changes for any Bluetooth device, so events are first filtered to the
     * device whose address equals the current MAC held by DeviceManager. Events for other devices,
     * and every event while that MAC is null, are ignored. Only state codes 2 and 0 are forwarded;
     * any other code falls to default and is dropped.
     */
    private final BluetoothEventListener bleConnectListener = new BluetoothEventListener() {
        @Override
        public void onConnection(BluetoothDevice device, int stateCode) {
            if (!device.getAddress().equals(DeviceManager.getInstance().getCurrentBleMac())) {
                return;
            }
            // 2 = 已连接，0 = 已断开
            switch (stateCode) {
                case 2:
                    notifyConnectState(true);
                    break;
                case 0:
                    notifyConnectState(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Although this field is declared after bleConnectListener, it is still assigned before the
     * constructor body runs, because Java runs all field initializers in textual order first; the
     * constructor therefore sees both fields non-null when it registers the listener.
     */
    private final BleConnectorManager bleManager = YSLink.get().btConnector();

    public DeviceSleepModelYsImpl() {
        bleManager.addBluetoothEventListener(bleConnectListener);
    }

    // ---------- 回调存储 ----------
    private IDataCallback<String> deviceNameCallback;
    private IDataCallback<BatteryInfo> batteryCallback;
    private IDataCallback<AncMode> ancModeCallback;
    private IDataCallback<GameMode> gameModeCallback;
    private IDataCallback<SleepAudioInfo> sleepAudioInfoCallback;
    private IDataCallback<SleepAudioStatusInfo> sleepAudioStatusInfoCallback;
    private IDataCallback<Integer> sleepVolumeCallback;
    private IDataCallback<SleepVolumeScopeInfo> sleepVolumeScopeInfoCallback;
    /**
     * This callback is fed from two paths: the asynchronous BLE listener and the synchronous
     * getConnectStatus query, so it can receive the same state twice in a row.
     */
    private IDataCallback<Boolean> connectStatusCallback;
    private IDataCallback<MusicSleepMode> musicSleepModeCallback;
    private IDataCallback<Boolean> intelligentModeCallback;
    private IDataCallback<Boolean> sleepAudioStopCallback;
    private IDataCallback<SleepAudioKeepInfo> sleepAudioKeepCallback;
    private IDataCallback<CommonOffOn> ldacCallback;

    // ---------- 系统/通用设置 ----------
    @Override
    public void getDeviceInfoList(IDeviceListCallBack callBack) {
    }

    @Override
    public void factoryReset() {
    }

    // ---------- 声音设置 ----------
    @Override
    public void getSleepAudioList() {
        // The list reply goes to notifyGetSleepList, which drops null or empty lists, so a device
        // reporting no sleep audio produces no callback at all.
        audioDevice.getSleepAudioList().onResult(this::notifyGetSleepList, null);
    }

    @Override
    public void setSleepAudioList(SleepAudioInfo info) {
    }

    @Override
    public void setSleepAudioInfoListener(IDataCallback<SleepAudioInfo> callback) {
        sleepAudioInfoCallback = callback;
    }

    @Override
    public void setSleepAudioStatus(int index, SleepAudioStatus status) {
        // The play request is built directly from the caller's index and the status enum's value
        // narrowed to a byte. Unlike setSleepItemPlayOrPause, no refresh follows, so listeners
        // learn the new state only from a device notification or a later getSleepAudioStatus call.
        SleepPlayInfo request = new SleepPlayInfo();
        request.setAudioSeq(index);
        request.setPlayState((byte) status.getValue());

        audioDevice.sendSetSleepPlayRequest(request);
    }

    @Override
    public void getSleepAudioStatus() {
        // Replies go through the same converter as pushed play-control notifications, so both
        // kinds reach sleepAudioStatusInfoCallback as a SleepAudioStatusInfo.
        audioDevice.getSleepPlayInfo()
                .onResult(this::notifySleepAudioStatus, null);
    }

    @Override
    public void setSleepAudioStatusInfoListener(IDataCallback<SleepAudioStatusInfo> callback) {
        sleepAudioStatusInfoCallback = callback;
        // Besides storing the callback, this subscribes to play-control notifications pushed by
        // the device, routed to the same converter as getSleepAudioStatus replies.
        audioDevice.awaitNotifySleepPlayControl(null, this::notifySleepAudioStatus);
    }

    @Override
    public void setSleepVolumeListener(IDataCallback<Integer> callback) {
        sleepVolumeCallback = callback;
    }

    @Override
    public void setSleepVolume(int volume) {
        // The reply is not observed, so sleepVolumeCallback is updated only by a later
        // getSleepVolume call.
        audioDevice.sendSetSleepVolumeRequest(volume);
    }

    @Override
    public void getSleepVolume() {
        audioDevice.getSleepVolumeInfo().onResult(this::notifySleepVolume, null);
    }

    @Override
    public void setSleepVolumeScopeInfoListener(IDataCallback<SleepVolumeScopeInfo> callback) {
        this.sleepVolumeScopeInfoCallback = callback;
    }

    @Override
    public void getSleepVolumeScopeInfo() {
        // The reply's minimum and maximum are copied one-to-one into the app's
        // SleepVolumeScopeInfo by notifySleepVolumeScopeInfo.
        audioDevice.getSleepVolumeScopeInfo().onResult(this::notifySleepVolumeScopeInfo, null);
    }

    @Override
    public void resetSleepDetectionBuffer() {
    }

    // ---------- 设备连接 ----------
    @Override
    public void setConnectStatusListener(IDataCallback<Boolean> callback) {
        connectStatusCallback = callback;
    }

    @Override
    public void getConnectStatus() {
        // Answers without a round trip to the earphone: the current MAC is turned into a
        // BluetoothDevice and the connector's isConnected result is pushed straight to
        // connectStatusCallback.
        String mac = DeviceManager.getInstance().getCurrentBleMac();
        notifyConnectState(bleManager.isConnected(BluetoothUtil.getBluetoothDevice(mac)));
    }
    // ---------- 设备设置 ----------
    @Override
    public void getDeviceName() {
        // Delivers in two stages: the cached name from DeviceManager goes out immediately, then
        // the name read from the earphone is saved back under the same MAC and delivered again, so
        // the callback normally fires twice. Nothing is sent when there is no current device or no
        // name listener.
        DeviceInfo currentDeviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo == null) return;
        if (deviceNameCallback != null) {
            deviceNameCallback.onResult(currentDeviceInfo.getDeviceName());
            device.getBluetoothName().onResult(stringPayload -> {
                String name = stringPayload.getValue();
                DeviceManager.getInstance().saveDeviceName(currentDeviceInfo.getMac(), name);
                deviceNameCallback.onResult(name);
            }, null);
        }
    }

    @Override
    public void setDeviceName(String name) {
        DeviceInfo currentDeviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo == null) return;
        // The new name is saved locally right after sending, without waiting for the device to
        // confirm, and deviceNameCallback is not notified; a later getDeviceName will report it
        // from the cache first.
        device.sendBluetoothNameRequest(new BluetoothNameRequest(name));
        DeviceManager.getInstance().saveDeviceName(currentDeviceInfo.getMac(), name);
    }

    @Override
    public void setDeviceNameListener(IDataCallback<String> callback) {
        deviceNameCallback = callback;
    }

    @Override
    public void getVolumeBalance() {
    }

    @Override
    public void setVolumeBalance(float balance) {
    }

    @Override
    public void setVolumeBalanceListener(IDataCallback<Float> callback) {
    }

    @Override
    public void getBattery() {
        // The result handler is notifyBattery, which drops every result while batteryCallback is
        // null, so setBatteryListener must come first.
        device.getAndAwaitNotifyPower(null,this::notifyBattery);
    }

    @Override
    public void setBatteryListener(IDataCallback<BatteryInfo> callback) {
        batteryCallback = callback;
    }

    @Override
    public void getOneDragTwo() {
    }

    @Override
    public void setOneDragTwo(CommonOffOn state) {
    }

    @Override
    public void setOneDragTwoListener(IDataCallback<CommonOffOn> callback) {
    }

    @Override
    public void getLDAC() {
    }

    @Override
    public void setLDAC(CommonOffOn state) {
    }

    @Override
    public void setLDACListener(IDataCallback<CommonOffOn> callback) {
        this.ldacCallback = callback;
    }

    @Override
    public void getAncGradeMode() {
    }

    @Override
    public void setAncGradeMode(AncGradeMode mode) {
    }

    @Override
    public void setAncGradeModeListener(IDataCallback<AncGradeMode> callback) {
    }

    // 耳机ANC
    @Override
    public void getAncMode() {
        audioDevice.getAncMode().onResult(this::notifyAncMode, null);
    }

    @Override
    public void setAncMode(AncMode mode) {
        // The app enum is translated into the library enum by its numeric value: mode.getValue()
        // is narrowed to a byte and looked up with modeOf, so both enums must share the same
        // numbering. After a successful reply the mode is read back with getAncMode, so
        // ancModeCallback reports the device's mode rather than the requested one; a failed reply
        // produces no callback.
        com.selviro.lib.yslink.device.audio.cmd.enums.AncMode ysMode = com.selviro.lib.yslink.device.audio.cmd.enums.AncMode.modeOf((byte)mode.getValue());
        audioDevice.sendAncModeRequest(new AncModeRequest(ysMode)).onResult(booleanPayload -> {
            if (booleanPayload.isSuccess()) {
                getAncMode();
            }
        }, null);
    }

    @Override
    public void setAncModeListener(IDataCallback<AncMode> callback) {
        ancModeCallback = callback;
        // Mode changes pushed by the device go through notifyAncMode exactly like a polled read,
        // so the callback cannot tell the two apart.
        audioDevice.awaitNotifyAncMode(null, this::notifyAncMode);
    }

    @Override
    public void getSpatialAudioMode() {
    }

    @Override
    public void setSpatialAudioMode(CommonOffOn mode) {
    }

    @Override
    public void setSpatialAudioModeListener(IDataCallback<CommonOffOn> callback) {
    }

    @Override
    public void getGameMode() {
        // The work-mode reply is a CodePayload whose code notifyGameMode maps to GameMode with
        // valueOf.
        audioDevice.getWorkMode().onResult(this::notifyGameMode, null);
    }

    @Override
    public void setGameMode(GameMode mode) {
        // The library request takes only a boolean, so GAME maps to true and every other GameMode
        // value maps to false.
        audioDevice.sendWorkModeRequest(new WorkModeRequest(mode == GameMode.GAME));
    }

    @Override
    public void setGameModeListener(IDataCallback<GameMode> callback) {
        gameModeCallback = callback;
        audioDevice.awaitNotifyWorkMode(null, this::notifyGameMode);
    }

    @Override
    public void setTimerShutdown(int minutes) {
    }

    @Override
    public void setTimerShutdownListener(IDataCallback<Integer> callback) {
    }

    @Override
    public void cancelTimerShutdown() {
    }

    @Override
    public void getMusicSleepMode() {
        audioDevice.getBluetoothSleepMode().onResult(this::notifyMusicSleepMode, null);
    }

    @Override
    public void setMusicSleepMode(MusicSleepMode mode) {
        // The mode value is narrowed to a byte. Unlike most setters here, the reply is passed
        // straight to notifyMusicSleepMode, so the listener receives the mode carried in the
        // response without a separate read.
        audioDevice.sendSetBluetoothSleepRequest((byte) mode.getValue())
                .onResult(this::notifyMusicSleepMode, null);
    }

    @Override
    public void setMusicSleepModeListener(IDataCallback<MusicSleepMode> callback) {
        musicSleepModeCallback = callback;
        audioDevice.awaitNotifyBluetoothSleepMode(null, this::notifyMusicSleepMode);
    }

    @Override
    public void getIntelligentMode() {
        audioDevice.getSmartToggleSwitchInfo().onResult(this::notifyIntelligentMode, null);
    }

    @Override
    public void setIntelligentMode(boolean isOpen) {
        // Neither confirmed nor refreshed; intelligentModeCallback only hears the state through
        // getIntelligentMode, where code 1 means on.
        audioDevice.sendSetSmartToggleSwitchRequest(isOpen);
    }

    @Override
    public void setIntelligentModeListener(IDataCallback<Boolean> callback) {
        intelligentModeCallback = callback;
    }

    @Override
    public void getSleepAudioStop() {
        audioDevice.getAutoStopSwitchInfo().onResult(this::notifySleepAudioStop, null);
    }

    @Override
    public void setSleepAudioStop(boolean isOpen) {
        // Same pattern as setIntelligentMode: the switch is sent and the reply ignored, so call
        // getSleepAudioStop to report the new state.
        audioDevice.sendSetAutoStopSwitchRequest(isOpen);
    }

    @Override
    public void setSleepAudioStopListener(IDataCallback<Boolean> callback) {
        sleepAudioStopCallback = callback;
    }

    @Override
    public void getSleepAudioKeep() {
        audioDevice.getContinuousPlayInfo().onResult(this::notifySleepAudioKeep, null);
    }

    @Override
    public void setSleepAudioKeep(SleepAudioKeep playMode, int afterSleepTime) {
        // The play mode is sent as the enum's value narrowed to a byte and afterSleepTime is
        // passed unchanged; the reply is ignored, so call getSleepAudioKeep to confirm what the
        // device stored.
        ContinuousPlayInfo request = new ContinuousPlayInfo();
        request.setPlayMode((byte) playMode.getValue());
        request.setAfterSleepTime(afterSleepTime);
        audioDevice.sendSetContinuousPlayRequest(request);
    }

    @Override
    public void setSleepAudioKeepListener(IDataCallback<SleepAudioKeepInfo> callback) {
        sleepAudioKeepCallback = callback;
    }

    @Override
    public void getTouchTip() {
    }

    @Override
    public void setTouchTip(boolean isOpen) {
    }

    @Override
    public void setTouchTipListener(IDataCallback<Boolean> callback) {
    }

    @Override
    public void getLowPowerTip() {
    }

    @Override
    public void setLowPowerTip(boolean isOpen) {
    }

    @Override
    public void setLowPowerTipListener(IDataCallback<Boolean> callback) {
    }

    @Override
    public void getShutdownTip() {
    }

    @Override
    public void setShutdownTip(boolean isOpen) {
    }

    @Override
    public void setShutdownTipListener(IDataCallback<Boolean> callback) {
    }

    // ---------- 提示音设置 ----------
    @Override
    public void getAncPromptSound() {
    }

    @Override
    public void setAncPromptSound(boolean isOpen) {
    }

    @Override
    public void setAncPromptSoundListener(IDataCallback<Boolean> callback) {
    }

    @Override
    public void getTouchPromptSound() {
    }

    @Override
    public void setTouchPromptSound(boolean isOpen) {
    }

    @Override
    public void setTouchPromptSoundListener(IDataCallback<Boolean> callback) {
    }

    @Override
    public void getLowPromptSound() {
    }

    @Override
    public void setLowPromptSound(boolean isOpen) {
    }

    @Override
    public void setLowPromptSoundListener(IDataCallback<Boolean> callback) {
    }

    @Override
    public void getOffPromptSound() {
    }

    @Override
    public void setOffPromptSound(boolean isOpen) {
    }

    @Override
    public void setOffPromptSoundListener(IDataCallback<Boolean> callback) {
    }

    @Override
    public void getMaxPromptSound() {
    }

    @Override
    public void setMaxPromptSound(boolean isOpen) {
    }

    @Override
    public void setMaxPromptSoundListener(IDataCallback<Boolean> callback) {
    }

    @Override
    public void getMaxPromptCall() {
    }

    @Override
    public void setMaxPromptCall(boolean isOpen) {
    }

    // 连接提示音
    @Override
    public void getConnectPromptSound() {
    }

    @Override
    public void setConnectPromptSound(boolean isOpen) {
    }

    @Override
    public void setConnectPromptSoundListener(IDataCallback<Boolean> callback) {
    }

    @Override
    public void getLsPromptSound() {
    }

    @Override
    public void setLsPromptSound(boolean isOpen) {
    }

    @Override
    public void setLsPromptSoundListener(IDataCallback<Boolean> callback) {
    }

    @Override
    public void setCallPromptSoundListener(IDataCallback<Boolean> callback) {
    }

    // ---------- 睡眠检测 ----------
    @Override
    public void getSleepDetection() {
    }

    @Override
    public void setSleepDetectionInfoListener(IDataCallback<SleepDetectionInfo> callback) {
    }

    // ---------- 设备寻找 ----------
    @Override
    public void setDeviceFindRing(DeviceSide deviceSide, DeviceFindState state) {
    }

    @Override
    public void setDeviceFindInfoListener(IDataCallback<DeviceFindInfo> callback) {
    }
    @Override
    public void setSleepItemPlayOrPause(SleepAudioItem sleepAudioItem) {
        // Toggles the item: it counts as playing only when it has status info whose status is
        // PLAY, and then play state 0 is sent; a missing status or any other status sends 1. For
        // example, an item with index "3" and status PLAY yields audio sequence 3 with play state
        // 0.
        SleepAudioStatusInfo info = sleepAudioItem.getSleepAudioStatusInfo();
        boolean playing = info != null && info.getStatus() == SleepAudioStatus.PLAY;
        SleepPlayInfo request = new SleepPlayInfo();
        // The index is a decimal string, as written by notifyGetSleepList from the device's
        // sequence number; a non-numeric index makes Integer.parseInt throw NumberFormatException
        // before anything is sent.
        request.setAudioSeq(Integer.parseInt(sleepAudioItem.getIndex()));
        request.setPlayState((byte) (playing ? 0 : 1));
        audioDevice.sendSetSleepPlayRequest(request)
                .onResult(booleanPayload -> {
                    if (booleanPayload.isSuccess()) {
                        // The play state is refreshed only after the device accepts the command,
                        // so sleepAudioStatusInfoCallback receives the confirmed state; nothing is
                        // refreshed on failure.
                        getSleepAudioStatus();
                    }
                }, null);
    }

    // -------------------------- 回调处理 ----------------------------

    private void notifyConnectState(boolean isConnect) {
        if (connectStatusCallback == null) return;
        connectStatusCallback.onResult(isConnect);
    }

    private void notifyBattery(DevicePower power) {
        // Each earbud and the case are reported as 0 when the payload lacks that part, so a level
        // of 0 can mean either an empty battery or a part absent from the payload.
        if (power == null || batteryCallback == null) return;
        BatteryInfo batteryInfo = new BatteryInfo();
        batteryInfo.setLeftBattery(power.getLeftSidePower() != null ? power.getLeftSidePower().getPowerLevel() : 0);
        batteryInfo.setRightBattery(power.getRightSidePower() != null ? power.getRightSidePower().getPowerLevel() : 0);
        batteryInfo.setCaseBattery(power.getCasePower() != null ? power.getCasePower().getPowerLevel() : 0);
        batteryCallback.onResult(batteryInfo);
    }

    private void notifyAncMode(AncModeInfo info) {
        if (ancModeCallback == null) return;
        // The library mode's raw value is mapped back with AncMode.valueOf, the reverse of the
        // modeOf lookup in setAncMode.
        AncMode ancMode = AncMode.valueOf(info.getMode().getMode());
        ancModeCallback.onResult(ancMode);
    }

    private void notifyGameMode(CodePayload codePayload) {
        if (codePayload == null || gameModeCallback == null) return;
        GameMode gameMode = GameMode.valueOf(codePayload.getCode());
        gameModeCallback.onResult(gameMode);
    }

    private void notifyMusicSleepMode(BluetoothSleepModeInfo info) {
        if (info == null || musicSleepModeCallback == null) return;
        // The raw mode from the reply or notification is mapped with MusicSleepMode.valueOf,
        // matching the byte value sent by setMusicSleepMode.
        MusicSleepMode mode = MusicSleepMode.valueOf(info.getMode());
        musicSleepModeCallback.onResult(mode);
    }

    private void notifySleepAudioStatus(SleepPlayInfo sleepPlayInfo) {
        if (sleepPlayInfo == null || sleepAudioStatusInfoCallback == null) return;
        SleepAudioStatusInfo info = new SleepAudioStatusInfo();
        // The index is the device's sequence number as an int, while SleepAudioItem stores its
        // index as a string, so code matching the two must convert between them.
        info.setIndex(sleepPlayInfo.getAudioSeq());
        info.setStatus(SleepAudioStatus.valueOf(sleepPlayInfo.getPlayState()));
        sleepAudioStatusInfoCallback.onResult(info);
    }

    private void notifySleepAudioKeep(ContinuousPlayInfo continuousPlayInfo) {
        if (continuousPlayInfo == null || sleepAudioKeepCallback == null) return;
        // The play mode byte is mapped back with SleepAudioKeep.valueOf and the time is passed
        // through unchanged, mirroring what setSleepAudioKeep sends.
        SleepAudioKeep playMode = SleepAudioKeep.valueOf(continuousPlayInfo.getPlayMode());
        int afterSleepTime = continuousPlayInfo.getAfterSleepTime();
        sleepAudioKeepCallback.onResult(new SleepAudioKeepInfo(playMode, afterSleepTime));
    }

    private void notifyIntelligentMode(CodePayload codePayload) {
        if (codePayload == null || intelligentModeCallback == null) return;
        // Only code 1 counts as on; 0 and any other code report false.
        intelligentModeCallback.onResult(codePayload.getCode() == 1);
    }

    /**
     * Each library item becomes a SleepAudioItem whose index is its sequence number as a string
     * and whose show state becomes 1 or 0, keeping the device's order. Null or empty lists produce
     * no callback, so listeners cannot tell an empty device list from a missing reply.
     */
    private void notifyGetSleepList(List<com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioInfo> ysSleepAudioList) {
        if (sleepAudioInfoCallback == null || ysSleepAudioList == null || ysSleepAudioList.isEmpty())
            return;
        SleepAudioInfo sleepAudioInfo = new SleepAudioInfo();
        List<SleepAudioItem> items = new ArrayList<>();
        for (com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioInfo ysInfo : ysSleepAudioList) {
            SleepAudioItem item = new SleepAudioItem();
            item.setIndex(String.valueOf(ysInfo.getSeq()));
            item.setToneId(ysInfo.getToneId());
            item.setSwitchSleepAudio(ysInfo.isShowState() ? 1 : 0);
            item.setName(ysInfo.getName());
            items.add(item);
        }
        if (items.isEmpty()) return;
        sleepAudioInfo.setSleepAudioItems(items);
        sleepAudioInfoCallback.onResult(sleepAudioInfo);
    }

    private void notifySleepAudioStop(CodePayload codePayload) {
        if (codePayload == null || sleepAudioStopCallback == null) return;
        // As in notifyIntelligentMode, only code 1 reports true.
        sleepAudioStopCallback.onResult(codePayload.getCode() == 1);
    }

    private void notifySleepVolume(IntegerPayload codePayload) {
        if (sleepVolumeCallback == null || codePayload == null) return;
        // The integer is forwarded unchanged with no clamping here; the scope from
        // getSleepVolumeScopeInfo is the only bound the caller receives.
        sleepVolumeCallback.onResult(codePayload.getValue());
    }

    private void notifySleepVolumeScopeInfo(com.selviro.lib.yslink.device.audio.cmd.payload.SleepVolumeScopeInfo ysSleepVolumeScopeInfo) {
        if (sleepVolumeScopeInfoCallback == null || ysSleepVolumeScopeInfo == null) return;
        SleepVolumeScopeInfo scopeInfo = new SleepVolumeScopeInfo();
        scopeInfo.setMinVolume(ysSleepVolumeScopeInfo.getMinScope());
        scopeInfo.setMaxVolume(ysSleepVolumeScopeInfo.getMaxScope());
        sleepVolumeScopeInfoCallback.onResult(scopeInfo);
    }
}
