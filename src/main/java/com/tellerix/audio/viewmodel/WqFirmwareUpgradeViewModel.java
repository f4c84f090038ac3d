/*
 * Exposes a firmware-upgrade model's state to the UI as LiveData and forwards UI actions to the
 * model. Each getter creates its LiveData on first call and, for the model-backed ones, registers
 * a listener that posts the model's values. A value flows only after its getter has been called.
 * startOTA wraps the caller's listener so that isUpgrading follows the upgrade's start, pause and
 * end. onCleared lets the model release its resources.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.model.WqFirmwareUpgradeModel;
import com.tellerix.audio.model.WuQiFirmwareUpgradeModelImpl;

public class WqFirmwareUpgradeViewModel extends ViewModel {
    public static final String TAG = "WqFirmwareUpgradeViewModel";
    private MutableLiveData<String> currentVersionLiveData;
    private MutableLiveData<String> cloudVersionLiveData;
    private MutableLiveData<Boolean> sppConnectLiveData;
    private MutableLiveData<Boolean> isUpgradingLiveData;
    private final WqFirmwareUpgradeModel model;
    private MutableLiveData<ProductInfo> productInfoLiveData;

    public WqFirmwareUpgradeViewModel() {
        model = new WuQiFirmwareUpgradeModelImpl();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        model.onClean();
    }

    public MutableLiveData<Boolean> getSppConnectLiveData() {
        if (sppConnectLiveData == null) {
            sppConnectLiveData = new MutableLiveData<>();
            // postValue lets the model report the connection state from any thread.
            model.setSppConnectListener(sppConnectLiveData::postValue);
        }
        return sppConnectLiveData;
    }

    public MutableLiveData<Boolean> getIsUpgradingLiveData() {
        if (isUpgradingLiveData == null) {
            // No model listener feeds this flag; only the listener wrapper in startOTA sets it.
            isUpgradingLiveData = new MutableLiveData<>();
        }
        return isUpgradingLiveData;
    }

    public MutableLiveData<String> getCurrentVersionLiveData() {
        if (currentVersionLiveData == null) {
            currentVersionLiveData = new MutableLiveData<>();
            model.setCurrentVersionListener(version -> currentVersionLiveData.postValue(version));
        }
        return currentVersionLiveData;
    }

    public MutableLiveData<String> getCloudVersionLiveData() {
        if (cloudVersionLiveData == null) {
            cloudVersionLiveData = new MutableLiveData<>();
            model.setCloudVersionListener(version -> cloudVersionLiveData.postValue(version));
        }
        return cloudVersionLiveData;
    }

    public MutableLiveData<ProductInfo> getProductInfoLiveData() {
        if (productInfoLiveData == null) {
            productInfoLiveData = new MutableLiveData<>();
            model.setProductInfoListener(info -> productInfoLiveData.postValue(info));
        }
        return productInfoLiveData;
    }

    /**
     * 获取OTA信息
     */
    public void getOtaInfo() {
        model.getOtaInfo();
    }

    /**
     * 是否需要升级
     *
     * @return true 需要升级 false 不需要升级
     */
    public boolean isNeedUpgrade() {
        return model.isNeedUpgrade();
    }

    /**
     * 版本信息是否完整 当前版本和云端版本信息都不为空
     */
    public boolean isVersionReady() {
        // Returns false until both version getters have been called and each has received a value.
        return currentVersionLiveData != null && currentVersionLiveData.getValue() != null
                && cloudVersionLiveData != null && cloudVersionLiveData.getValue() != null;
    }

    /**
     * 开始升级
     */
    public void startOTA(WqFirmwareUpgradeModel.IUpgradeListener listener) {
        // The caller's listener is wrapped so that every outcome also updates isUpgrading. Start
        // sets the flag after telling the caller. Success and pause clear it before telling the
        // caller, and fail clears it after. Progress leaves it unchanged.
        model.startOTA(new WqFirmwareUpgradeModel.IUpgradeListener() {
            @Override
            public void onStart() {
                listener.onStart();
                getIsUpgradingLiveData().postValue(true);
            }

            @Override
            public void onProgress(int percent) {
                listener.onProgress(percent);
            }

            @Override
            public void onSuccess() {
                getIsUpgradingLiveData().postValue(false);
                listener.onSuccess();
            }

            @Override
            public void onFail(UpgradeError error) {
                listener.onFail(error);
                getIsUpgradingLiveData().postValue(false);
            }

            @Override
            public void onPause(String msg, int retryNum) {
                // A pause counts as not upgrading; the retry count goes to the caller, who can
                // pass it to upgradeContinue.
                getIsUpgradingLiveData().postValue(false);
                listener.onPause(msg, retryNum);
            }
        });
    }

    /**
     * 结束升级
     */
    public void abortOTA() {
        model.abortOTA();
    }

    public void connectSpp() {
        model.connectSpp();
    }

    public void upgradeContinue(int retryNum) {
        // Resumes a paused upgrade with the given retry count.
        model.upgradeContinue(retryNum);
    }

    public void cancelUpgrade() {
        model.cancelUpgrade();
    }
}
