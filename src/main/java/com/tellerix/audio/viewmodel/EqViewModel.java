/*
 * Drives the EQ screens. It picks an EQ model by connection type and chip, publishes EQ info and
 * the current device's connection state as LiveData, and forwards band, preset and custom settings
 * to the model. Connection state comes from a DeviceManager event listener that is registered on
 * the first call to getConnectStateLiveData and removed in onCleared. Preset and custom selections
 * go through a shared debounce whose verdict is published on clickAccepted.
 */
package com.tellerix.audio.viewmodel;

import android.bluetooth.BluetoothProfile;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.EqConstant;
import com.tellerix.audio.constant.EqPreset;
import com.tellerix.audio.constant.EqPresetM193;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.EqModel;
import com.tellerix.audio.model.EqModelBTImpl;
import com.tellerix.audio.model.EqModelImpl;
import com.tellerix.audio.model.EqModelWqImpl;
import com.tellerix.audio.model.EqModelYsImpl;

public class EqViewModel extends ViewModel {
    private final EqModel model;
    private MutableLiveData<CommonEqInfo> eqInfoLiveData;
    private MutableLiveData<Boolean> connectStateLiveData;
    /**
     * Events for any MAC other than the current one are ignored. Only the connected and
     * disconnected states post a value; any other status posts nothing. The getter is used instead
     * of the field, but since only that getter registers this listener, the field already exists
     * when events come in.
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
    /**
     * Starting at 0 means the first call passes unless it comes within 500 ms of boot, because
     * elapsedRealtime counts from boot.
     */
    private long lastClickTime = 0;
    /**
     * Created eagerly and never replaced. Each debounced setter writes true or false here before
     * deciding whether to reach the model.
     */
    private final MutableLiveData<Boolean> clickAccepted = new MutableLiveData<>();

    public EqViewModel(){
        // YSLINK takes precedence, then BLUETRUM_5656C3, then WUQI; any other chip uses
        // EqModelImpl.
        if (DeviceManager.getInstance().getCurrentConnectType() == ConnectType.YSLINK){
            model = new EqModelYsImpl();
        }else if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3){
            model = new EqModelBTImpl();
        }else if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.WUQI){
            model = new EqModelWqImpl();
        }else {
            model = new EqModelImpl();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
        // Unregisters the listener added in getConnectStateLiveData so the DeviceManager instance
        // stops calling back into this cleared ViewModel.
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);

    }

    public MutableLiveData<Boolean> getConnectStateLiveData() {
        if (connectStateLiveData == null) {
            connectStateLiveData = new MutableLiveData<>();
            DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        }
        return connectStateLiveData;
    }

    public MutableLiveData<CommonEqInfo> getEqInfoLiveData() {
        if (eqInfoLiveData == null) {
            eqInfoLiveData = new MutableLiveData<>();
            model.setEqInfoListener(new EqModel.IDataListener<CommonEqInfo>() {
                @Override
                public void onResult(CommonEqInfo cEqInfo) {
                    eqInfoLiveData.postValue(cEqInfo);
                }
            });
            // Requests EQ info right after the listener is registered, so the first observer gets
            // data without a separate call. Later calls to the getter neither re-register nor
            // re-request.
            getEqInfo();
        }
        return eqInfoLiveData;
    }

    private void getEqInfo(){
        model.getEqInfo();
    }

    public void setEq(int index, float[] gain) {
        // Frequencies are never supplied by the caller; EqConstant.DEFAULT_FREQ is always paired
        // with the given index and gains.
        model.setEq(index, EqConstant.DEFAULT_FREQ, gain);
    }

    public void saveEqData(int mode, float[] gain) {
        // Saving uses the same fixed DEFAULT_FREQ table as setEq, so only the mode and the gains
        // vary.
        model.saveEqData(mode, EqConstant.DEFAULT_FREQ, gain);
    }
    public MutableLiveData<Boolean> getClickAccepted() {
        return clickAccepted;
    }
    public void setEqCustom (int customEqId){
        // A rejected click returns before the model is touched, and clickAccepted already holds
        // false at that point.
        if (!isOnClick()){
            return;
        }
        model.setEqCustom(customEqId);
    }
    /**
     * Debounce shared by setEqCustom, setEqPreset and setEqPresetM193: a call within 500 ms of the
     * last accepted one is dropped and clickAccepted gets false. Rejected calls don't move the window;
     * accepted at 1000 ms, a call at 1400 is dropped and one at 1501 passes. setValue means these
     * setters must run on the main thread.
     */
    private boolean isOnClick(){
        long currentTime = SystemClock.elapsedRealtime();
        // The comparison uses <=, so a call exactly 500 ms after an accepted one is still
        // rejected.
        if (currentTime - lastClickTime <= 500) {
            clickAccepted.setValue(false);
            return false;
        } else {
            lastClickTime = currentTime;
            clickAccepted.setValue(true);
            return true;
        }
    }
    public void setEqPreset(EqPreset eqPreset){
        if (!isOnClick()){
            return;
        }
        model.setEqPreset(eqPreset);
    }
    public void setEqPresetM193(EqPresetM193 eqPreset){
        if (!isOnClick()){
            return;
        }
        model.setEqPresetM193(eqPreset);
    }
}
