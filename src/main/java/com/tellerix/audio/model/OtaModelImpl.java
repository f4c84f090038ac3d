package com.tellerix.audio.model;

import android.content.Context;
import android.content.res.AssetManager;

import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.OtaManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OtaModelImpl implements OtaModel {

    private static final String TAG = "OtaModelImpl";
    private final RCSPController controller = RCSPController.getInstance();
    private final OtaManager otaManager;

    private final OtaInfo otaInfo;

    private IDataCallBack<String> couldVersionCallBack;

    public OtaModelImpl() {
        otaManager = new OtaManager(ContextUtil.getAppContext());
        otaInfo = new OtaInfo();
    }

    @Override
    public String getVersionName() {
        String firmwareVersion = DeviceStatusManager.getInstance().getDeviceInfo(controller.getUsingDevice())
                .getVersionName();
        LogUtil.info(TAG, "getFirmwareVersion = " + firmwareVersion);
        if (firmwareVersion == null) return "";
        // Drops everything up to and including the first dot, so "1.2.3" becomes "2.3". With no
        // dot, indexOf returns -1 and the whole string is returned.
        return firmwareVersion.substring(firmwareVersion.indexOf(".") + 1);
    }

    @Override
    public void setUpgradableVersionName(IDataCallBack<String> callBack) {
        couldVersionCallBack = callBack;
    }

    @Override
    public void getCouldUpgradeInfo() {
        DeviceManager.getInstance().getCurrentProduct();
    }

    @Override
    public String getDeviceName() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        // Returns an empty name, or image id 0 below, when there is no current device.
        if (deviceInfo == null) return "";
        return deviceInfo.getDeviceName();
    }

    @Override
    public int getDeviceImageRes() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null) return 0;
        return deviceInfo.getImageResId();
    }

    @Override
    public void startOta(IUpgradeCallback callback) {
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        // With no current product, nothing is configured or started and the callback is told the
        // device is not connected.
        if (currentProduct == null) {
            callback.onError(new BaseError(BaseError.ERR_NOT_CONNECTED, "device not connected"));
            return;
        }
        // The firmware is copied out of assets on every start. An empty path from getUpgradeFile
        // is passed on as it is.
        otaManager.configureOTA(getUpgradeFile());
        otaManager.startOTA(callback);
    }

    @Override
    public void cancelOta() {
        otaManager.cancelOTA();
    }

    @Override
    public void onClean() {
        otaManager.release();
    }

    /**
     * Copies the bundled asset update_<productId>.ufw into the app files directory and returns
     * that path. An earlier copy is overwritten. Returns "" when there is no device, the product
     * id is unknown or the file can't be copied.
     */
    private String getUpgradeFile() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null) return "";
        Product product = Product.getProductById(deviceInfo.getProductId());
        if (product == null) return "";

        // 获取应用的 files 目录
        File destinationFile = new File(ContextUtil.getAppContext().getFilesDir(), "update_" + product.getProductId() + ".ufw");

        // 将资源文件的内容复制到目标文件
        // openFileOutput takes a bare file name, so only the name is passed; it resolves to
        // the same files directory as destinationFile.
        try (OutputStream outputStream = ContextUtil.getAppContext().openFileOutput(destinationFile.getName(), Context.MODE_PRIVATE);
             InputStream inputStream = ContextUtil.getAppContext().getAssets().open("update_" + product.getProductId() + ".ufw", AssetManager.ACCESS_BUFFER)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // Without the bundled file, "" goes on to the upgrade, which reports the file error.
            return "";
        }

        return destinationFile.getPath();
    }
}
