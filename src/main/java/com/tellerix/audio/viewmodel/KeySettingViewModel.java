/*
 * Handles button-gesture settings. The model is picked by connection type and chip, and UiInfo is
 * published as LiveData and fetched as soon as it is first requested. setUi and resetUi forward
 * changes for each side to the model. The current device's connection state is tracked through a
 * DeviceManager event listener that is added on the first call to getConnectStateLiveData and
 * removed in onCleared. getUiFunctionString maps each UiFunction to a string resource id for
 * display.
 */
package com.tellerix.audio.viewmodel;

import android.bluetooth.BluetoothProfile;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.UiInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.KeySettingModel;
import com.tellerix.audio.model.KeySettingModelBTImpl;
import com.tellerix.audio.model.KeySettingModelImpl;
import com.tellerix.audio.model.KeySettingModelWqImpl;
import com.tellerix.audio.model.KeySettingModelYsImpl;

public class KeySettingViewModel extends ViewModel {

    private final KeySettingModel model;

    private MutableLiveData<Boolean> connectStateLiveData;

    private MutableLiveData<UiInfo> uiInfoLiveData;

    /**
     * Only events for the current MAC post anything, and only the connected and disconnected
     * states. When this fires, connectStateLiveData already exists because registering the
     * listener is tied to creating it.
     */
    DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onConnectionChange(DeviceInfo deviceInfo, int connectStatus) {
            if (deviceInfo.getMac().equals(DeviceManager.getInstance().getCurrentMac())){
                if (connectStatus == BluetoothProfile.STATE_CONNECTED){
                    getConnectStateLiveData().postValue(true);
                }else if (connectStatus == BluetoothProfile.STATE_DISCONNECTED){
                    getConnectStateLiveData().postValue(false);
                }
            }
        }

    };

    public KeySettingViewModel() {
        // The chip is read once into a local, but a YSLINK connection type still overrides it.
        // BLUETRUM_5656C3 and WUQI each get their own model, and any other chip gets
        // KeySettingModelImpl.
        DeviceChip deviceChip = DeviceManager.getInstance().getCurrentDeviceChip();
        if (DeviceManager.getInstance().getCurrentConnectType() == ConnectType.YSLINK){
            model = new KeySettingModelYsImpl();
        }else if (deviceChip == DeviceChip.BLUETRUM_5656C3){
            model = new KeySettingModelBTImpl();
        }else if (deviceChip == DeviceChip.WUQI){
            model = new KeySettingModelWqImpl();
        }else {
            model = new KeySettingModelImpl();
        }

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes the listener that getConnectStateLiveData added, so the DeviceManager instance
        // no longer calls this cleared ViewModel.
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);

    }

    public MutableLiveData<Boolean> getConnectStateLiveData() {
        if (connectStateLiveData == null) {
            connectStateLiveData = new MutableLiveData<>();
            // Registered together with creating the LiveData, so repeat calls never add the
            // listener twice.
            DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        }
        return connectStateLiveData;
    }

    public MutableLiveData<UiInfo> getUiInfoLiveData() {
        if (uiInfoLiveData == null) {
            uiInfoLiveData = new MutableLiveData<>();
            // Attached once; every UiInfo the model reports is posted, and if several arrive
            // before the main thread runs, only the latest reaches observers.
            model.setUiInfoListener(new KeySettingModel.IDataListener<UiInfo>() {
                @Override
                public void onResult(UiInfo ui) {
                    uiInfoLiveData.postValue(ui);
                }
            });
            // Fetches right after the listener is in place, so the first caller receives data
            // without requesting it separately.
            getUIInfo();
        }
        return uiInfoLiveData;
    }
    public void getUIInfo() {
        // Public, so a screen can refresh. The result reaches observers only if getUiInfoLiveData
        // has already registered the listener.
        model.getUiInfo();
    }

    public void setUi(DeviceSide deviceSide, UiAction uiAction, UiFunction uiFunction) {
        // Forwards one side, gesture and function combination per call.
        model.setUi(deviceSide, uiAction, uiFunction);
    }

    public void resetUi() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        // E18T and E15T_Pro reset with a single ALL request. Every other product sends three
        // separate resets in the order LEFT, RIGHT, VOLUME_DECREASE.
        if (product == Product.E18T || product == Product.E15T_Pro){
            model.resetUi(DeviceSide.ALL);
        } else {
            model.resetUi(DeviceSide.LEFT);
            model.resetUi(DeviceSide.RIGHT);
            model.resetUi(DeviceSide.VOLUME_DECREASE);
        }
    }

    public int getUiFunctionString(UiFunction uiAction) {
        // Null gets the same label as NONE, so a missing function shows as none rather than
        // failing in the switch.
        if (uiAction == null) {
            return R.string.none;
        }
        switch (uiAction) {
            case NONE:
                return R.string.none;
            case PREVIOUS_SONG:
                return R.string.previous_song;
            case NEXT_SONG:
                return R.string.next_song;
            case ANSWER:
                return R.string.answer;
            case HANG_UP:
                return R.string.hang_up;
            case CALLBACK:
                return R.string.callback;
            case VOICE_ASSISTANT:
                return R.string.voice_assistant;
            case INCREASE_VOLUME:
                return R.string.increase_volume;
            case DECREASE_VOLUME:
                return R.string.decrease_volume;
            case PLAY_OR_PAUSE:
                return R.string.play_or_pause;
            case WORK_MODE:
                return R.string.work_mode_switch;
            case ANC_SWITCH:
                return R.string.anc_switch;
            case SPATIAL_AUDIO:
                return R.string.spatial_audio;
            // GAME_MODE shares the work-mode switch label with WORK_MODE.
            case GAME_MODE:
                return R.string.work_mode_switch;
            case DISCONNECT_RECONNECT:
                return R.string.disconnect_reconnection;
            case BROADCAST_PAIRING:
                return R.string.broadcast_pairing;
            case MODE_SWITCH:
                return R.string.mode_switch;
            case RESTORE_FACTORY:
                return R.string.restore_factory;
            case BLUETOOTH_SLEEP_MODE:
                return R.string.sleep_mode;
            case TF_RANDOM:
                return R.string.tf_random;
            case TF_SEQUENCE:
                return R.string.tf_sequence;
        }
        // Returned for any UiFunction constant without a case above. Android treats 0 as no
        // resource.
        return 0;
    }
}
