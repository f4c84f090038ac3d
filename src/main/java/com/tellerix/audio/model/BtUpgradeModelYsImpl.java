/*
 * Looks up a device's firmware update and installs it over Bluetooth LE. getOtaInfo fills one
 * shared OtaInfo from two independent async sources, the device's reported version and the
 * server's product record, and notifies the listener after each. startOta reads the download URL
 * and upgradable version from that same object, downloads the file, then hands its path to the
 * lazily built OTA manager, whose callbacks are forwarded to the caller's listener. So the server
 * reply from getOtaInfo must have arrived before startOta can pass its checks. BleTransportAdapter
 * routes the OTA library's transport calls to a BleYsController.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.data.response.FirmwareFile;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.data.response.ProductInfoResponse;
import com.tellerix.audio.manager.BleYsController;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.DownloadUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.device.api.DeviceClient;
import com.selviro.lib.yslink.ota.CommonOtaManager;
import com.selviro.lib.yslink.ota.IOtaCallback;
import com.selviro.lib.yslink.ota.data.OtaUpgradeType;
import com.selviro.lib.yslink.ota.transport.IOTADataTransport;
import com.selviro.lib.yslink.ota.transport.IOtaBluetoothEventListener;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BtUpgradeModelYsImpl implements BtUpgradeModel {
    private final static String TAG = "BtUpgradeModelYsImpl";

    /**
     * Device client from the YSLink singleton, used here only to read the firmware version.
     */
    private final DeviceClient device;
    /**
     * Single mutable record shared by both lookups in getOtaInfo and read by startOta; the
     * listener always receives this same instance, not a copy.
     */
    private final OtaInfo otaInfo;
    /**
     * Null until setOtaInfoListener is called; notifyOtaInfo skips notification while it is null.
     */
    private IDataCallback<OtaInfo> otaInfoCallback;

    /**
     * Created lazily by getOtaManager and null until first access, which is why onClean and
     * cancelOta check it.
     */
    private CommonOtaManager otaManager;

    public BtUpgradeModelYsImpl() {
        device = YSLink.get().device();
        otaInfo = new OtaInfo();

        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        // With no current device the manager is not built here; getOtaManager still creates it on
        // first later use.
        if (deviceInfo == null) {
            return;
        }

        getOtaManager();
    }

    @Override
    public void onClean() {
        if (otaManager != null) {
            otaManager.release();
        }
    }

    @Override
    public void getOtaInfo() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null) {
            return;
        }

        // Two lookups start here with no ordering between them, so the listener may get the device
        // version before or after the server data.
        device.getFirmwareInfo()
                .onResult(firmwareInfo -> {
                    // A null result is ignored and the manager is not initialised from this path.
                    if (firmwareInfo != null) {
                        String currentVersion = firmwareInfo.getVersionControl();
                        otaInfo.setVersion(currentVersion);
                        notifyOtaInfo(otaInfo);

                        // The no-argument Handler posts to the looper of the thread running this
                        // callback; manager init runs 200 ms after the version has been published.
                        new Handler()
                                .postDelayed(() -> getOtaManager().init(), 200);
                    }
                }, null);

        WookApi api = WookApi.create();
        // The product id is sent as its decimal string, e.g. 1024 becomes "1024".
        Call<ProductInfoResponse> productInfo = api.getProductInfo(String.valueOf(deviceInfo.getProductId()));
        productInfo.enqueue(new Callback<ProductInfoResponse>() {
            @Override
            public void onResponse(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                if (response.isSuccessful()) {
                    ProductInfoResponse body = response.body();
                    if (body == null) {
                        return;
                    }

                    // Only error code 0 updates the info; other codes and unsuccessful HTTP
                    // replies are dropped without notifying.
                    if (body.getErrorCode() == 0) {
                        LogUtil.info(TAG, "getProductInfo " + body);
                        ProductInfo data = body.getData();

                        String firmwareUrl = null;
                        List<FirmwareFile> firmwareList = data.getFirmwareList();
                        // A URL is taken only when exactly one firmware file is listed; an empty
                        // or multi-entry list stores null, which later makes startOta fail with
                        // UPGRADE_INFO_ERROR.
                        if (firmwareList != null && firmwareList.size() == 1) {
                            firmwareUrl = firmwareList.get(0).getUrl();
                        }
                        otaInfo.setFirmwareFileUrl(firmwareUrl);
                        otaInfo.setUpgradableVersion(data.getFirmwareVersion());
                        otaInfo.setFirmwareUpgradeDesc(data.getFirmwareUpdateDesc());
                        notifyOtaInfo(otaInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductInfoResponse> call, Throwable t) {
                // Network failures are only logged; the listener is not told.
                LogUtil.info(TAG, "getProductInfo error = " + t);
            }
        });
    }

    @Override
    public void setOtaInfoListener(IDataCallback<OtaInfo> callBack) {
        otaInfoCallback = callBack;
    }

    @Override
    public void startOta(IUpgradeListener upgradeListener) {
        if (upgradeListener == null) {
            return;
        }
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            upgradeListener.onFail(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }
        // Refuses to upgrade while any music stream is active on the audio system.
        if (isMusicActive()) {
            upgradeListener.onFail(UpgradeError.IS_PLAYING);
            return;
        }

        String version = otaInfo.getUpgradableVersion();
        String downloadUrl = otaInfo.getFirmwareFileUrl();

        // Both values come from the server reply in getOtaInfo, so calling this before that reply
        // lands fails here.
        if (StringUtil.isNullOrEmpty(version) || StringUtil.isNullOrEmpty(downloadUrl)) {
            upgradeListener.onFail(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }

        // A fixed English locale keeps the name stable; e.g. product "Bud", id 7, version "1.0.3"
        // gives "firmware_upgrade_Bud_7_1.0.3".
        String fileName = String.format(Locale.ENGLISH, "firmware_upgrade_%s_%s_%s", product.getProductName(), product.getProductId(), version);
        WookApi api = WookApi.create();
        Call<ResponseBody> download = api.downloadFile(downloadUrl);
        download.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.info(TAG, "downloadUpgradeFile code = " + response.code());
                if (response.isSuccessful()) {
                    // Download start and progress are not forwarded; only the finished file or a
                    // failure reaches the listener.
                    DownloadUtil.saveNetworkFile(fileName, response, new DownloadUtil.DownloadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish(File file) {
                            // Resolves to the private File overload below, not a recursive call
                            // into this method.
                            startOta(file, upgradeListener);
                        }

                        @Override
                        public void onFailure() {
                            upgradeListener.onFail(UpgradeError.DOWNLOAD_FILE_ERROR);
                        }
                    });
                } else {
                    upgradeListener.onFail(UpgradeError.DOWNLOAD_FILE_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                upgradeListener.onFail(UpgradeError.DOWNLOAD_FILE_ERROR);
            }
        });
    }

    /**
     * Builds the manager once with the app context, the BLE adapter and the A/B upgrade type;
     * later calls return the same instance.
     */
    private CommonOtaManager getOtaManager() {
        if (otaManager == null) {
            otaManager = new CommonOtaManager(ContextUtil.getAppContext());
            otaManager.setTransport(new BleTransportAdapter(new BleYsController()));
            otaManager.setUpgradeType(OtaUpgradeType.AB_OTA);
        }
        return otaManager;
    }

    private void startOta(File file, IUpgradeListener upgradeListener) {
        // getOtaManager is called first so that the direct otaManager field uses below are
        // non-null.
        getOtaManager().setOtaFilePath(file.getPath());

        // Replaces any callback set by an earlier attempt, so only the latest listener receives
        // events.
        otaManager.setOtaCallback(new IOtaCallback() {
            @Override
            public void onStart() {
                upgradeListener.onStart();
            }

            @Override
            public void onReady(boolean b) {

            }

            @Override
            public void onProgress(int i, float v) {
                // Only the float progress is forwarded, truncated toward zero, e.g. 42.9 becomes
                // 42; the integer argument is ignored.
                upgradeListener.onProgress((int) v);
            }

            @Override
            public void onSuccess() {
                upgradeListener.onSuccess();
            }

            @Override
            public void onFailure(Throwable throwable) {
                upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
            }
        });

        // If the manager is not ready, init is started and the attempt is reported as
        // UPGRADE_ERROR at once; a new startOta call downloads the file again.
        if (otaManager.isReady()) {
            otaManager.startOTA();
        } else {
            otaManager.init();
            upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
        }
    }

    @Override
    public void cancelOta() {
        if (otaManager != null) {
            otaManager.release();
        }
    }

    private boolean isMusicActive() {
        Context context = ContextUtil.getAppContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager counts as not playing, so the upgrade is allowed.
        return (audioManager != null && audioManager.isMusicActive());
    }

    private void notifyOtaInfo(OtaInfo otaInfo) {
        if (otaInfoCallback == null) {
            return;
        }
        otaInfoCallback.onResult(otaInfo);
    }

    /**
     * Uses only the controller passed to its constructor; each method forwards to the matching
     * BleYsController call.
     */
    public class BleTransportAdapter implements IOTADataTransport {
        private final BleYsController ble;

        public BleTransportAdapter(BleYsController ble) {
            this.ble = ble;
        }

        @Override
        public boolean isConnected() {
            return ble.isConnected();
        }

        @Override
        public BluetoothDevice getConnectedDevice() {
            return ble.getConnectedDevice();
        }

        @Override
        public BluetoothGatt getConnectedBluetoothGatt() {
            return ble.getConnectedBluetoothGatt();
        }

        @Override
        public int getConnectedBleMtu() {
            return ble.getConnectedBleMtu();
        }

        @Override
        public void addOtaBluetoothEventListener(IOtaBluetoothEventListener l) {
            ble.addBluetoothEventListener(l);
        }

        @Override
        public void removeOtaBluetoothEventListener(IOtaBluetoothEventListener l) {
            ble.removeBluetoothEventListener(l);
        }

        @Override
        public void enableOtaNotify(String serviceUuid, String notifyUuid, int delay) {
            ble.enableNotify(serviceUuid, notifyUuid, delay);
        }

        @Override
        public void disableOtaNotify(String serviceUuid, String notifyUuid) {
            ble.disableNotify(serviceUuid, notifyUuid);
        }

        @Override
        public boolean sendCommand(String serviceUuid, String writeUuid, byte[] command, long timeout, TimeUnit unit) {
            // Adds a trailing argument of 3 that the transport interface does not supply; the
            // async send below passes the same value.
            return ble.sendCommand(serviceUuid, writeUuid, command, timeout, unit, 3);
        }

        @Override
        public boolean asyncSendCommand(String serviceUuid, String writeUuid, byte[] command, long timeout, TimeUnit unit) {
            return ble.asyncSendCommand(serviceUuid, writeUuid, command, timeout, unit, 3);
        }

        @Override
        public void connectBluetoothDevice(BluetoothDevice device) {
            ble.connect(device);
        }

        @Override
        public void disconnectBluetoothDevice(BluetoothDevice device) {
            ble.disconnect(device);
        }

        @Override
        public void setFirmwareOTA(boolean ota) {
            ble.setOtaMode(ota);
        }

        @Override
        public boolean isFirmwareOTA() {
            return ble.isOtaMode();
        }
    }
}
