/*
 * Declares the contract for a device settings and sleep-audio model. Most settings come as a trio:
 * a listener registration taking an IDataCallback of the value's type, a void getter and a setter.
 * Because the getters return nothing, values can reach callers only through the registered
 * callbacks, so a listener should be set before its getter is called. getDeviceInfoList is the
 * exception and takes its callback on each call.
 */
package com.tellerix.audio.model;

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

import java.util.List;

public interface DeviceSleepModel {

    /**
     * Release hook for whatever an implementation registered; callers invoke it when the model is
     * no longer used.
     */
    void onClean();

    void setDeviceNameListener(DeviceSleepModel.IDataCallback<String> deviceNameCallback);

    /**
     * Returns nothing; the name is reported through the callback given to setDeviceNameListener.
     */
    void getDeviceName();

    void setDeviceName(String name);

    void setBatteryListener(DeviceSleepModel.IDataCallback<BatteryInfo> batteryCallback);

    void getBattery();

    void setConnectStatusListener(DeviceSleepModel.IDataCallback<Boolean> connectStatusCallback);

    void getConnectStatus();

    void setDeviceFindInfoListener(DeviceSleepModel.IDataCallback<DeviceFindInfo> deviceFindInfoCallback);

    /**
     * Takes a side and a state; any result is reported through the DeviceFindInfo listener, since
     * this method returns nothing.
     */
    void setDeviceFindRing(DeviceSide deviceSide, DeviceFindState deviceFindState);

    void setTimerShutdownListener(DeviceSleepModel.IDataCallback<Integer> timerShutdownListener);

    /**
     * The delay is a plain int with no unit or range declared here; cancelTimerShutdown takes no
     * argument.
     */
    void setTimerShutdown(int timerShutdown);

    void cancelTimerShutdown();

    /**
     * Has no paired listener or getter in this interface, so its outcome has no declared way to be
     * reported.
     */
    void factoryReset();

    void setGameModeListener(DeviceSleepModel.IDataCallback<GameMode> gameModeCallback);

    void getGameMode();

    void setGameMode(GameMode mode);

    void setSpatialAudioModeListener(DeviceSleepModel.IDataCallback<CommonOffOn> spatialAudioModeCallback);

    void getSpatialAudioMode();

    void setSpatialAudioMode(CommonOffOn mode);

    void setLDACListener(DeviceSleepModel.IDataCallback<CommonOffOn> ldacCallback);

    void getLDAC();

    void setLDAC(CommonOffOn ldac);

    void setIntelligentModeListener(DeviceSleepModel.IDataCallback<Boolean> intelligentCallback);

    void getIntelligentMode();

    void setIntelligentMode(boolean enableIntelligent);

    void setOneDragTwoListener(DeviceSleepModel.IDataCallback<CommonOffOn> oneDragTwoCallback);

    void getOneDragTwo();

    void setOneDragTwo(CommonOffOn oneDragTwo);

    /**
     * Unlike the other prompt-sound groups, the getter and setter that follow this listener are
     * named getMaxPromptCall and setMaxPromptCall.
     */
    void setCallPromptSoundListener(DeviceSleepModel.IDataCallback<Boolean> callPromptSoundCallback);

    void getMaxPromptCall();

    void setMaxPromptCall(boolean enableSound);

    void setMaxPromptSoundListener(DeviceSleepModel.IDataCallback<Boolean> maxPromptSoundCallback);

    void getMaxPromptSound();

    void setMaxPromptSound(boolean enableSound);

    void setLsPromptSoundListener(DeviceSleepModel.IDataCallback<Boolean> lsPromptSoundCallback);

    void getLsPromptSound();

    void setLsPromptSound(boolean enableSound);

    void setOffPromptSoundListener(DeviceSleepModel.IDataCallback<Boolean> offPromptSoundCallback);

    void getOffPromptSound();

    void setOffPromptSound(boolean enableSound);

    void setLowPromptSoundListener(DeviceSleepModel.IDataCallback<Boolean> lowPromptSoundCallback);

    void getLowPromptSound();

    void setLowPromptSound(boolean enableSound);

    void setTouchPromptSoundListener(DeviceSleepModel.IDataCallback<Boolean> touchPromptSoundCallback);

    void getTouchPromptSound();

    void setTouchPromptSound(boolean enableSound);

    void setConnectPromptSoundListener(DeviceSleepModel.IDataCallback<Boolean> connectPromptSoundCallback);

