package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.constant.protocol.DeviceFindState;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.AncGradeMode;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.GameMode;
import com.tellerix.audio.constant.protocol.MusicSleepMode;
import com.tellerix.audio.constant.protocol.SleepAudioKeep;
import com.tellerix.audio.data.AlarmInfo;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DeviceListItem;
import com.tellerix.audio.data.SleepAudioInfo;
import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.SleepAudioKeepInfo;
import com.tellerix.audio.data.SleepAudioStatusInfo;
import com.tellerix.audio.data.SleepDetectionInfo;
import com.tellerix.audio.data.SleepVolumeScopeInfo;
import com.tellerix.audio.data.WhiteNoiseListItem;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.data.response.SleepAudioData;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.AlarmSettingModel;
import com.tellerix.audio.model.AlarmSettingModelImpl;
import com.tellerix.audio.model.AlarmSettingModelYsImpl;
import com.tellerix.audio.model.DeviceSleepModel;
import com.tellerix.audio.model.DeviceSleepModelImpl;
import com.tellerix.audio.model.DeviceSleepModelYsImpl;
import com.selviro.ai.FeatureAi;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one LiveData per device setting, each created lazily. A null field means nothing has asked
 * for that setting yet, so no listener for it is registered on the model.
 */
public class DeviceSleepViewModel extends ViewModel {
    /**
     * Chosen once in the constructor by connection type. Every device request and listener
     * registration in this class goes through it, and onCleared releases it.
     */
    private final DeviceSleepModel model;
    /**
     * Alarm counterpart of model, picked by the same connection-type test. Only getAllAlarm and
     * getAlarmInfoLiveData use it.
     */
    private final AlarmSettingModel alarmSettingModel;
    /**
     * Created only by getDeviceListLiveData. getDeviceList posts into it from its callback without
     * creating it, so the getter must run first.
     */
    private MutableLiveData<List<DeviceListItem>> deviceListLiveData;
    private MutableLiveData<Boolean> connectStatusLiveData;
    private MutableLiveData<String> deviceNameLiveData;
    private MutableLiveData<BatteryInfo> batteryLiveData;
    private MutableLiveData<AncMode> ancModeLiveData;
    private MutableLiveData<AncGradeMode> ancGradeModeLiveData;
    private MutableLiveData<GameMode> gameModeLiveData;
    private MutableLiveData<Boolean> intelligentModeLiveData;
    private MutableLiveData<MusicSleepMode> musicSleepModeLiveData;
    /**
     * Fed by its own registration through setMusicSleepModeListener, separate from the one made
     * for musicSleepModeLiveData. Its listener also stores the mode value in SpUtil.
     */
    private MutableLiveData<MusicSleepMode> musicSleepModeSaveLiveData;
    /**
     * Filled by notifyWhiteNoiseList, not by a model listener. Its getter only creates it.
     */
    private MutableLiveData<List<WhiteNoiseListItem>> whiteNoiseListLiveData;

    /**
     * Shutdown timer value in minutes, as passed to the model's timer listener.
     */
    private MutableLiveData<Integer> timerShutdownLiveData;

    private MutableLiveData<Boolean> sleepAudioStopLiveData;

    private MutableLiveData<SleepAudioKeepInfo> sleepAudioKeepLiveData;

    private MutableLiveData<Boolean> lowPowerTipLiveData;

    private MutableLiveData<Boolean> shutdownTipLiveData;

    private MutableLiveData<Boolean> touchTipLiveData;
    private MutableLiveData<AlarmInfo> alarmInfoLiveData;

    private MutableLiveData<SleepAudioInfo> sleepAudioInfoLiveData;

    private MutableLiveData<SleepAudioStatusInfo> sleepAudioStatusInfoLiveData;

