/*
 * Collects firmware update details for a device managed by the RCSP controller. getOtaInfo makes
 * one product-info HTTP call, and only when that succeeds does it read the in-use device's version
 * from DeviceStatusManager. It then fills the shared OtaInfo and notifies the single listener
 * once. onClean releases nothing.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.data.response.FirmwareFile;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.data.response.ProductInfoResponse;
import com.tellerix.audio.manager.DeviceManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.selviro.lib.util.LogUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingModelImpl implements DeviceSettingModel {

    private static final String TAG = "DeviceSettingModelImpl";
    /**
     * The singleton is cached, but the in-use device is asked for on each query, so the version
     * follows whichever device is active when the response arrives.
     */
    private final RCSPController controller;

    private DeviceSettingModelImpl.IDataCallback<OtaInfo> otaInfoCallback;
    /**
     * Reused for every notification; each call overwrites all four fields.
     */
    private final OtaInfo otaInfo = new OtaInfo();

    public DeviceSettingModelImpl() {
        controller = RCSPController.getInstance();
    }

    @Override
    public void setOtaInfoListener(DeviceSettingModelImpl.IDataCallback<OtaInfo> callBack) {
        this.otaInfoCallback = callBack;
    }

    @Override
    public void getOtaInfo() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (null == product) return;
        WookApi.create().getProductInfo(String.valueOf(product.getProductId())).enqueue(new Callback<ProductInfoResponse>() {
            @Override
            public void onResponse(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                if(!response.isSuccessful()) return;
                ProductInfoResponse body = response.body();
                if(null==body) return;
                if(body.getErrorCode()!=0) return;

                LogUtil.info(TAG, "getProductInfo "+body);

                ProductInfo data = body.getData();

                //处理固件文件链接
                List<FirmwareFile> firmwareList = data.getFirmwareList();
                String firmwareUrl = null;
                // A URL is kept only when exactly one firmware file is listed; otherwise null is
                // stored.
                if(null != firmwareList && firmwareList.size() == 1){
                    FirmwareFile firmwareFile = firmwareList.get(0);
                    firmwareUrl = firmwareFile.getUrl();
                }

                // The current version is read only after a successful response, so a failed or
                // non-zero-error reply leaves it unset too.
                otaInfo.setVersion(getNowFirmwareVersion());
                otaInfo.setFirmwareFileUrl(firmwareUrl);
                otaInfo.setUpgradableVersion(data.getFirmwareVersion());//可升级版本

                //处理固件升级描述
                otaInfo.setFirmwareUpgradeDesc(data.getFirmwareUpdateDesc());

                notifyOtaInfo(otaInfo);
            }

            @Override
            public void onFailure(Call<ProductInfoResponse> call, Throwable t) {
                LogUtil.info(TAG, "getProductInfo error = "+t);
            }
        });

    }

    private String getNowFirmwareVersion(){
        String versionName = DeviceStatusManager.getInstance().getDeviceInfo(controller.getUsingDevice())
                .getVersionName();
        LogUtil.info(TAG, "getFirmwareVersion = " + versionName);
        // A null version name becomes an empty string, so the stored version is never null from
        // this path.
        if(null == versionName) return "";
        // Drops everything up to and including the first dot, e.g. "a.1.0" becomes "1.0"; with no
        // dot indexOf gives -1, so substring(0) returns the whole name.
        return versionName.substring(versionName.indexOf(".") + 1);
    }

    private void notifyOtaInfo(OtaInfo otaInfo) {
        // Without a listener the result is discarded.
        if (null == otaInfoCallback) return;

        otaInfoCallback.onResult(otaInfo);
    }

    @Override
    public void onClean() {
    }
}
