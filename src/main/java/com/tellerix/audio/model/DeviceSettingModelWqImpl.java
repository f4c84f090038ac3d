/*
 * Collects firmware update details for a device driven over BLE through the BleManager singleton.
 * The constructor registers a BLE event listener and onClean must remove it. getOtaInfo writes a
 * firmware-version command and starts a product-info HTTP call. The device's reply later arrives
 * through the listener and is turned into an x.y.z string. Both paths fill one shared OtaInfo and
 * notify independently, so the listener may be called twice per request in either order.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;

import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.BleServiceType;
import com.tellerix.audio.constant.BleSleepCommand;
import com.tellerix.audio.constant.CommonMsg;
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

public class DeviceSettingModelWqImpl implements DeviceSettingModel {

    private static final String TAG = "DeviceSettingModelWqImpl";

    private DeviceSettingModelWqImpl.IDataCallback<OtaInfo> otaInfoCallback;
    /**
     * Shared between the BLE listener thread and the HTTP callback, and reused for every
     * notification.
     */
    private final OtaInfo otaInfo = new OtaInfo();

    public DeviceSettingModelWqImpl() {
        // bleEventListener is declared further down, but field initializers run before the
        // constructor body, so it is already non-null here.
        BleManager.getInstance().addBleEventListener(bleEventListener);
    }

    @Override
    public void onClean() {
        // Each instance stays registered, and keeps receiving every BLE notification, until this
        // is called.
        BleManager.getInstance().removeBleEventListener(bleEventListener);
    }

    @Override
    public void setOtaInfoListener(DeviceSettingModelWqImpl.IDataCallback<OtaInfo> callBack) {
        this.otaInfoCallback = callBack;
    }

    @Override
    public void getOtaInfo() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        // With no product, neither the BLE command nor the HTTP call is made.
        if (null == product) return;

        // No reply is awaited here; the version is parsed in bleEventListener when the device
        // answers.
        BleManager.getInstance().writeCommonData(BleSleepCommand.getFirmwareVersion());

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

    /**
     * Sees every BLE notification, not only replies to this model's command, and acts only on the
     * firmware-version command ID.
     */
    private final BleManager.IBleEventListener bleEventListener = new BleManager.IBleEventListener() {
        @Override
        public void onBleDataNotify(BluetoothDevice device, BleServiceType bleServiceType, byte[] data) {
            super.onBleDataNotify(device, bleServiceType, data);
            // The raw bytes are wrapped so that the command ID and payload can be read apart.
            CommonMsg msg = new CommonMsg(data);
            byte[] value = msg.getData();
            // Empty payloads are ignored for every command.
            if(value.length == 0) return;

            // Other command IDs match no case and are ignored.
            switch (msg.getCommandId()){
                case BleSleepCommand.COMMAND_ID_FIRMWARE_VERSION:
                    // At least four bytes are needed; byte 0 is skipped, so a payload {0x00, 0x01,
                    // 0x02, 0x03} yields "1.2.3".
                    if(value.length < 4) return;
                    StringBuffer stringBuffer = new StringBuffer()
                            .append(value[1])
                            .append('.')
                            .append(value[2])
                            .append('.')
                            .append(value[3]);

                    otaInfo.setVersion(stringBuffer.toString());
                    notifyOtaInfo(otaInfo);
            }

        }
    };

    private void notifyOtaInfo(OtaInfo otaInfo) {
        // Without a listener the result is discarded.
        if (null == otaInfoCallback) return;

        otaInfoCallback.onResult(otaInfo);
    }
}
