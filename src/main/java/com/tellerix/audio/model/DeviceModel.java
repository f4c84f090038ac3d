/*
 * Declares the command and listener contract for a connected earbud device. Most request methods
 * return nothing, and their results arrive through the matching set…Listener callback. The version
 * name, music activity and call state are instead answered synchronously. Every listener is a
 * single-method IDataCallback, and onClean is the only teardown hook declared.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CallType;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.SpatialAudioMode;
import com.tellerix.audio.constant.protocol.WorkMode;
import com.tellerix.audio.data.BatteryInfo;

public interface DeviceModel {
    void getBattery();
    void getPlayState();
    void getWorkMode();
    /**
     * Work mode is set with the WorkMode enum here, and its listener reports the same enum type.
     */
    void setWorkMode(WorkMode workMode);
    void getBaseDeviceInfo();
    void getCallType();

    void getInEarDetect();
    void setInEarDetect(CommonOffOn on);

    void getOneDragTwo();
    void setOneDragTwo(CommonOffOn on);

    void getSpatialAudioMode();
    void setSpatialAudioMode(SpatialAudioMode mode);

    void getImmerseSleepMode();
    void setImmerseSleepMode(CommonOffOn on);

    void getAncMode();
    void setAncMode(AncMode mode);

    void nextSong();
    void previousSong();
    /**
     * 播放
     */
    void playOrPause();

    void getVolume();
    void setVolume(int volume);

    void getLdac();
    void setLdac(CommonOffOn on);

    void getConnectStatus();
    void getDeviceName();
    String getVersionName();

    void deleteDevice();
    void rebootDevice();

    /**
     * Unlike the listener setters, rename takes the callback type nested in DeviceRenameModel
     * rather than this interface's IDataCallback.
     */
    void setDeviceName(String deviceName, DeviceRenameModel.IDataCallback<Boolean> callback);


    void setBatteryListener(IDataCallback<BatteryInfo> listener);

    void setPlayStateListener(IDataCallback<Boolean> listener);

    void setWorkModeListener(IDataCallback<WorkMode> listener);

    void setCallTypeListener(IDataCallback<CallType> listener);

    void setInEarDetectListener(IDataCallback<CommonOffOn> listener);

    void setOneDragTwoListener(IDataCallback<CommonOffOn> listener);

    void setSpatialAudioModeListener(IDataCallback<SpatialAudioMode> listener);

    void setImmerseSleepModeListener(IDataCallback<CommonOffOn> listener);

    void setAncModeListener(IDataCallback<AncMode> listener);

    void setVolumeListener(IDataCallback<Integer> listener);

    void setLdacListener(IDataCallback<CommonOffOn> listener);

    void setConnectStatusListener(IDataCallback<Boolean> listener);

    boolean isMusicActive();

    boolean isDeviceCall();

    void setDeviceNameListener(IDataCallback<String> listener);

    void onClean();

    /**
     * A generic single-result callback shared by every listener setter in this interface.
     */
    interface IDataCallback<T> {
        void onResult(T data);
    }
}
