/*
 * Fetches OTA information through a device-setting model that is chosen once at construction from
 * the connection type and the chip. It also decides whether the reported upgradable version is
 * newer than the device's own. OTA results reach observers only after getOtaInfoLiveData has
 * registered the model listener, so that getter should run before getOtaInfo.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.DeviceSettingModel;
import com.tellerix.audio.model.DeviceSettingModelBTImpl;
import com.tellerix.audio.model.DeviceSettingModelImpl;
import com.tellerix.audio.model.DeviceSettingModelWqImpl;
import com.tellerix.audio.model.DeviceSettingModelYsImpl;
import com.selviro.lib.util.VersionUtil;

public class DeviceSettingViewModel extends ViewModel {
    private final DeviceSettingModel model;
    private MutableLiveData<OtaInfo> otaInfoLiveData;

    public DeviceSettingViewModel() {
        // Order matters here. The YSLINK connection type wins over any chip check, then
        // BLUETRUM_5656C3 is tried, then WUQI, and any other chip falls back to
        // DeviceSettingModelImpl.
        if (DeviceManager.getInstance().getCurrentConnectType() == ConnectType.YSLINK){
            model = new DeviceSettingModelYsImpl();
        }else if(DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3){
            model = new DeviceSettingModelBTImpl();
        }else if(DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.WUQI){
            model = new DeviceSettingModelWqImpl();
        }else {
            model = new DeviceSettingModelImpl();
        }
    }

    @Override
    protected void onCleared() {
        model.onClean();
    }

    public MutableLiveData<OtaInfo> getOtaInfoLiveData() {
        if (otaInfoLiveData == null) {
            otaInfoLiveData = new MutableLiveData<>();
            // The listener is attached only when the LiveData is first created, so repeat calls
            // return the same LiveData without registering again.
            model.setOtaInfoListener(new DeviceSettingModel.IDataCallback<OtaInfo>() {
                @Override
                public void onResult(OtaInfo otaInfo) {
                    otaInfoLiveData.postValue(otaInfo);
                }
            });
        }
        return otaInfoLiveData;
    }

    public void getOtaInfo() {
        // The answer does not come back from this call; it arrives through the listener set up in
        // getOtaInfoLiveData.
        model.getOtaInfo();
    }

    public boolean isNeedUpgrade(OtaInfo otaInfo) {
        // A null info, or a version on either side that VersionUtil rejects, means no upgrade.
        // Otherwise the result is true only when compareVersions ranks upgradableVersion above
        // deviceVersion, so equal versions give false.
        if (otaInfo == null) {
            return false;
        }
        String deviceVersion = otaInfo.getVersion();
        String upgradableVersion = otaInfo.getUpgradableVersion();
        if (VersionUtil.isValidVersion(deviceVersion) && VersionUtil.isValidVersion(upgradableVersion)) {
            return VersionUtil.compareVersions(upgradableVersion, deviceVersion) > 0;
        }
        return false;
    }
}
