/*
 * Drives a device firmware upgrade through a model picked at construction, first by connection
 * type and then by chip. OTA info reaches the screen through a LiveData holder created on first
 * get, which also registers the model's listener. Start and cancel calls are forwarded to the
 * model, with progress going to a caller-supplied listener. isNeedUpgrade decides from the two
 * version strings in the OTA info.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.BtUpgradeModel;
import com.tellerix.audio.model.BtUpgradeModelImpl;
import com.tellerix.audio.model.BtUpgradeModelJLImpl;
import com.tellerix.audio.model.BtUpgradeModelYsImpl;
import com.selviro.lib.util.VersionUtil;

public class BtUpgradeViewModel extends ViewModel {
    private final BtUpgradeModel model;

    public BtUpgradeViewModel() {
        DeviceChip deviceChip = DeviceManager.getInstance().getCurrentDeviceChip();
        if (DeviceManager.getInstance().getCurrentConnectType() == ConnectType.YSLINK) {
            model = new BtUpgradeModelYsImpl();
        } else {
            // Off YSLINK, only BLUETRUM_5656C3 uses BtUpgradeModelImpl; any other chip, including
            // null, uses the JL model.
            if (deviceChip == DeviceChip.BLUETRUM_5656C3) {
                model = new BtUpgradeModelImpl();
            } else {
                model = new BtUpgradeModelJLImpl();
            }
        }
    }

    private MutableLiveData<OtaInfo> otaInfoLiveData;

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
    }

    public MutableLiveData<OtaInfo> getOtaInfoLiveData() {
        if (null == this.otaInfoLiveData) {
            this.otaInfoLiveData = new MutableLiveData<>();
            // Call getOtaInfoLiveData before getOtaInfo so the reply has a listener to post into.
            model.setOtaInfoListener(this.otaInfoLiveData::postValue);
        }
        return otaInfoLiveData;
    }


    public void getOtaInfo() {
        model.getOtaInfo();
    }


    /**
     * Upgrade progress goes only to the listener passed here, not to any LiveData.
     */
    public void startOta(BtUpgradeModel.IUpgradeListener listener) {
        model.startOta(listener);
    }

    public void cancelOta() {
        model.cancelOta();
    }

    /**
     * 判断是否需要升级
     */
    public boolean isNeedUpgrade(OtaInfo info) {
        // Null info, or either version string failing validation, means no upgrade is offered.
        if (info == null) {
            return false;
        }
        // 获取当前版本
        String version = info.getVersion();

        // 获取需要更新到的版本
        String upgradableVersion = info.getUpgradableVersion();

        // 安全检查：确保版本号格式正确
        if (!VersionUtil.isValidVersion(version) || !VersionUtil.isValidVersion(upgradableVersion)) {
            return false;
        }

        // A positive comparison of the upgradable version against the current one is required, so
        // equal versions give false.
        return VersionUtil.compareVersions(upgradableVersion, version) > 0;
    }
}
