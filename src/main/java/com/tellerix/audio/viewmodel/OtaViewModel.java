/*
 * Bridges firmware updates between the UI and an OTA model. The model reports the newest cloud
 * firmware version into a LiveData that is created on first use. startOta wraps the caller's
 * upgrade callback to maintain an upgrading flag. isReadyUpgrade compares the cloud version with
 * the device's current version, and onCleared lets the model release its resources.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.model.OtaModel;
import com.tellerix.audio.model.OtaModelImpl;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.selviro.lib.util.VersionUtil;

public class OtaViewModel extends ViewModel {

    private final OtaModel model;
    private MutableLiveData<String> cloudFirmwareVersionLiveData;
    private boolean isUpgrading = false;

    public OtaViewModel() {
        model = new OtaModelImpl();
    }

    public MutableLiveData<String> getCloudFirmwareVersionLiveData() {
        if (cloudFirmwareVersionLiveData == null) {
            cloudFirmwareVersionLiveData = new MutableLiveData<>();
            model.setUpgradableVersionName(new OtaModel.IDataCallBack<String>() {
                @Override
                public void onResult(String name) {
                    cloudFirmwareVersionLiveData.postValue(name);
                }
            });
        }
        return cloudFirmwareVersionLiveData;
    }

    public void getCouldUpgradeInfo() {
        model.getCouldUpgradeInfo();
    }

    public String getVersionName() {
        return model.getVersionName();
    }

    public String getDeviceName() {
        return model.getDeviceName();
    }

    public int getDeviceImageRes() {
        return model.getDeviceImageRes();
    }

    /**
     * Each event is forwarded first and the flag changed afterwards, so during onStartOTA the
     * caller still sees isUpgrading as false. Stop, cancel and error all clear the flag; reconnect
     * and progress events leave it as it is.
     */
    public void startOta(IUpgradeCallback callback) {
        model.startOta(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                callback.onStartOTA();
                isUpgrading = true;
            }

            @Override
            public void onNeedReconnect(String s, boolean b) {
                callback.onNeedReconnect(s, b);
            }

            @Override
            public void onProgress(int i, float v) {
                callback.onProgress(i, v);
            }

            @Override
            public void onStopOTA() {
                callback.onStopOTA();
                isUpgrading = false;
            }

            @Override
            public void onCancelOTA() {
                callback.onCancelOTA();
                isUpgrading = false;
            }

            @Override
            public void onError(BaseError baseError) {
                callback.onError(baseError);
                isUpgrading = false;
            }
        });
    }

    public void cancelOta() {
        model.cancelOta();
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    public boolean isReadyUpgrade() {
        // Calling the getter here also registers the model listener if that has not happened yet;
        // before any version arrives, the value is null. The method returns true only when both
        // strings pass VersionUtil's validity check and compareVersions ranks the cloud version
        // above the device's. An equal or older cloud version gives false.
        String lastVersionName = getCloudFirmwareVersionLiveData().getValue();
        String versionName = getVersionName();
        if (!VersionUtil.isValidVersion(versionName) || !VersionUtil.isValidVersion(lastVersionName)) {
            return false;
        }
        return VersionUtil.compareVersions(lastVersionName, versionName) > 0;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();

    }

}