    /**
     * Created by getSleepAudioListLiveData or notifySleepAudioList, whichever runs first, so both
     * work on the same instance.
     */
    private MutableLiveData<List<SleepAudioData>> sleepAudioListLiveData;
    private MutableLiveData<Float> volumeBalanceLiveData;
    private MutableLiveData<Boolean> maxPromptSoundLiveData;
    private MutableLiveData<Boolean> ancPromptSoundLiveData;
    private MutableLiveData<Boolean> lsPromptSoundLiveData;
    private MutableLiveData<Boolean> touchPromptSoundLiveData;
    private MutableLiveData<Boolean> offPromptSoundLiveData;
    private MutableLiveData<Boolean> lowPromptSoundLiveData;
    private MutableLiveData<Boolean> connectPromptSoundLiveData;
    private MutableLiveData<Boolean> callPromptSoundLiveData;
    private MutableLiveData<Integer> sleepVolumeLiveData;
    private MutableLiveData<SleepVolumeScopeInfo> sleepVolumeScopeInfoLiveData;
    private MutableLiveData<SleepDetectionInfo> sleepDetectionInfoLiveData;
    /**
     * Its getter creates it but registers no model listener, unlike sleepDetectionInfoLiveData
     * above.
     */
    private MutableLiveData<SleepDetectionInfo> sleepDetectionInfoAllLiveData;
    private MutableLiveData<CommonOffOn> spatialAudioModeLiveData;

    private MutableLiveData<CommonOffOn> LDACLiveData;
    private MutableLiveData<CommonOffOn> oneDragTwoLiveData;

