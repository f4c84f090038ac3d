/*
 * Runs a firmware upgrade through the RCSP controller and an app-level OtaManager that works from
 * a file path. getOtaInfo fetches the latest firmware record from the cloud, adds the device's
 * current version name, stores everything in one OtaInfo and passes it to the info listener.
 * startOta checks that OtaInfo, downloads the file and gives its path to startOTA. startOTA then
 * turns the manager's upgrade callbacks into IUpgradeListener calls.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.data.response.FirmwareFile;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.data.response.ProductInfoResponse;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.OtaManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.DownloadUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BtUpgradeModelJLImpl implements BtUpgradeModel {
    public static final String TAG = "BtUpgradeModelJLImpl";

    /**
     * Created with the application context and released in onClean; it is final, so after onClean
     * this instance cannot run another upgrade.
     */
    private final OtaManager otaManager;
    private final RCSPController controller;
    /**
     * Filled only by getOtaInfo and read by startOta, so an upgrade can start only after a
     * successful cloud response.
     */
    private final OtaInfo otaInfo;
    private IDataCallback<OtaInfo> otaInfoCallback;
    private IUpgradeListener upgradeListener;

    public BtUpgradeModelJLImpl(){
        otaManager = new OtaManager(ContextUtil.getAppContext());
        controller = RCSPController.getInstance();
        //存储更新信息
        otaInfo = new OtaInfo();
    }

    @Override
    public void onClean() {
        otaManager.release();
    }

    /**
     * Unlike the other device path, no device info request is sent; the current version is read
     * from DeviceStatusManager while the cloud response is handled.
     */
    @Override
    public void getOtaInfo() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }

        String productId = String.valueOf(product.getProductId());
        //获取云端最新的固件信息
        WookApi.create().getProductInfo(productId).enqueue(new Callback<ProductInfoResponse>() {
            @Override
            public void onResponse(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                if (response.isSuccessful()) {
                    ProductInfoResponse productInfoResponse = response.body();
                    if (productInfoResponse == null) return;
                    if (productInfoResponse.getErrorCode() == 0) {
                        LogUtil.info(TAG, "getProductInfo " + productInfoResponse);
                        ProductInfo info = productInfoResponse.getData();

                        List<FirmwareFile> firmwareList = info.getFirmwareList();
                        // A URL is used only when the list has exactly one file; otherwise it is
                        // null and startOta fails with UPGRADE_INFO_ERROR.
                        String fileUrl = (firmwareList != null && firmwareList.size() == 1)
                                ? firmwareList.get(0).getUrl() : null;

                        // Read when the response arrives, so the current version reflects the
                        // device in use at that moment.
                        otaInfo.setVersion(getNowFirmwareVersion());
                        otaInfo.setFirmwareFileUrl(fileUrl);
                        otaInfo.setUpgradableVersion(info.getFirmwareVersion());
                        otaInfo.setFirmwareUpgradeDesc(info.getFirmwareUpdateDesc());
                        notifyOtaInfo(otaInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductInfoResponse> call, Throwable t) {
                LogUtil.info(TAG, "getProductInfo error = " + t);
            }
        });
    }

    @Override
    public void setOtaInfoListener(IDataCallback<OtaInfo> callBack) {
        this.otaInfoCallback = callBack;
    }

    /**
     * Follows the same order of checks as the other path but has no music-playing check, and every
     * download failure is reported as DOWNLOAD_FILE_ERROR.
     */
    @Override
    public void startOta(IUpgradeListener callback) {
        if (callback == null) {
            return;
        }
        this.upgradeListener = callback;
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            upgradeListener.onFail(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }

        String targetVersion = otaInfo.getUpgradableVersion();
        String fileUrl = otaInfo.getFirmwareFileUrl();
        if (StringUtil.isNullOrEmpty(targetVersion) || StringUtil.isNullOrEmpty(fileUrl)) {
            upgradeListener.onFail(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }

        // The file name is built from product name, product id and target version in an English
        // locale, for example firmware_upgrade_Buds_12_1.0.3.
        String fileName = String.format(Locale.ENGLISH, "firmware_upgrade_%s_%s_%s",
                product.getProductName(),
                product.getProductId(),
                targetVersion);

        //下载
        WookApi.create().downloadFile(fileUrl)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        LogUtil.info(TAG, "downloadUpgradeFile code = " + response.code());
                        if (response.isSuccessful()) {
                            DownloadUtil.saveNetworkFile(fileName, response, new DownloadUtil.DownloadListener() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onProgress(int percent) {
                                }

                                @Override
                                public void onFinish(File path) {
                                    LogUtil.info(TAG, "upgradeData len = " + path.length());
                                    // The file is passed by path and is not read into memory here;
                                    // OtaManager reads it itself.
                                    startOTA(path, callback);
                                }

                                @Override
                                public void onFailure() {
                                    upgradeListener.onFail(UpgradeError.DOWNLOAD_FILE_ERROR); //下载文件错误
                                }
                            });
                        } else {
                            upgradeListener.onFail(UpgradeError.DOWNLOAD_FILE_ERROR); //下载文件错误
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        upgradeListener.onFail(UpgradeError.DOWNLOAD_FILE_ERROR); //下载文件错误
                    }
                });
    }

    /**
     * Configures the manager with the file path, then starts the upgrade; every callback goes
     * straight to the given listener, not to the upgradeListener field.
     */
    private void startOTA(File file, IUpgradeListener callback){
        otaManager.configureOTA(file.getPath());
        otaManager.startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                LogUtil.debug(TAG, "onStartOTA");
                callback.onStart();
            }

            @Override
            public void onNeedReconnect(String address, boolean isNeedReconnect) {
            }

            @Override
            public void onProgress(int type, float progress) {
                // The float percentage is rounded to the nearest int, for example 45.6 becomes 46;
                // type is only logged.
                int value = Math.round(progress);
                callback.onProgress(value);
                LogUtil.debug(TAG, "onProgress "+type+" "+value);
            }

            // A normal stop is reported as success, while cancel and error below are both reported
            // as UPGRADE_ERROR.
            @Override
            public void onStopOTA() {
                LogUtil.debug(TAG, "onStopOTA");
                callback.onSuccess();
            }

            @Override
            public void onCancelOTA() {
                LogUtil.debug(TAG, "onCancelOTA");
                callback.onFail(UpgradeError.UPGRADE_ERROR);
            }

            @Override
            public void onError(BaseError error) {
                LogUtil.debug(TAG, "onError "+error);
                callback.onFail(UpgradeError.UPGRADE_ERROR);
            }
        });
    }

    /**
     * Delegates to the manager; the listener then hears about it through onCancelOTA as
     * UPGRADE_ERROR.
     */
    @Override
    public void cancelOta() {
        otaManager.cancelOTA();
    }

    private String getNowFirmwareVersion() {
        String ver = DeviceStatusManager.getInstance().getDeviceInfo(controller.getUsingDevice())
                .getVersionName();
        LogUtil.info(TAG,"getFirmwareVersion = "+ver);
        if(ver==null) return "";
        return ver.substring(ver.indexOf(".") + 1);
    }

    private void notifyOtaInfo(OtaInfo otaInfo){
        if(this.otaInfoCallback==null) return;
        this.otaInfoCallback.onResult(otaInfo);
    }
}
