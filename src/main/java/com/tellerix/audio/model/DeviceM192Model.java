/*
 * Declares the operations used to control one device model: disconnecting, battery, version, work
 * and ANC modes, key mapping, EQ, playback, timed shutdown, broadcast, name and power off. The get
 * methods return nothing, so values reach the caller only through callbacks registered separately
 * through IDataCallback.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.EqPresetM192;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiM192Function;
import com.tellerix.audio.data.KeyConfig;

import java.util.List;

public interface DeviceM192Model {

    /**
     * 断开连接
     */
    void disConnect();

    void setBatteryCallback(IDataCallback<Integer> inCallback);

    void getBattery();

    void setVersionCallback(IDataCallback<String> inCallback);

    void getVersion();

    void setWorkCallback(IDataCallback<Integer> inCallback);

    void getWorkMode();

    void setWorkMode(int mode);

    void setAncMode(AncMode ancMode);

    void getAncMode();

    /**
     * Each key is set as a side, action and function triple. getKeySet likewise returns nothing,
     * so the key mapping reaches the caller only through a registered callback.
     */
    void setKey(DeviceSide side, UiAction uiAction, UiM192Function uiFunction);

    void getKeySet();

    void setKeyConfigCallback(IDataCallback<List<KeyConfig>> inCallback);

    /**
     * The EQ configuration is passed as a float array.
     */
    void setEq(float[] config);

    void getEq();

    void saveEqData(int genreValue, float[] value);

    void setCustomEq(int position);

    void setEqInfoListener(IDataCallback<CommonEqInfo> inCallback);

    void getPlayerSetting();

    void setPlayerSetting(int setting);

    void setUpTheNextSong(int song);

    void setPlaySettingCallback(IDataCallback<Integer> inCallback);

    void setTimedShutdown(int timed);

    void getTimedShutdown();

    void setTimedShutdownCallback(IDataCallback<Integer> inCallback);

    void setBluetoothBroadcast(CommonOffOn broadcast);

    void getBluetoothBroadcast();

    void setBluetoothBroadcastCallback(IDataCallback<CommonOffOn> inCallback);

    /**
     * 关机
     */
    void shutdown();

    /**
     * 设置设备名字
     */
    void setDeviceName(String name, IDataCallback<Boolean> inCallback);

    /**
     * The name reaches the caller through the listener, while setDeviceName reports only a Boolean
     * through the callback passed to it.
     */
    void getDeviceName();

    /**
     * 设备名字数据回调
     */
    void setDeviceNameListener(IDataCallback<String> inListener);

    /**
     * 设备状态回调
     */
    void setConnectCallBack(IDataCallback<Boolean> inCallback);

    /**
     * 清除数据
     */
    void onClean();

    /**
     * 设置eq预设
     */
    void setSettingEQ(EqPresetM192 preset);

    /**
     * One generic single-value callback serves every result; T is, for example, Integer for
     * battery, String for version and a KeyConfig list for keys.
     */
    interface IDataCallback<T> {
        void onResult(T value);
    }
}