    /**
     * The product is read once here, so the chosen implementations stay fixed for this ViewModel's
     * lifetime. A null current product falls into the default branch, as does any connection type
     * other than YSLINK.
     */
    public DeviceSleepViewModel() {
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        if (currentProduct != null && currentProduct.getConnectType() == ConnectType.YSLINK) {
            model = new DeviceSleepModelYsImpl();
            alarmSettingModel = new AlarmSettingModelYsImpl();
        } else {
            model = new DeviceSleepModelImpl();
            alarmSettingModel = new AlarmSettingModelImpl();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
        alarmSettingModel.onClean();
    }

    public MutableLiveData<List<DeviceListItem>> getDeviceListLiveData() {
        // No listener is registered here. The list is fetched on demand by getDeviceList rather
        // than pushed by the model.
        if (deviceListLiveData == null) {
            deviceListLiveData = new MutableLiveData<>();
        }
        return deviceListLiveData;
    }

    public void getDeviceList() {
        // Converts each DeviceInfo into a DeviceListItem, tidies the name, marks classic Bluetooth
        // connection and posts the whole list at once. An empty input list posts an empty list.
        model.getDeviceInfoList(deviceInfoList -> {
            List<DeviceListItem> list = new ArrayList<>();
            for (DeviceInfo deviceInfo : deviceInfoList) {
                DeviceListItem deviceListItem = new DeviceListItem(deviceInfo);
                String deviceName = deviceListItem.getDeviceName();
                if (deviceName != null) {
                    // Removes every occurrence of the substring, not just a prefix. For example,
                    // "morea X1" becomes " X1" with its leading space kept.
                    deviceName = deviceName.replace("morea", "");
                    deviceListItem.setDeviceName(deviceName);
                    // Sits inside the null-name check, so an item with no name keeps whatever
                    // connected state DeviceListItem gave it.
                    deviceListItem.setConnected(BluetoothUtil.isConnectClassicBT(deviceListItem.getBleMac()));
                }
                list.add(deviceListItem);
            }
            // postValue is used because the model callback may run off the main thread. Several
            // posts before the main thread runs deliver only the last list.
            deviceListLiveData.postValue(list);
        });
    }

    public MutableLiveData<Boolean> getConnectStatusLiveData() {
        if (connectStatusLiveData == null) {
            connectStatusLiveData = new MutableLiveData<>();
            // Registered once, on first access. Every connection change then flows into this
            // LiveData.
            model.setConnectStatusListener(connected -> {
                connectStatusLiveData.postValue(connected);
                if (!connected) {
                    // A disconnect also ends every FeatureAi session, so AI features do not
                    // outlive the device link.
                    FeatureAi.getInstance().finishAll();
                }
            });
        }
        return connectStatusLiveData;
    }

    public MutableLiveData<String> getDeviceNameLiveData() {
        if (deviceNameLiveData == null) {
            deviceNameLiveData = new MutableLiveData<>();
            model.setDeviceNameListener(deviceName -> deviceNameLiveData.postValue(deviceName));
        }
        return deviceNameLiveData;
    }

    public MutableLiveData<BatteryInfo> getBatteryLiveData() {
        // Same pattern as the other listener-backed getters. The first call wires the model
        // callback, later calls return the held instance, and an observer attaching later receives
        // only the latest posted value.
        if (batteryLiveData == null) {
            batteryLiveData = new MutableLiveData<>();
            model.setBatteryListener(batteryInfo -> batteryLiveData.postValue(batteryInfo));
        }
        return batteryLiveData;
    }

    public MutableLiveData<AncMode> getAncModeLiveData() {
        if (ancModeLiveData == null) {
            ancModeLiveData = new MutableLiveData<>();
            model.setAncModeListener(mode -> ancModeLiveData.postValue(mode));
        }
        return ancModeLiveData;
    }

    public MutableLiveData<AncGradeMode> getAncGradeModeLiveData() {
        if (ancGradeModeLiveData == null) {
            ancGradeModeLiveData = new MutableLiveData<>();
            model.setAncGradeModeListener(mode -> ancGradeModeLiveData.postValue(mode));
        }
        return ancGradeModeLiveData;
    }

    public MutableLiveData<GameMode> getGameModeLiveData() {
        if (gameModeLiveData == null) {
            gameModeLiveData = new MutableLiveData<>();
            model.setGameModeListener(mode -> gameModeLiveData.postValue(mode));
        }
        return gameModeLiveData;
    }

    public MutableLiveData<MusicSleepMode> getMusicSleepModeLiveData() {
        if (musicSleepModeLiveData == null) {
            musicSleepModeLiveData = new MutableLiveData<>();
            model.setMusicSleepModeListener(mode -> musicSleepModeLiveData.postValue(mode));
        }
        return musicSleepModeLiveData;
    }

    public MutableLiveData<MusicSleepMode> getMusicSleepModeSaveLiveData() {
        if (musicSleepModeSaveLiveData == null) {
            musicSleepModeSaveLiveData = new MutableLiveData<>();
            // Registers another music-sleep listener alongside the one in
            // getMusicSleepModeLiveData.
            model.setMusicSleepModeListener(mode -> {
                musicSleepModeSaveLiveData.postValue(mode);
                // Persists the protocol value of each reported mode under the key
                // "MUSIC_SLEEP_SAVE_", overwriting the previous one.
                SpUtil.getInstance().putInt("MUSIC_SLEEP_SAVE_", mode.getValue());
            });
        }
        return musicSleepModeSaveLiveData;
    }

    public MutableLiveData<Boolean> getIntelligentModeLiveData() {
        if (intelligentModeLiveData == null) {
            intelligentModeLiveData = new MutableLiveData<>();
            model.setIntelligentModeListener(on -> intelligentModeLiveData.postValue(on));
        }
        return intelligentModeLiveData;
    }

    public MutableLiveData<Boolean> getSleepAudioStopLiveData() {
        if (sleepAudioStopLiveData == null) {
            sleepAudioStopLiveData = new MutableLiveData<>();
            model.setSleepAudioStopListener(on -> sleepAudioStopLiveData.postValue(on));
        }
        return sleepAudioStopLiveData;
    }

    public MutableLiveData<SleepAudioKeepInfo> getSleepAudioKeepLiveData() {
        if (sleepAudioKeepLiveData == null) {
            sleepAudioKeepLiveData = new MutableLiveData<>();
            model.setSleepAudioKeepListener(sleepAudioKeep -> sleepAudioKeepLiveData.postValue(sleepAudioKeep));
        }
        return sleepAudioKeepLiveData;
    }

    public MutableLiveData<Boolean> getLowPowerTipLiveData() {
        if (lowPowerTipLiveData == null) {
            lowPowerTipLiveData = new MutableLiveData<>();
            model.setLowPowerTipListener(on -> lowPowerTipLiveData.postValue(on));
        }
        return lowPowerTipLiveData;
    }

    public MutableLiveData<Boolean> getShutdownTipLiveData() {
        if (shutdownTipLiveData == null) {
            shutdownTipLiveData = new MutableLiveData<>();
            model.setShutdownTipListener(on -> shutdownTipLiveData.postValue(on));
        }
        return shutdownTipLiveData;
    }

    public MutableLiveData<Boolean> getTouchTipLiveData() {
        if (touchTipLiveData == null) {
            touchTipLiveData = new MutableLiveData<>();
            model.setTouchTipListener(on -> touchTipLiveData.postValue(on));
        }
        return touchTipLiveData;
    }

    public MutableLiveData<Integer> getTimerShutdownLiveData() {
        if (timerShutdownLiveData == null) {
            timerShutdownLiveData = new MutableLiveData<>();
            model.setTimerShutdownListener(minute -> timerShutdownLiveData.postValue(minute));
        }
        return timerShutdownLiveData;
    }

    public MutableLiveData<Float> getVolumeBalanceLiveData() {
        if (volumeBalanceLiveData == null) {
            volumeBalanceLiveData = new MutableLiveData<>();
            model.setVolumeBalanceListener(value -> volumeBalanceLiveData.postValue(value));
        }
        return volumeBalanceLiveData;
    }

    public MutableLiveData<Boolean> getCallPromptSoundLiveData() {
        if (callPromptSoundLiveData == null) {
            callPromptSoundLiveData = new MutableLiveData<>();
            model.setCallPromptSoundListener(on -> callPromptSoundLiveData.postValue(on));
        }
        return callPromptSoundLiveData;
    }

    public MutableLiveData<Boolean> getMaxPromptSoundLiveData() {
        if (maxPromptSoundLiveData == null) {
            maxPromptSoundLiveData = new MutableLiveData<>();
            model.setMaxPromptSoundListener(on -> maxPromptSoundLiveData.postValue(on));
        }
        return maxPromptSoundLiveData;
    }

    public MutableLiveData<Boolean> getAncPromptSoundLiveData() {
        if (ancPromptSoundLiveData == null) {
            ancPromptSoundLiveData = new MutableLiveData<>();
            model.setAncPromptSoundListener(on -> ancPromptSoundLiveData.postValue(on));
        }
        return ancPromptSoundLiveData;
    }

    public MutableLiveData<Boolean> getLsPromptSoundLiveData() {
        if (lsPromptSoundLiveData == null) {
            lsPromptSoundLiveData = new MutableLiveData<>();
            model.setLsPromptSoundListener(on -> lsPromptSoundLiveData.postValue(on));
        }
        return lsPromptSoundLiveData;
    }

    public MutableLiveData<Boolean> getTouchPromptSoundLiveData() {
        if (touchPromptSoundLiveData == null) {
            touchPromptSoundLiveData = new MutableLiveData<>();
            model.setTouchPromptSoundListener(on -> touchPromptSoundLiveData.postValue(on));
        }
        return touchPromptSoundLiveData;
    }

    public MutableLiveData<Boolean> getOffPromptSoundLiveData() {
        if (offPromptSoundLiveData == null) {
            offPromptSoundLiveData = new MutableLiveData<>();
            model.setOffPromptSoundListener(on -> offPromptSoundLiveData.postValue(on));
        }
        return offPromptSoundLiveData;
    }

    public MutableLiveData<Boolean> getLowPromptSoundLiveData() {
        if (lowPromptSoundLiveData == null) {
            lowPromptSoundLiveData = new MutableLiveData<>();
            model.setLowPromptSoundListener(on -> lowPromptSoundLiveData.postValue(on));
        }
        return lowPromptSoundLiveData;
    }

    public MutableLiveData<Boolean> getConnectPromptSoundLiveData() {
        if (connectPromptSoundLiveData == null) {
            connectPromptSoundLiveData = new MutableLiveData<>();
            model.setConnectPromptSoundListener(on -> connectPromptSoundLiveData.postValue(on));
        }
        return connectPromptSoundLiveData;
    }

    public MutableLiveData<List<WhiteNoiseListItem>> getWhiteNoiseListLiveData() {
        if (whiteNoiseListLiveData == null) {
            whiteNoiseListLiveData = new MutableLiveData<>();
        }
        return whiteNoiseListLiveData;
    }

    public MutableLiveData<AlarmInfo> getAlarmInfoLiveData() {
        if (alarmInfoLiveData == null) {
            alarmInfoLiveData = new MutableLiveData<>();
            // Uses alarmSettingModel rather than model. The payload is whatever getAllAlarm's
            // reply delivers as one AlarmInfo.
            alarmSettingModel.setAllAlarmListener(allAlarmInfo -> alarmInfoLiveData.postValue(allAlarmInfo));
        }
        return alarmInfoLiveData;
    }

    public MutableLiveData<SleepAudioInfo> getSleepAudioInfoLiveData() {
        if (sleepAudioInfoLiveData == null) {
            sleepAudioInfoLiveData = new MutableLiveData<>();
            model.setSleepAudioInfoListener(sleepAudioInfo -> {
                sleepAudioInfoLiveData.postValue(sleepAudioInfo);
            });
        }
        return sleepAudioInfoLiveData;
    }

    public MutableLiveData<SleepAudioStatusInfo> getSleepAudioStatusInfoLiveData() {
        if (sleepAudioStatusInfoLiveData == null) {
            sleepAudioStatusInfoLiveData = new MutableLiveData<>();
            model.setSleepAudioStatusInfoListener(sleepAudioStatusInfo -> {
                sleepAudioStatusInfoLiveData.postValue(sleepAudioStatusInfo);
            });
        }
        return sleepAudioStatusInfoLiveData;
    }

    private void notifySleepAudioList(List<SleepAudioData> sleepAudioDataList) {
        // Creates the holder if no getter has run yet, so a list posted before the UI subscribes
        // is kept as the latest value.
        if (sleepAudioListLiveData == null) {
            sleepAudioListLiveData = new MutableLiveData<>();
        }
        sleepAudioListLiveData.postValue(sleepAudioDataList);
    }

    public MutableLiveData<List<SleepAudioData>> getSleepAudioListLiveData() {
        if (sleepAudioListLiveData == null) {
            sleepAudioListLiveData = new MutableLiveData<>();
        }
        return sleepAudioListLiveData;
    }

    public MutableLiveData<Integer> getSleepVolumeLiveData() {
        if (sleepVolumeLiveData == null) {
            sleepVolumeLiveData = new MutableLiveData<>();
            model.setSleepVolumeListener(volume -> sleepVolumeLiveData.postValue(volume));
        }
        return sleepVolumeLiveData;
    }

    public MutableLiveData<SleepVolumeScopeInfo> getSleepVolumeScopeInfoLiveData() {
        if (sleepVolumeScopeInfoLiveData == null) {
            sleepVolumeScopeInfoLiveData = new MutableLiveData<>();
            model.setSleepVolumeScopeInfoListener(sleepVolumeScopeInfo -> {
                sleepVolumeScopeInfoLiveData.postValue(sleepVolumeScopeInfo);
            });
        }
        return sleepVolumeScopeInfoLiveData;
    }

    public MutableLiveData<SleepDetectionInfo> getSleepDetectionInfoLiveData() {
        if (sleepDetectionInfoLiveData == null) {
            sleepDetectionInfoLiveData = new MutableLiveData<>();
            model.setSleepDetectionInfoListener(sleepDetectionInfo -> {
                sleepDetectionInfoLiveData.postValue(sleepDetectionInfo);
            });
        }
        return sleepDetectionInfoLiveData;
    }

    public MutableLiveData<SleepDetectionInfo> getSleepDetectionInfoAllLiveData() {
        // Only creates the holder. No model listener is attached, so values reach it only if
        // something posts into it directly.
        if (sleepDetectionInfoAllLiveData == null) {
            sleepDetectionInfoAllLiveData = new MutableLiveData<>();
        }
        return sleepDetectionInfoAllLiveData;
    }

    public MutableLiveData<CommonOffOn> getSpatialAudioModeLiveData() {
        if (spatialAudioModeLiveData == null) {
            spatialAudioModeLiveData = new MutableLiveData<>();
            model.setSpatialAudioModeListener(value -> {
                spatialAudioModeLiveData.postValue(value);
            });
        }
        return spatialAudioModeLiveData;
    }

    public MutableLiveData<CommonOffOn> getLDACLiveData() {
        if (LDACLiveData == null) {
            LDACLiveData = new MutableLiveData<>();
            model.setLDACListener(value -> {
                LDACLiveData.postValue(value);
            });
        }
        return LDACLiveData;
    }

    public MutableLiveData<CommonOffOn> getOneDragTwoLiveData() {
        if (oneDragTwoLiveData == null) {
            oneDragTwoLiveData = new MutableLiveData<>();
            model.setOneDragTwoListener(value -> {
                oneDragTwoLiveData.postValue(value);
            });
        }
        return oneDragTwoLiveData;
    }

    public void getConnectStatus() {
        // Fire-and-forget request. The answer arrives through the listener set up in
        // getConnectStatusLiveData, so that getter must run first.
        model.getConnectStatus();
    }

    public void getAllAlarm() {
        // The reply arrives through the listener registered in getAlarmInfoLiveData.
        alarmSettingModel.getAllAlarm();
    }

    public void getSleepAudioList() {
        model.getSleepAudioList();
    }

    public void setSleepAudioList(SleepAudioInfo sleepAudioInfo) {
        // A null info is dropped silently, and nothing is sent to the device.
        if (sleepAudioInfo == null) {
            return;
        }
        model.setSleepAudioList(sleepAudioInfo);
    }

    public void setSleepAudioStatus(SleepAudioStatusInfo sleepAudioStatusInfo) {
        // Unlike setSleepAudioList, there is no null guard. The argument must be non-null because
        // its index and status are read here.
        model.setSleepAudioStatus(sleepAudioStatusInfo.getIndex(), sleepAudioStatusInfo.getStatus());
    }

    public void getSleepAudioStatus() {
        model.getSleepAudioStatus();
    }


    public void getDeviceName() {
        model.getDeviceName();
    }

    public void setDeviceName(String deviceName) {
        model.setDeviceName(deviceName);
    }

    public void getBattery() {
        model.getBattery();
    }

    public void getAncMode() {
        model.getAncMode();
    }

    public void setAncMode(AncMode mode) {
        model.setAncMode(mode);
    }

    public void getAncGradeMode() {
        model.getAncGradeMode();
    }

    public void setAncGradeMode(AncGradeMode mode) {
        model.setAncGradeMode(mode);
    }

    public void getGameMode() {
        model.getGameMode();
    }

    public void setGameMode(GameMode mode) {
        model.setGameMode(mode);
    }

    public void factoryReset() {
        model.factoryReset();
    }

    public void setDeviceFindRing(DeviceFindState deviceFindState) {
        // Always targets both sides of the device. There is no way to ring just one earbud from
        // here.
        model.setDeviceFindRing(DeviceSide.ALL, deviceFindState);
    }

    public void getMusicSleepMode() {
        model.getMusicSleepMode();
    }

    public void setMusicSleepMode(MusicSleepMode mode) {
        model.setMusicSleepMode(mode);
    }

    public void getIntelligentMode() {
        model.getIntelligentMode();
    }

    public void setIntelligentMode(boolean on) {
        model.setIntelligentMode(on);
    }


    public void getSleepAudioStop() {
        model.getSleepAudioStop();
    }

    public void setSleepAudioStop(boolean on) {
        model.setSleepAudioStop(on);
    }


    public void getSleepAudioKeep() {
        model.getSleepAudioKeep();
    }

    /**
     * Passes the keep mode together with an hour count. The updated value comes back through
     * getSleepAudioKeepLiveData's listener.
     */
    public void setSleepAudioKeep(SleepAudioKeep sleepAudioKeep, int hour) {
        model.setSleepAudioKeep(sleepAudioKeep, hour);
    }


    public void getLowPowerTip() {
        model.getLowPowerTip();
    }

    public void setLowPowerTip(boolean on) {
        model.setLowPowerTip(on);
    }


    public void getShutdownTip() {
        model.getShutdownTip();
    }

    public void setShutdownTip(boolean on) {
        model.setShutdownTip(on);

    }

    public void getTouchTip() {
        model.getTouchTip();
    }

    public void setTouchTip(boolean on) {
        model.setTouchTip(on);

    }


    public void setTimerShutdown(int minute) {
        // The minute count goes to the model as given. Any reported timer value arrives through
        // getTimerShutdownLiveData.
        model.setTimerShutdown(minute);

    }

    public void cancelTimerShutdown() {
        // Cancels the running shutdown timer on the device side via the model.
        model.cancelTimerShutdown();

    }


    public void getVolumeBalance() {
        model.getVolumeBalance();
    }

    public void setVolumeBalance(float value) {
        // The float balance is forwarded unchanged. The device's reported value is delivered
        // through getVolumeBalanceLiveData.
        model.setVolumeBalance(value);
    }


    public void getMaxPromptSound() {
        model.getMaxPromptSound();
    }

    public void setMaxPromptSound(boolean on) {
        model.setMaxPromptSound(on);
    }

    public void setMaxPromptCall(boolean on) {
        // Sends only through the model. No LiveData in this class is named for this setting.
        model.setMaxPromptCall(on);
    }

    public void getMaxPromptCall() {
        model.getMaxPromptCall();
    }

    public void getAncPromptSound() {
        model.getAncPromptSound();
    }

    public void setAncPromptSound(boolean on) {
        model.setAncPromptSound(on);
    }

    public void getLsPromptSound() {
        model.getLsPromptSound();
    }

    public void setLsPromptSound(boolean on) {
        model.setLsPromptSound(on);
    }

    public void getTouchPromptSound() {
        model.getTouchPromptSound();
    }

    public void setTouchPromptSound(boolean on) {
        model.setTouchPromptSound(on);
    }

    public void getOffPromptSound() {
        model.getOffPromptSound();
    }

    public void setOffPromptSound(boolean on) {
        model.setOffPromptSound(on);
    }

    public void getLowPromptSound() {
        model.getLowPromptSound();
    }

    public void setLowPromptSound(boolean on) {
        model.setLowPromptSound(on);
    }

    public void getConnectPromptSound() {
        model.getConnectPromptSound();
    }

    public void setConnectPromptSound(boolean on) {
        model.setConnectPromptSound(on);
    }

    public void getSleepVolume() {
        model.getSleepVolume();
    }

    public void getSleepVolumeScopeInfo() {
        // The scope reply is delivered through getSleepVolumeScopeInfoLiveData, separate from the
        // volume value itself.
        model.getSleepVolumeScopeInfo();
    }

    public void setSleepVolume(int volume) {
        model.setSleepVolume(volume);
    }


    public void getSpatialAudioMode() {
        model.getSpatialAudioMode();
    }

    public void setSpatialAudioMode(CommonOffOn commonOffOn) {
        model.setSpatialAudioMode(commonOffOn);
    }

    public void getLDAC() {
        model.getLDAC();
    }

    public void setLDAC(CommonOffOn commonOffOn) {
        model.setLDAC(commonOffOn);
    }

    public void getOneDragTwo() {
        model.getOneDragTwo();
    }

    public void setOneDragTwo(CommonOffOn commonOffOn) {
        model.setOneDragTwo(commonOffOn);
    }

    public void setSleepItemPlayOrPause(SleepAudioItem sleepAudioItem) {
        // Hands the whole item to the model, which decides whether this means play or pause.
        model.setSleepItemPlayOrPause(sleepAudioItem);
    }

    /*******************************************************************/
    /***************************   Other   ******************************/
    /*******************************************************************/
    private void notifyWhiteNoiseList(List<MusicData> whiteNoises) {
        // Wraps each MusicData in a WhiteNoiseListItem, keeping input order.
        // whiteNoiseListLiveData must already exist through its getter, because it is not created
        // here.
        List<WhiteNoiseListItem> list = new ArrayList<>();
        for (MusicData whiteNoise : whiteNoises) {
            list.add(new WhiteNoiseListItem(whiteNoise));
        }
        whiteNoiseListLiveData.postValue(list);
    }

    public void getSleepDetection() {
        // The result arrives through the listener registered in getSleepDetectionInfoLiveData.
        model.getSleepDetection();
    }

    public void resetSleepDetectionBuffer() {
        // Asks the model to clear its buffered sleep-detection data before a new reading.
        model.resetSleepDetectionBuffer();
    }

    /**
     * Decodes a 7-bit weekday mask into day numbers 1 to 7 in ascending order, where bit 0 gives 1
     * and bit 6 gives 7. For example, 0x15 (bits 0, 2 and 4) gives [1, 3, 5], 0x7F gives all
     * seven, and 0 gives an empty list. Bits above 0x40 are ignored.
     */
    public List<Integer> getWeeks(int value) {
        List<Integer> ret = new ArrayList<>();
        if ((value & 0x01) == 0x01) {
            ret.add(1);
        }
        if ((value & 0x02) == 0x02) {
            ret.add(2);
        }
        if ((value & 0x04) == 0x04) {
            ret.add(3);
        }
        if ((value & 0x08) == 0x08) {
            ret.add(4);
        }
        if ((value & 0x10) == 0x10) {
            ret.add(5);
        }
        if ((value & 0x20) == 0x20) {
            ret.add(6);
        }
        if ((value & 0x40) == 0x40) {
            ret.add(7);
        }
        return ret;
    }
}
