/*
 * Collects firmware update details for a device reached through DefaultDeviceCommManager and hands
 * them to one registered listener. The current version comes from a firmware-version LiveData
 * observed for this object's lifetime, and is formatted from the low three bytes of an int. The
 * upgradable version, download URL and description come from a product-info HTTP call. Both paths
 * write into the same OtaInfo and notify separately, so one getOtaInfo call can reach the listener
 * twice, each time with only part of the fields filled. onClean must be called to detach the
 * observer.
 */
package com.tellerix.audio.model;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.bluetrum.devicemanager.DefaultDeviceCommManager;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.data.response.FirmwareFile;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.data.response.ProductInfoResponse;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.LogUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingModelBTImpl implements DeviceSettingModel {

    private static final String TAG = "DeviceSettingModelBTImpl";

    /**
     * observeForever must run on the main thread, so registration is posted here rather than run
     * in whatever thread builds this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private IDataCallback<OtaInfo> otaInfoCallback;
    /**
     * One instance is reused and passed to every notification, so a listener that keeps it will
     * see later writes from either path.
     */
    private final OtaInfo otaInfo = new OtaInfo();

    private final DefaultDeviceCommManager mDeviceCommManager;
    /**
     * Kept in a field so that onClean can pass the very same instance to removeObserver, since a
     * fresh method reference would be a different object and would not be found.
     */
    private Observer<Integer> firmwareVersionObserver = this::dealFirmwareVersion;

    public DeviceSettingModelBTImpl() {
        mDeviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
        // Without a manager at construction no observer is registered, and onClean returns on the
        // same null check.
        if (null == mDeviceCommManager) return;

        //切换到主线程注册观察
        handler.post(() -> {
            //观察固件版本,主要用于OTA升级.
            mDeviceCommManager.getDeviceFirmwareVersion().observeForever(firmwareVersionObserver);
        });
    }

    private void dealFirmwareVersion(Integer firmwareVersion) {
        LogUtil.info(TAG, "firmware version = " + firmwareVersion);
        // Null emissions are logged but leave the stored version unchanged and send no
        // notification.
        if (null == firmwareVersion) return;

        otaInfo.setVersion(parseVersion(firmwareVersion));
        notifyOtaInfo(otaInfo);
    }

    @Override
    public void onClean() {
        if (null == mDeviceCommManager) return;
        mDeviceCommManager.getDeviceFirmwareVersion().removeObserver(firmwareVersionObserver);
    }

    @Override
    public void setOtaInfoListener(IDataCallback<OtaInfo> callBack) {
        this.otaInfoCallback = callBack;
    }

    @Override
    public void getOtaInfo() {
        // The manager is looked up again rather than taken from the field, so a request can still
        // go out if one exists now.
        DeviceCommManager manager = DeviceManager.getInstance().getDeviceCommManager();
        if (null == manager) return;

        // The reply is not read here; the current version reaches otaInfo only through
        // firmwareVersionObserver.
        manager.sendRequest(new DeviceInfoRequest((byte) 0x02));

        Product product = DeviceManager.getInstance().getCurrentProduct();
        // The device request above has already been sent even when there is no product and the
        // HTTP call is skipped.
        if (null == product) return;
        WookApi.create().getProductInfo(String.valueOf(product.getProductId())).enqueue(new Callback<ProductInfoResponse>() {
            @Override
            public void onResponse(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                if (!response.isSuccessful()) return;
                ProductInfoResponse body = response.body();
                if (null == body) return;
                if (body.getErrorCode() != 0) return;

                LogUtil.info(TAG, "getProductInfo " + body);

                ProductInfo data = body.getData();

                //处理固件文件链接
                List<FirmwareFile> firmwareList = data.getFirmwareList();
                String firmwareUrl = null;
                // A URL is kept only when exactly one firmware file is listed; zero or several
                // files store null, replacing any URL from an earlier call.
                if (null != firmwareList && firmwareList.size() == 1) {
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
                LogUtil.info(TAG, "getProductInfo error = " + t);
            }
        });

    }

    /**
     * 将设备版本号按字节解析为 x.y.z (取低三个字节)
     */
    private String parseVersion(int deviceVersion) {
        // Shift is applied before the mask because >> binds tighter than &; e.g. 0x0A010203 gives
        // 1, 2 and 3, yielding "1.2.3" with the top byte dropped.
        int first = deviceVersion >> 16 & 0xFF;
        int second = deviceVersion >> 8 & 0xFF;
        int third = (deviceVersion & 0xFF);
        StringBuffer res = new StringBuffer();
        return res.append(first).append('.').append(second).append('.').append(third).toString();
    }

    private void notifyOtaInfo(OtaInfo otaInfo) {
        // Results that arrive before a listener is set are dropped, not queued.
        if (null == otaInfoCallback) return;

        otaInfoCallback.onResult(otaInfo);
    }

}
