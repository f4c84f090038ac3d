/*
 * Collects firmware update details for a device reached through the YSLink device client.
 * getOtaInfo starts two independent asynchronous requests: a device firmware-info query that sets
 * the current version, and a product-info HTTP call that sets the upgradable version, download URL
 * and description. Each writes into the shared OtaInfo and notifies the listener on its own, so
 * results may arrive in either order and the first may be partial. onClean releases nothing.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.data.response.FirmwareFile;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.data.response.ProductInfoResponse;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.device.api.DeviceClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingModelYsImpl implements DeviceSettingModel {

    private static final String TAG = "DeviceSettingModelYsImpl";

    private final DeviceClient device;
    private DeviceSettingModelYsImpl.IDataCallback<OtaInfo> otaInfoCallback;
    private final OtaInfo otaInfo = new OtaInfo();

    public DeviceSettingModelYsImpl() {
        // The client is taken once at construction and reused for every query.
        device = YSLink.get().device();
    }

    @Override
    public void setOtaInfoListener(DeviceSettingModelYsImpl.IDataCallback<OtaInfo> callBack) {
        this.otaInfoCallback = callBack;
    }

    @Override
    public void getOtaInfo() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        // With no product, neither the device query nor the HTTP call is made.
        if (null == product) return;

        device.getFirmwareInfo().onResult(firmwareInfo -> {
            // A null result leaves the stored version unchanged and sends no notification.
            if(null == firmwareInfo) return;
            String versionControl = firmwareInfo.getVersionControl();
            // The version-control string is stored as given, with no reformatting.
            otaInfo.setVersion(versionControl);
            notifyOtaInfo(otaInfo);

        }, null);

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

    private void notifyOtaInfo(OtaInfo otaInfo) {
        // Without a listener the result is discarded.
        if (null == otaInfoCallback) return;

        otaInfoCallback.onResult(otaInfo);
    }

    @Override
    public void onClean() {
    }
}
