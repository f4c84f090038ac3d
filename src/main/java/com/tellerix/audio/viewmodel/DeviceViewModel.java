/*
 * Bridges a device model, picked once from the connection type and the chip, to the device
 * screens. Each getXxxLiveData creates a LiveData on its first call and registers a model listener
 * that posts results into it. The void getXxx and setXxx methods only send requests, and their
 * answers come back through those listeners. A disconnect reported to the connection listener also
 * triggers FeatureAi.finishAll. getVersionName and isDeviceConnected return directly;
 * isDeviceConnected asks RCSPController about the current MAC rather than the model.
 */
package com.tellerix.audio.viewmodel;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CallType;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.SpatialAudioMode;
import com.tellerix.audio.constant.protocol.WorkMode;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.DeviceModel;
import com.tellerix.audio.model.DeviceModelImpl;
import com.tellerix.audio.model.DeviceModelWqImpl;
import com.tellerix.audio.model.DeviceModelYsImpl;
import com.tellerix.audio.model.DeviceRenameModel;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.selviro.ai.FeatureAi;
import com.selviro.lib.util.BluetoothUtil;

public class DeviceViewModel extends ViewModel {
    private final DeviceModel model;
    /**
     * Every LiveData field stays null until its getter runs. The getter creates the field and
     * attaches the listener together, and never replaces the field afterwards.
     */
    private MutableLiveData<Boolean> connectStateLiveData;
    private MutableLiveData<Boolean> stateLiveData;
    private MutableLiveData<String> deviceNameLiveData;
    private MutableLiveData<BatteryInfo> batteryLiveData;
    private MutableLiveData<AncMode> ancModeLiveData;
    private MutableLiveData<WorkMode> workModeLiveData;
    private MutableLiveData<SpatialAudioMode> spatialAudioModeLiveData;
    private MutableLiveData<CommonOffOn> inEarDetectLiveData;
    private MutableLiveData<CommonOffOn> ldacLiveData;
    private MutableLiveData<CommonOffOn> oneDragTwoLiveData;
    private MutableLiveData<CommonOffOn> immerseSleepModeLiveData;
    private MutableLiveData<CallType> callTypeLiveData;
    public DeviceViewModel() {
        // YSLINK is checked first, then the WUQI chip. There is no BLUETRUM_5656C3 branch here, so
        // that chip gets DeviceModelImpl.
        if (DeviceManager.getInstance().getCurrentConnectType() == ConnectType.YSLINK){
            model = new DeviceModelYsImpl();
        }  else if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.WUQI) {
            model = new DeviceModelWqImpl();
        }else {
            model = new DeviceModelImpl();
        }

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Hands cleanup to the model once the owning ViewModel store clears this ViewModel.
        model.onClean();
    }

    public MutableLiveData<Boolean> getConnectStateLiveData(){
        if (connectStateLiveData == null){
            connectStateLiveData = new MutableLiveData<>();
            // Registered only on the first call, so later calls return the same LiveData without
            // adding more listeners.
            model.setConnectStatusListener(new DeviceModel.IDataCallback<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    connectStateLiveData.postValue(aBoolean);
                    // On false, FeatureAi.finishAll runs right after the value is posted. On true,
                    // the value is only posted.
                    if (!aBoolean) {
                        FeatureAi.getInstance().finishAll();
                    }
                }
            });
        }
        return connectStateLiveData;
    }

    public MutableLiveData<Boolean> getStateLiveData(Context context){
        if (stateLiveData == null){
            stateLiveData = new MutableLiveData<>();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return stateLiveData;
    }

    public String getVersionName(){
        // Returned synchronously from the model, unlike the name, battery and mode values, which
        // arrive through listeners.
        return model.getVersionName();
    }

    public MutableLiveData<String> getDeviceNameLiveData() {
        if (deviceNameLiveData == null){
            deviceNameLiveData = new MutableLiveData<>();
            model.setDeviceNameListener(new DeviceModel.IDataCallback<String>() {
                @Override
                public void onResult(String s) {
                    // postValue lets the model call back on any thread. If several names arrive
                    // before the main thread runs, observers see only the last one.
                    deviceNameLiveData.postValue(s);
                }
            });
        }
        return deviceNameLiveData;
    }

    public MutableLiveData<BatteryInfo> getBatteryLiveData() {
        if (batteryLiveData == null){
            batteryLiveData = new MutableLiveData<>();
            // This is the same lazy pattern as the connection getter. Battery values reach
            // observers only after this getter has run, because nothing else here registers the
            // battery listener.
            model.setBatteryListener(new DeviceModel.IDataCallback<BatteryInfo>() {
                @Override
                public void onResult(BatteryInfo batteryInfo) {
                    batteryLiveData.postValue(batteryInfo);
                }
            });
        }
        return batteryLiveData;
    }

    public MutableLiveData<AncMode> getAncModeLiveData() {
        if (ancModeLiveData == null){
            ancModeLiveData = new MutableLiveData<>();
            // Answers to getAncMode land here. Calling this getter first ensures a listener exists
            // when the model replies.
            model.setAncModeListener(new DeviceModel.IDataCallback<AncMode>() {
                @Override
                public void onResult(AncMode ancMode) {
                    ancModeLiveData.postValue(ancMode);
                }
            });
        }
        return ancModeLiveData;
    }

    public MutableLiveData<WorkMode> getWorkModeLiveData() {
        if (workModeLiveData == null){
            workModeLiveData = new MutableLiveData<>();
            // Answers to getWorkMode are posted here. Like every other getter, it registers its
            // model listener only once.
            model.setWorkModeListener(new DeviceModel.IDataCallback<WorkMode>() {
                @Override
                public void onResult(WorkMode workMode) {
                    workModeLiveData.postValue(workMode);
                }
            });
        }
        return workModeLiveData;
    }

    public MutableLiveData<SpatialAudioMode> getSpatialAudioModeLiveData(){
        if (spatialAudioModeLiveData == null){
            spatialAudioModeLiveData = new MutableLiveData<>();
            // Carries answers to getSpatialAudioMode; the listener is registered on the first call
            // only.
            model.setSpatialAudioModeListener(new DeviceModel.IDataCallback<SpatialAudioMode>() {
                @Override
                public void onResult(SpatialAudioMode spatialAudioMode) {
                    spatialAudioModeLiveData.postValue(spatialAudioMode);
                }
            });
        }
        return spatialAudioModeLiveData;
    }

    public MutableLiveData<CommonOffOn> getInEarDetectLiveData() {
        if (inEarDetectLiveData == null) {
            inEarDetectLiveData = new MutableLiveData<>();
            // In-ear detection, LDAC, one-drag-two and immersive sleep all use CommonOffOn, but
            // each has its own LiveData and listener, so their values never mix.
            model.setInEarDetectListener(new DeviceModel.IDataCallback<CommonOffOn>() {
                @Override
                public void onResult(CommonOffOn commonOffOn) {
                    inEarDetectLiveData.postValue(commonOffOn);
                }
            });
        }
        return inEarDetectLiveData;
    }

    public MutableLiveData<CommonOffOn> getLdacLiveData() {
        if (ldacLiveData == null) {
            ldacLiveData = new MutableLiveData<>();
            model.setLdacListener(new DeviceModel.IDataCallback<CommonOffOn>() {
                @Override
                public void onResult(CommonOffOn commonOffOn) {
                    ldacLiveData.postValue(commonOffOn);
                }
            });
        }
        return ldacLiveData;
    }

    public MutableLiveData<CommonOffOn> getOneDragTwoLiveData() {
        if (oneDragTwoLiveData == null) {
            oneDragTwoLiveData = new MutableLiveData<>();
            model.setOneDragTwoListener(new DeviceModel.IDataCallback<CommonOffOn>() {
                @Override
                public void onResult(CommonOffOn commonOffOn) {
                    oneDragTwoLiveData.postValue(commonOffOn);
                }
            });
        }
        return oneDragTwoLiveData;
    }

    public MutableLiveData<CommonOffOn> getImmerseSleepModeLiveData(){
        if (immerseSleepModeLiveData == null){
            immerseSleepModeLiveData = new MutableLiveData<>();
            model.setImmerseSleepModeListener(new DeviceModel.IDataCallback<CommonOffOn>() {
                @Override
                public void onResult(CommonOffOn commonOffOn) {
                    immerseSleepModeLiveData.postValue(commonOffOn);
                }
            });
        }
        return immerseSleepModeLiveData;
    }

    public MutableLiveData<CallType> getCallTypeLiveData() {
        if (callTypeLiveData == null){
            callTypeLiveData = new MutableLiveData<>();
            // Call type has a query and a listener but no setter in this class.
            model.setCallTypeListener(new DeviceModel.IDataCallback<CallType>() {
                @Override
                public void onResult(CallType callType) {
                    callTypeLiveData.postValue(callType);
                }
            });
        }
        return callTypeLiveData;
    }
    public void getConnectStatus(){
        // The answer arrives through the listener set in getConnectStateLiveData. If that getter
        // has not run, this class has registered nothing to receive it.
        model.getConnectStatus();
    }

    public void getDeviceName(){
        // The name is delivered later through deviceNameLiveData's listener, not returned here.
        model.getDeviceName();
    }

    public boolean isDeviceConnected() {
        // Looks up the BluetoothDevice for the current MAC and asks RCSPController directly. The
        // answer is immediate and does not depend on which model implementation was chosen.
        BluetoothDevice device = BluetoothUtil.getBluetoothDevice(DeviceManager.getInstance().getCurrentMac());
        return RCSPController.getInstance().isDeviceConnected(device);
    }

    public void getBaseDeviceInfo(){
        model.getBaseDeviceInfo();
    }

    public void getBattery() {
        // The battery reading arrives through getBatteryLiveData's listener.
        model.getBattery();
    }

    public void getAncMode(){
        model.getAncMode();
    }

    public void setAncMode(AncMode ancMode){
        // Sends the new mode to the model. ancModeLiveData is updated only from the model
        // listener, so observers see the change only once the model reports it.
        model.setAncMode(ancMode);
    }

    public void getWorkMode(){
        model.getWorkMode();
    }

    public void setWorkMode(WorkMode workMode){
        // As with ANC, this class never writes workModeLiveData locally; only the model listener
        // updates it.
        model.setWorkMode(workMode);
    }

    public void getSpatialAudioMode(){
        model.getSpatialAudioMode();
    }

    public void setSpatialAudioMode(SpatialAudioMode spatialAudioMode){
        // Forwards the spatial audio choice; the spatial LiveData changes only when the model
        // reports back.
        model.setSpatialAudioMode(spatialAudioMode);
    }

    public void editDeviceName(String newName, DeviceRenameModel.IDataCallback<Boolean> callback){
        // The rename result goes to the caller-supplied callback, typed by DeviceRenameModel,
        // rather than to a LiveData held here.
        model.setDeviceName(newName, callback);
    }

    public void rebootDevice(){
        // Returns nothing and exposes no result for the reboot request.
        model.rebootDevice();
    }

    public void getInEarDetect(){
        model.getInEarDetect();
    }

    public void setInEarDetect(CommonOffOn inEarDetect){
        // Sends the switch to the model. inEarDetectLiveData is updated only by its listener,
        // never directly here.
        model.setInEarDetect(inEarDetect);
    }

    public void getLdac(){
        model.getLdac();
    }

    public void setLdac(CommonOffOn ldac){
        // The LDAC LiveData is not set locally, so observers see the new value only when the model
        // reports it.
        model.setLdac(ldac);
    }

    public void getOneDragTwo(){
        model.getOneDragTwo();
    }

    public void setOneDragTwo(CommonOffOn oneDragTwo){
        // Forwards the one-drag-two switch; its LiveData changes only through the model listener.
        model.setOneDragTwo(oneDragTwo);
    }

    public void getImmerseSleepMode(){
        model.getImmerseSleepMode();
    }

    public void setImmerseSleepMode(CommonOffOn commonOffOn){
        // Forwards the immersive sleep switch; immerseSleepModeLiveData is updated only by the
        // model listener.
        model.setImmerseSleepMode(commonOffOn);
    }

    public void getCallType(){
        model.getCallType();
    }
}
