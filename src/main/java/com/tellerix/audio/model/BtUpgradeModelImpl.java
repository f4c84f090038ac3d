/*
 * Runs a firmware upgrade for the connected device over the DeviceManager's communication link,
 * using the vendor OtaManager. The constructor wires OtaManager to the link, registers the OTA
 * notification and response handlers, and starts watching the device's firmware version and
 * battery level. getOtaInfo and the firmware-version observer both fill one shared OtaInfo, and
 * each update is pushed to the registered info listener. startOta reads the cloud version and file
 * URL from that OtaInfo, so getOtaInfo must have finished first. It then downloads the file, hands
 * the bytes to OtaManager, and relays OtaManager's events to the IUpgradeListener.
 */
package com.tellerix.audio.model;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.bluetrum.devicemanager.DefaultDeviceCommManager;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.bluetrum.devicemanager.models.DevicePower;
import com.bluetrum.fota.OtaManager;
import com.bluetrum.fota.cmd.notification.OtaStateNotificationCallable;
import com.bluetrum.fota.cmd.response.OtaInfoResponseCallable;
import com.bluetrum.utils.FileUtils;
import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.bluetrum.BluetrumDevice;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.data.response.FirmwareFile;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.data.response.ProductInfoResponse;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.DownloadUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BtUpgradeModelImpl implements BtUpgradeModel {

    private static final String TAG = "BtUpgradeModelImpl";
    /**
     * Main-thread handler, used to attach the LiveData observers from the constructor whatever
     * thread builds this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //存储更新信息
    private IDataCallback<OtaInfo> otaInfoCallback;
    /**
     * Shared upgrade state: the device firmware observer writes the current version, and the cloud
     * response writes the target version, file URL and description.
     */
    private final OtaInfo otaInfo = new OtaInfo();

    /**
     * Filled from device power updates; only isEnoughPower reads it.
     */
    private final BatteryInfo batteryInfo = new BatteryInfo();

    /**
     * Set by startOta and kept after it returns, so OtaManager events that arrive later still
     * reach the caller that started the upgrade.
     */
    private IUpgradeListener upgradeListener;

    private Observer<Integer> firmwareVersionObserver = this::dealFirmwareVersion;
    private Observer<DevicePower> devicePowerObserver = this::dealDevicePower;

    /**
     * Turns OtaManager's lifecycle events into IUpgradeListener calls; each forward checks for
     * null because events can arrive before startOta has set a listener.
     */
    private final OtaManager.EventListener eventListener = new OtaManager.EventListener() {

        @Override
        public void onOtaAllowUpdate(boolean isAllowUpdate) {
            LogUtil.info(TAG, "onOtaAllowUpdate "+isAllowUpdate);
            // prepareToUpdate leads here; a refusal from the device ends the upgrade with
            // UPGRADE_ERROR, and the transfer is never started.
            if (!isAllowUpdate) {
                if (upgradeListener != null)
                    upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                return;
            }
            mOtaManager.startOTA();
        }

        @Override
        public void onOtaStart() {
            LogUtil.info(TAG, "onOtaStart");
            if (upgradeListener != null)
                upgradeListener.onStart();
        }

        @Override
        public void onOtaProgress(int progress) {
            LogUtil.info(TAG, "onOtaProgress "+progress);
            if (upgradeListener != null)
                upgradeListener.onProgress(progress);
        }

        @Override
        public void onOtaFinish() {
            LogUtil.info(TAG, "onOtaFinish");
            if (upgradeListener != null)
                upgradeListener.onSuccess();
        }

        @Override
        public void onOtaPause() {
            LogUtil.info(TAG, "onOtaPause");
        }

        @Override
        public void onOtaContinue() {
            LogUtil.info(TAG, "onOtaContinue");
        }

        @Override
        public void onOtaError(int error) {
            LogUtil.info(TAG, "onOtaError");
            if (upgradeListener != null)
                upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
        }
    };

    /**
     * Taken once from DeviceManager and may be null; every use in this class checks for null
     * first.
     */
    private final DefaultDeviceCommManager mDeviceCommManager;
    private final OtaManager mOtaManager;

    public BtUpgradeModelImpl() {
        mDeviceCommManager = DeviceManager.getInstance().getDeviceCommManager();

        // OtaManager sends its packets through this delegate, and each send is dropped silently
        // when there is no communication manager.
        mOtaManager = new OtaManager(new OtaManager.RequestDelegate() {
            @Override
            public void sendRequest(Request request) {
                if (mDeviceCommManager == null) {
                    return;
                }
                mDeviceCommManager.sendRequest(request);
            }

            @Override
            public void sendRequest(Request request, DeviceCommManager.RequestCallback callback) {
                if (mDeviceCommManager == null) {
                    return;
                }
                mDeviceCommManager.sendRequest(request, callback);
            }
        }, eventListener);

        // Without a link the object stays unregistered and unobserved, but mOtaManager is still
        // created, so onClean and cancelOta can still call it.
        if (mDeviceCommManager == null) {
            return;
        }

        BluetrumDevice bluetrumDevice = DeviceManager.getInstance().getBluetrumDevice();
        if (bluetrumDevice != null) {
            mOtaManager.setRetryCallback(new OtaManager.RetryCallback() {
                @Override
                public void beforeRetryCallback() {
                    bluetrumDevice
                            .setSppSendInterval(bluetrumDevice.getSppSendInterval() + 1);
                }
            });
        }

        // OTA state notifications go to mOtaManager, and OTA info responses go to their callable;
        // onClean unregisters these same two command codes.
        mDeviceCommManager.registerNotificationCallback((byte) -93,
                OtaStateNotificationCallable.class, mOtaManager);
        mDeviceCommManager.registerResponseCallable((byte) -96,
                OtaInfoResponseCallable.class);

        // LiveData.observeForever must run on the main thread, so the call is posted to the main
        // looper; the observers stay attached until onClean removes them.
        handler.post(()->{
            mDeviceCommManager.getDeviceFirmwareVersion().observeForever(firmwareVersionObserver);
            mDeviceCommManager.getDevicePower().observeForever(devicePowerObserver);
        });

    }

    /**
     * Detaches both observers and unregisters the OTA handlers so this instance stops getting
     * device events, then resets OtaManager to end any transfer in progress.
     */
    @Override
    public void onClean() {
        if (mDeviceCommManager != null) {
            mDeviceCommManager.getDevicePower().removeObserver(devicePowerObserver);
            mDeviceCommManager.getDeviceFirmwareVersion().removeObserver(firmwareVersionObserver);

            mDeviceCommManager.unregisterResponseCallable((byte) -96);
            mDeviceCommManager.unregisterNotificationCallback((byte) -93);
        }

        mOtaManager.reset();
    }

    /**
     * 处理设备固件版本
     */
    private void dealFirmwareVersion(Integer info) {
        LogUtil.info(TAG, "firmware version = " + info);
        // A null version is ignored, so the last parsed version stays in otaInfo.
        if (info == null) return;
        otaInfo.setVersion(parseVersion(info));
        notifyOtaInfo(otaInfo);
    }

    /**
     * Asks the device for two info types, which feeds the observers, then fetches the product's
     * latest firmware record from the cloud; with no current product only the device requests are
     * sent.
     */
    @Override
    public void getOtaInfo() {
        DeviceCommManager deviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
        if (deviceCommManager == null) {
            return;
        }
        deviceCommManager.sendRequest(new DeviceInfoRequest((byte) 1));
        deviceCommManager.sendRequest(new DeviceInfoRequest((byte) 2));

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
                    // Only errorCode 0 counts as success; any other code, an empty body or a
                    // network failure leaves otaInfo unchanged and tells no listener.
                    if (productInfoResponse.getErrorCode() == 0) {
                        LogUtil.info(TAG, "getProductInfo " + productInfoResponse);
                        ProductInfo info = productInfoResponse.getData();

                        List<FirmwareFile> firmwareList = info.getFirmwareList();
                        // A URL is kept only when exactly one firmware file is listed; with zero
                        // or several files it becomes null, and startOta then fails with
                        // UPGRADE_INFO_ERROR.
                        String fileUrl = (firmwareList != null && firmwareList.size() == 1)
                                ? firmwareList.get(0).getUrl() : null;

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
     * Checks run in a fixed order before anything is downloaded: a null callback returns silently,
     * then a missing product, music playing, or a missing target version or URL each fail at once.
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

        if (isMusicActive()) {
            upgradeListener.onFail(UpgradeError.IS_PLAYING);
            return;
        }

        String targetVersion = otaInfo.getUpgradableVersion();
        String fileUrl = otaInfo.getFirmwareFileUrl();
        if (StringUtil.isNullOrEmpty(targetVersion) || StringUtil.isNullOrEmpty(fileUrl)) {
            upgradeListener.onFail(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }

        // Gives an English-locale name such as firmware_upgrade_Buds_12_1.0.3, so each product and
        // version gets its own file.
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
                        // A non-2xx HTTP status and a transport failure both end as
                        // DOWNLOAD_FILE_ERROR; only a successful body is saved to disk.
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
                                    byte[] upgradeData;
                                    try {
                                        // The whole firmware image is read into memory, because
                                        // OtaManager takes the data as a byte array and not as a
                                        // file.
                                        upgradeData = FileUtils.readFile(path.getAbsolutePath());
                                    } catch (IOException e) {
                                        upgradeListener.onFail(UpgradeError.DOWNLOAD_FILE_ERROR); //下载文件错误
                                        return;
                                    }
                                    LogUtil.info(TAG, "upgradeData len = " + upgradeData.length);
                                    // The packet size is the link's largest payload;
                                    // prepareToUpdate then asks the device for permission, and the
                                    // upgrade carries on in onOtaAllowUpdate.
                                    mOtaManager.setOtaData(upgradeData);
                                    mOtaManager.setPacketSize(mDeviceCommManager.getMaxPayloadSize());
                                    mOtaManager.prepareToUpdate();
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
     * Only resets OtaManager, and no listener callback is made, so the caller must update its own
     * state after cancelling.
     */
    @Override
    public void cancelOta() {
        mOtaManager.reset();
    }

    /**
     * True only when both earbuds report at least 40; the case battery is not checked.
     */
    private boolean isEnoughPower() {
        return batteryInfo.getLeftBattery() >= 40 && batteryInfo.getRightBattery() >= 40;
    }

    /**
     * 解析版本号
     *
     * @param versionCode 版本号
     * @return 版本字符串 1.0.1
     */
    private String parseVersion(int versionCode) {
        // The version packs three bytes into one int, for example 0x010203 (66051) gives 1.2.3;
        // any bits above bit 23 are dropped.
        int major = (versionCode >> 16) & 0xFF;
        int minor = (versionCode >> 8) & 0xFF;
        int revision = versionCode & 0xFF;

        return major + "." + minor + "." + revision;
    }

    /**
     * 通知获取OTA信息
     *
     * @param otaInfo OTA信息
     */
    private void notifyOtaInfo(OtaInfo otaInfo) {
        if (this.otaInfoCallback == null) return;
        this.otaInfoCallback.onResult(otaInfo);
    }

    /**
     * 处理电池信息
     *
     * @param info 电池信息
     */
    private void dealDevicePower(DevicePower info) {
        LogUtil.info(TAG, "DevicePower " + info);
        if (info == null) return;

        // Left and right are read without null checks, while the case power may be null, so on a
        // null case only the case fields keep their earlier values.
        batteryInfo.setLeftBattery(info.getLeftSidePower().getPowerLevel());
        batteryInfo.setLeftCharging(info.getLeftSidePower().isCharging());

        batteryInfo.setRightBattery(info.getRightSidePower().getPowerLevel());
        batteryInfo.setRightCharging(info.getRightSidePower().isCharging());

        if (info.getCasePower() == null) return;
        batteryInfo.setCaseBattery(info.getCasePower().getPowerLevel());
        batteryInfo.setCaseCharging(info.getCasePower().isCharging());
    }

    /**
     * Counts as active only when the system AudioManager reports music playing; a missing
     * AudioManager counts as not playing.
     */
    private boolean isMusicActive() {
        AudioManager audioManager = (AudioManager) ContextUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isMusicActive();
    }
}