    void getConnectPromptSound();

    void setConnectPromptSound(boolean enableSound);

    void setAncPromptSoundListener(DeviceSleepModel.IDataCallback<Boolean> ancPromptSoundCallback);

    void getAncPromptSound();

    void setAncPromptSound(boolean enableSound);

    void setVolumeBalanceListener(DeviceSleepModel.IDataCallback<Float> volumeBalanceCallback);

    void getVolumeBalance();

    /**
     * Balance is a float with no range declared here; the value is reported back through a Float
     * callback.
     */
    void setVolumeBalance(float volumeBalance);

    /**
     * This listener is declared apart from its getter and setter, which appear after the ANC grade
     * methods.
     */
    void setMusicSleepModeListener(DeviceSleepModel.IDataCallback<MusicSleepMode> callBack);

    void setAncModeListener(DeviceSleepModel.IDataCallback<AncMode> callBack);

    void getAncMode();

    void setAncMode(AncMode modeValue);

    /**
     * ANC grade has its own listener, getter and setter, separate from the ANC mode trio above.
     */
    void setAncGradeModeListener(DeviceSleepModel.IDataCallback<AncGradeMode> callBack);
    void getAncGradeMode();
    void setAncGradeMode(AncGradeMode gradeMode);

    void getMusicSleepMode();

    void setMusicSleepMode(MusicSleepMode focusMode);

    void setLowPowerTipListener(DeviceSleepModel.IDataCallback<Boolean> callBack);

    void getLowPowerTip();

    void setLowPowerTip(boolean enable);

    void setShutdownTipListener(DeviceSleepModel.IDataCallback<Boolean> callBack);

    void getShutdownTip();

    void setShutdownTip(boolean enable);

    void setTouchTipListener(DeviceSleepModel.IDataCallback<Boolean> callBack);

    void getTouchTip();

    void setTouchTip(boolean enable);

    void setSleepDetectionInfoListener(DeviceSleepModel.IDataCallback<SleepDetectionInfo> callBack);

    void getSleepDetection();

    /**
     * Has no listener of its own; any effect would show only through the sleep detection listener.
     */
    void resetSleepDetectionBuffer();

    void setSleepVolumeListener(DeviceSleepModel.IDataCallback<Integer> callBack);

    void getSleepVolume();

    void setSleepVolume(int volume);

    /**
     * Scope info has a listener and a getter but no setter.
     */
    void setSleepVolumeScopeInfoListener(DeviceSleepModel.IDataCallback<SleepVolumeScopeInfo> callBack);

    void getSleepVolumeScopeInfo();

    void setSleepAudioInfoListener(DeviceSleepModel.IDataCallback<SleepAudioInfo> callBack);

    void getSleepAudioList();

    void setSleepAudioList(SleepAudioInfo request);

    void setSleepAudioStatusInfoListener(DeviceSleepModel.IDataCallback<SleepAudioStatusInfo> callBack);

    void getSleepAudioStatus();

    /**
     * The int tag is passed alongside the status; its meaning is not declared here.
     */
    void setSleepAudioStatus(int statusTag, SleepAudioStatus status);

    void setSleepAudioKeepListener(DeviceSleepModel.IDataCallback<SleepAudioKeepInfo> callBack);

    void getSleepAudioKeep();

    /**
     * Pairs a keep status with an int value; both are reported back together as
     * SleepAudioKeepInfo.
     */
    void setSleepAudioKeep(SleepAudioKeep keepStatus, int keepValue);

    void setSleepAudioStopListener(DeviceSleepModel.IDataCallback<Boolean> callBack);

    void getSleepAudioStop();

    void setSleepAudioStop(boolean isStop);

    /**
     * Has no paired getter or listener.
     */
    void setSleepItemPlayOrPause(SleepAudioItem audioItem);

    /**
     * Declared separately in this interface, so it is a distinct type from
     * DeviceSettingsModel.IDataCallback even though it has the same shape.
     */
    interface IDataCallback<T> {
        void onResult(T data);
    }

    /**
     * Receives a whole list at once rather than one value through a registered listener.
     */
    interface IDeviceListCallBack{
        void onResult(List<DeviceInfo> lsDeviceInfo);
    }
    /**
     * The callback is passed per call instead of being stored by a listener setter.
     */
    void getDeviceInfoList(IDeviceListCallBack deviceListCallBack);
}
