/*
 * Runs a firmware over-the-air upgrade for the current Bluetooth audio device through the upgrade
 * SDK's UpgradeContext, and reports progress to an optional UI listener and an upgrade listener.
 * The device's running version arrives as a BLE notification caught by bleEventListener, while the
 * cloud version and download list come from an HTTP product-info request; getProductInfo triggers
 * both. connectSpp builds a fresh UpgradeContext, wires its callbacks and connects. startOTA must
 * come after that connection and after product info has loaded, because it downloads the first
 * firmware file, hands its path to the context and starts the upgrade only if the link reports
 * connected. onClean unregisters the BLE listener and tears the context down.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tellerix.audio.R;
import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.BleServiceType;
import com.tellerix.audio.constant.BleSleepCommand;
import com.tellerix.audio.constant.CommonMsg;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.data.response.ProductInfoResponse;
import com.tellerix.audio.manager.DeviceManager;
import com.google.gson.Gson;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.DownloadUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.VersionUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.beldetec.android.core.communication.BluetoothMode;
import org.beldetec.android.core.communication.state.ConnectStatusDefine;
import org.beldetec.android.sdk.callback.UpgradeOTAUIListener;
import org.beldetec.android.sdk.context.UpgradeContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WuQiFirmwareUpgradeModelImpl implements WqFirmwareUpgradeModel {

    private static final String TAG = "WuQiFirmwareUpgradeModelImpl";
    /**
     * Filled only by bleEventListener from the device's firmware-version reply; stays null until
     * that reply arrives, and then isNeedUpgrade returns false.
     */
    private String currentVersion;
    private WuQiUpdateUIListener uiListener; // UI显示公共监听

    /**
     * Replaced on each connectSpp call after the previous one is cancelled and disconnected; null
     * until the first successful device lookup, and the upgrade calls check for that.
     */
    @Nullable
    private UpgradeContext upgradeContext;
    private IDataListener<String> cloudVersionListener;
    private IDataListener<String> currentVersionListener;
    private IDataListener<ProductInfo> productInfoListener;
    private IDataListener<Boolean> sppConnectListener;
    /**
     * Kept from the last startOTA call so that download callbacks and the SDK's later updateUI
     * events can report to it; before any startOTA it is null.
     */
    private IUpgradeListener upgradeListener;
    private boolean isSppMode = true; // 标识是否spp模式，默认是spp协议，不是就是ble协议
    /**
     * Set by the disconnected-during-upgrade event (100017) so that the following showDisConnected
     * callback skips its teardown once, then is cleared again.
     */
    private boolean isUpgradeFlow = false;
    private String filePath; // 升级的bin文件路径
    /**
     * Written by the product-info HTTP callback on each response with error code 0, including a
     * null data body; startOTA and isNeedUpgrade both depend on it.
     */
    private ProductInfo productInfo;

    /**
     * Registered with the shared BleManager in the constructor and removed in onClean; it receives
     * every BLE notification, not only version replies.
     */
    private final BleManager.IBleEventListener bleEventListener = new BleManager.IBleEventListener() {
        @Override
        public void onBleDataNotify(BluetoothDevice device, BleServiceType serviceUUID, byte[] dataValue) {
            super.onBleDataNotify(device, serviceUUID, dataValue);
            // 固件版本响应：命令号 0x2C，数据第 1~3 字节为版本号
            CommonMsg msg = new CommonMsg(dataValue);
            byte[] data = msg.getData();
            // An empty payload is ignored before the command id is checked, so a bare notification
            // with no data never updates the version.
            if (data.length == 0) return;
            if (msg.getCommandId() == BleSleepCommand.COMMAND_ID_FIRMWARE_VERSION) {
                // Byte 0 is skipped and bytes 1 to 3 form the version, so at least four bytes are
                // needed; for example data {x, 1, 2, 3} yields "1.2.3". Each byte is appended as
                // its Java byte value.
                if (data.length < 4) return;
                StringBuffer sb = new StringBuffer();
                sb.append(data[1]).append(".");
                sb.append(data[2]).append(".");
                sb.append(data[3]);
                currentVersion = sb.toString();
                if (currentVersionListener != null) {
                    currentVersionListener.onResult(sb.toString());
                }
            }
        }
    };

    // constructor
    public WuQiFirmwareUpgradeModelImpl() {
        // The listener must be in place before any firmware-version command is written, otherwise
        // the reply sent by getProductInfo would be missed.
        BleManager.getInstance().addBleEventListener(bleEventListener);
        initWQOTA();
    }

    private void initWQOTA() {
        setSppMode(true);
    }

    /**
     * Call once when the model is discarded; without it the singleton BleManager keeps a reference
     * to this listener and the UpgradeContext stays connected.
     */
    @Override
    public void onClean() {
        BleManager.getInstance().removeBleEventListener(bleEventListener);
        onDestroy();
    }

    @Override
    public boolean isNeedUpgrade() {
        // The cloud version comes only from productInfo, so before the product-info request
        // succeeds no upgrade is reported.
        if (null == productInfo) return false;
        // Both versions must pass VersionUtil's format check; a positive result from
        // compareVersions(cloud, current) gives true, and zero, negative or an invalid string on
        // either side gives false.
        if (VersionUtil.isValidVersion(this.currentVersion)
                && VersionUtil.isValidVersion(productInfo.getFirmwareVersion())) {
            return VersionUtil.compareVersions(productInfo.getFirmwareVersion(), this.currentVersion) > 0;
        }
        return false;
    }

    @Override
    public void getCurrentVersion() {
        // 获取当前版本号。通常是发送指令到固件获取，结果在蓝牙响应中
    }

    @Override
    public void getCloudVersion() {
        // 这个已经合并到getProductInfo的请求里了
    }

    /**
     * Checks run in order: listener, product info, current product, firmware list, and each
     * failure reports a specific UpgradeError and stops before any download.
     */
    @Override
    public void startOTA(IUpgradeListener listener) {
        if (null == listener) {
            LogUtil.info(TAG, "startOTA listener is null");
            return;
        }
        this.upgradeListener = listener;
        if (this.productInfo == null) {
            listener.onFail(UpgradeError.UPGRADE_ERROR);
            return;
        }
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            listener.onFail(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }

        String version = productInfo.getFirmwareVersion();
        String name = "ota";
        String mac = "test";
        // The name is built from fixed parts and the cloud version; with version "1.2.4" it
        // becomes firmware_upgrade_ota_1.2.4_test.bin after the suffix below.
        String fileName = String.format(Locale.ENGLISH, "firmware_upgrade_%s_%s_%s",
                name, version, mac);
        fileName = fileName + ".bin";
        LogUtil.info(TAG, "downloadUpgradeFile fileName ================ " + fileName);

        String finalFileName = fileName;
        if (productInfo.getFirmwareList() == null || productInfo.getFirmwareList().isEmpty()) {
            listener.onFail(UpgradeError.UPGRADE_ERROR);
            return;
        }
        // Only the first entry of the firmware list is downloaded; the request runs asynchronously
        // and every outcome reports back through the listener captured here.
        WookApi.create().downloadFile(productInfo.getFirmwareList().get(0).getUrl())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        LogUtil.info(TAG, "downloadUpgradeFile code = " + response.code());
                        // A non-2xx HTTP status counts as a network error, while a transport
                        // failure or a failed save counts as a download error.
                        if (response.isSuccessful()) {
                            DownloadUtil.saveNetworkFile(finalFileName, response, new DownloadUtil.DownloadListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onProgress(int i) {
                                }

                                @Override
                                public void onFinish(File firmwareFile) {
                                    LogUtil.info(TAG, "saveNetworkFile onFinish firmwareFile = " + firmwareFile.getAbsolutePath());
                                    // The saved file path goes to the existing UpgradeContext
                                    // before the upgrade starts, so connectSpp must already have
                                    // created that context.
                                    setUpgradeFile(firmwareFile.getAbsolutePath());
                                    startUpgrade();
                                }

                                @Override
                                public void onFailure() {
                                    listener.onFail(UpgradeError.DOWNLOAD_FILE_ERROR);
                                }
                            });
                        } else {
                            listener.onFail(UpgradeError.NETWORK_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.onFail(UpgradeError.DOWNLOAD_FILE_ERROR);
                    }
                });
    }

    // 停止升级
    @Override
    public void abortOTA() {
        onDestroy();
    }

    @Override
    public void setCurrentVersionListener(IDataListener<String> listener) {
        this.currentVersionListener = listener;
    }

    @Override
    public void setCloudVersionListener(IDataListener<String> listener) {
        this.cloudVersionListener = listener;
    }

    @Override
    public void setProductInfoListener(IDataListener<ProductInfo> listener) {
        this.productInfoListener = listener;
    }

    /**
     * Public entry that refreshes both the device version over BLE and the cloud product info over
     * HTTP.
     */
    @Override
    public void getOtaInfo() {
        getProductInfo();
    }

    /**
     * The product-info request is fired first and runs in parallel with the connection, so
     * productInfo may still be null when the connection succeeds.
     */
    @Override
    public void connectSpp() {
        LogUtil.info(TAG, "initUpgradeContext11111111");
        getProductInfo();
        // 获取蓝牙设备为spp的
        BluetoothDevice sppDevice = BluetoothUtil.getBluetoothDevice(DeviceManager.getInstance().getCurrentMac());
        // With no device for the current MAC address the connect listener gets false straight away
        // and no context is created.
        if (sppDevice == null) {
            if (sppConnectListener != null) {
                sppConnectListener.onResult(false);
            }
            return;
        }
        LogUtil.info(TAG, "jol connectSpp bluetoothDevice = " + sppDevice);
        LogUtil.info(TAG, "initUpgradeContext");
        // Any previous context is cancelled and disconnected before the field is replaced, so two
        // contexts never hold the device link at once.
        onDestroy();
        // filePath here may still be null or left over from an earlier run; the real file is set
        // later through setUpgradeFile after download.
        upgradeContext = new UpgradeContext(ContextUtil.getAppContext(), filePath);
        upgradeContext.setIfModeSpp(isSppMode);
        upgradeContext.setBluetoothDeviceFromUI(sppDevice);

        // The mode chosen by setSppMode picks the UUID set and requested MTU: SPP uses one UUID
        // pair and 653, BLE uses four UUIDs and 223.
        if (isSppMode) {
            upgradeContext.setUUIDCustomValue("00007034-0000-1000-8000-00805F9B34FB",
                    "00007034-0000-1000-8000-00805F9B34FB");
            LogUtil.info(TAG, "initUpgradeContext setUUIDCustomValue spp mtu 653");
            upgradeContext.setRequestMtuLength(653);
        } else {
            upgradeContext.setUUIDCustomValue("00007033-0000-1000-8000-00805F9B34FB",
                    "00002001-0000-1000-8000-00805F9B34FB",
                    "00002002-0000-1000-8000-00805F9B34FB",
                    "00002002-0000-1000-8000-00805F9B34FB");
            LogUtil.info(TAG, "initUpgradeContext setUUIDCustomValue ble mtu 223");
            upgradeContext.setRequestMtuLength(223);
        }
        // The pre-information handler is initialised and the UI callbacks are attached before
        // connect, so the connection success or failure callbacks reach sppConnectListener.
        upgradeContext.initUpgradePreInformationHandle();
        initListenerOnConnectSPP(upgradeContext);
        // Chiamare connect per connettersi alla funzione UpgradeContext
        upgradeContext.connect();
    }

    @Override
    public void setSppConnectListener(IDataListener<Boolean> listener) {
        this.sppConnectListener = listener;
    }

    /**
     * Returns true only when the upgrade was started; it needs both an upgrade listener and a
     * context, and the SDK's shared connection status must equal the connected constant.
     */
    private boolean startUpgrade() {
        if (null == upgradeListener) {
            return false;
        }
        if (null == upgradeContext) {
            upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
            return false;
        }
        // 连接状态必须为 3 才能开始升级
        int communicationConnectStatus = BluetoothMode.Companion.getCommunicationConnectStatus();
        if (communicationConnectStatus != ConnectStatusDefine.WQ_STATUS_CONNECTED) {
            // When the link is not connected only the UI listener is told; the upgrade listener
            // gets no failure callback on this path.
            if (uiListener != null) {
                uiListener.showUpgradeConnectFailView();
                uiListener.showUpgradeWarnView("连接失败，请重新连接");
            }
            return false;
        }
        if (upgradeContext != null) {
            upgradeContext.startUpgradeOTA();
            return true;
        } else {
            if (uiListener != null) {
                uiListener.showUpgradeErrorView("请先初始化升级");
            }
            return false;
        }
    }

    // 传入的文件路径为升级文件的路径
    private void setUpgradeFile(String path) {
        // Without a context the path is not stored at all, so filePath keeps its old value.
        if (null == upgradeContext) return;
        filePath = path;
        upgradeContext.initFilePath(path);
    }

    /**
     * Accepts the same status codes that updateUI delivers: pause resumes the upgrade, restart
     * begins it again, and any other value does nothing.
     */
    @Override
    public void upgradeContinue(int status) {
        if (upgradeContext != null) {
            switch (status) {
                case 100013: // 升级暂停
                    // 电量不足或者设备连接断开
                    upgradeContext.resumeUpgradeOTA();
                    break;
                case 100014: // 重新升级
                    upgradeContext.reStartUpgradeOTA();
                    break;
            }
        }
    }

    @Override
    public void cancelUpgrade() {
        if (upgradeContext != null) upgradeContext.cancelUpgradeOTA();
    }

    /**
     * Shared teardown used by onClean, abortOTA and connectSpp; it is skipped when no context was
     * ever created.
     */
    private void onDestroy() {
        if (upgradeContext != null) {
            upgradeContext.cancelUpgradeOTA();
            upgradeContext.disconnectBluetooth();
        }
    }

    /**
     * SPP 升级过程中的回调监听
     *
     * @param upgradeContext 升级上下文
     */
    private void initListenerOnConnectSPP(UpgradeContext upgradeContext) {
        if (upgradeContext == null) return;
        // The SDK drives all connection and upgrade state through this listener, which forwards
        // each state to the optional UI listener and, for outcomes, to the upgrade or connect
        // listener.
        upgradeContext.setUpgradeOTAUIListener(new UpgradeOTAUIListener() {
            @Override
            public void showOpenBlueToothDevice() {
                LogUtil.info(TAG, "showOpenBlueToothDevice");
                if (uiListener != null) {
                    uiListener.showOpenBlueToothDeviceView();
                }
            }

            @Override
            public void startConnect() {
                LogUtil.info(TAG, "startConnect");
                if (uiListener != null) {
                    uiListener.showConnectingView();
                }
            }

            @Override
            public void showConnecting() {
                LogUtil.info(TAG, "showConnecting");
            }

            @Override
            public void showConnectSuccess() {
                LogUtil.info(TAG, "showConnectSuccess upgradeListener = " + upgradeListener);
                if (uiListener != null) {
                    uiListener.showConnectSuccessView();
                }
                // This is where the connect listener learns the SPP link is up; connectSpp itself
                // only reports the failed device-lookup case.
                if (sppConnectListener != null) {
                    sppConnectListener.onResult(true);
                }
            }

            @Override
            public void showConnectFail() {
                LogUtil.info(TAG, "showConnectFail");
                if (uiListener != null) {
                    uiListener.showConnectFailView();
                }
                if (sppConnectListener != null) {
                    sppConnectListener.onResult(false);
                }
            }

            @Override
            public void showDisConnected() {
                LogUtil.info(TAG, "showDisConnected");
                // A disconnect outside the upgrade flow shows the disconnected view and cancels;
                // one flagged by event 100017 is left to the upgrade's own end events, and the
                // flag is cleared either way.
                if (!isUpgradeFlow) {
                    if (uiListener != null) {
                        uiListener.showDisConnectedView();
                    }
                    upgradeContext.cancelUpgradeOTA();
                }
                isUpgradeFlow = false;
            }

            @Override
            public void showSettingMtuSuccess(int mtu) {
                LogUtil.info(TAG, "showSettingMtuSuccess deviceMtu = " + mtu);
                if (uiListener != null) {
                    uiListener.showSettingMtuSuccessView(mtu);
                }
            }

            @Override
            public void showSettingMtuFail(String error) {
                LogUtil.info(TAG, "showSettingMtuFail exception = " + error);
                // An MTU failure ends the upgrade from the caller's point of view, so the upgrade
                // listener gets a generic error as well as the UI.
                if (upgradeListener != null) {
                    upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                }
                if (uiListener != null) {
                    uiListener.showSettingMtuFailView(error);
                }
            }

            @Override
            public void hideMtu() {
                LogUtil.info(TAG, "hideMtu");
                if (uiListener != null) {
                    uiListener.hideMtuView();
                }
            }

            @Override
            public void showDeviceVersionInformation(String[] version) {
                // The version array is expected to hold at least two entries, since both index 0
                // and index 1 are logged.
                LogUtil.info(TAG, "showDeviceVersionInformation ver = " + version[0]);
                LogUtil.info(TAG, "showDeviceVersionInformation ver = " + version[1]);
                if (uiListener != null) {
                    uiListener.showDeviceVersionInformationView(Arrays.asList(version));
                }
            }

            @Override
            public void showUpgradeFinish() {
                LogUtil.info(TAG, "showUpgradeFinish");
                if (uiListener != null) {
                    uiListener.showUpgradeFinishView();
                }
            }

            // Each status code is handled separately; codes not listed here are only logged.
            @Override
            public void updateUI(int what, Object any) {
                LogUtil.info(TAG, "updateUI code = " + what);
                switch (what) {
                    case 100000: //  升级完成(成功)
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_FINISH_SUCCESS code = " + what + " any = " + any);
                        // Success notifies the upgrade listener first and then shows both the
                        // success and the finish view.
                        if (upgradeListener != null) {
                            upgradeListener.onSuccess();
                        }
                        if (uiListener != null) {
                            uiListener.showUpgradeSuccessView();
                            uiListener.showUpgradeFinishView();
                        }
                        break;
                    case 200000: // 发生错误
                        LogUtil.info(TAG, "updateUI MESSAGE_ERROR code = " + what + " any = " + any);
                        if (uiListener != null) {
                            // The error text in the payload is shown as a status dialog, then the
                            // upgrade listener gets an info error and the context is cancelled.
                            uiListener.showUpgradeStatusDialogView(any.toString(), 200000);
                        }
                        if (upgradeListener != null) {
                            upgradeListener.onFail(UpgradeError.UPGRADE_INFO_ERROR);
                        }
                        upgradeContext.cancelUpgradeOTA(); // 取消升级
                        break;
                    case 100014: // 重新升级
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_RESTART code = " + what + " any = " + any);
                        break;
                    case 100013: // 升级暂停
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_PAUSE code = " + what + " any = " + any);
                        if (uiListener != null) {
                            uiListener.showUpgradeStatusDialogView(any.toString(), 100013);
                        }
                        // The pause text decides the outcome: a disconnection message cancels and
                        // fails, a low-battery message pauses and reports onPause so the caller
                        // can resume with upgradeContinue(100013), and any other text pauses but
                        // reports failure.
                        if ((any instanceof String) && (any.toString().contains("连接断开") || any.toString().contains("connection of TWS device is disconnected"))) {
                            upgradeContext.cancelUpgradeOTA();
                            if (upgradeListener != null) {
                                upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                            }
                        } else if ((any instanceof String) && (any.toString().contains("电量低于") || any.toString().contains("electric quantity is lower than"))) {
                            upgradeContext.pauseUpgradeOTA();
                            if (upgradeListener != null) {
                                upgradeListener.onPause(any.toString(), 100013);
                            }
                        } else {
                            upgradeContext.pauseUpgradeOTA();
                            if (upgradeListener != null) {
                                upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                            }
                        }
                        break;
                    case 100016: // 升级时间信息
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_TIME code = " + what + " any = " + new Gson().toJson(any));
                        if (uiListener != null) {
                            // The payload is cast without a check, so the SDK must send a list of
                            // strings for this code.
                            uiListener.showUpgradeTimeInfoView((List<String>) any);
                        }
                        break;
                    case -100000: // 升级结束(失败)
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_FINISH_FAIL code = " + what + " any = " + any);
                        if (upgradeListener != null) {
                            upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                        }
                        if (uiListener != null) {
                            // The failure text in the payload goes to the error view, then the
                            // context is cancelled so a new attempt starts from connectSpp or a
                            // restart.
                            uiListener.showUpgradeErrorView(any.toString());
                            uiListener.showUpgradeFinishView();
                        }
                        upgradeContext.cancelUpgradeOTA(); // 取消升级
                        break;
                    case 100012: // 升级进度信息
                        LogUtil.info(TAG, "updateUI code message upgrade progress = " + what + " any = " + any);
                        if (uiListener != null) {
                            uiListener.showUpgradeStatusLoadingView(any.toString());
                        }
                        // The localized start text is compared by substring against the payload to
                        // detect the start of transfer.
                        String startUpgrade = ContextUtil.getAppContext().getString(R.string.startUpgrade);
                        // A payload such as the data-in-transit text followed by " 45%" is
                        // stripped of "%" and of that prefix plus a space, leaving "45", which is
                        // parsed to 45; the remaining text must be a plain integer for
                        // Integer.parseInt.
                        if ((any instanceof String) && any.toString().contains("%")) {
                            String dataInTransit = ContextUtil.getAppContext().getString(R.string.dataInTransit);
                            String replace = any.toString().replace("%", "");
                            String progressText = replace.replace(dataInTransit + " ", "");
                            int progress = Integer.parseInt(progressText);
                            // 此处回调进度信息
                            upgradeListener.onProgress(progress);
                        } else if ((any instanceof String) && any.toString().contains(startUpgrade)) {
                            if (upgradeListener != null) {
                                upgradeListener.onStart();
                            }
                        }
                        break;
                    case 100017: // 在升级过程中蓝牙断开连接
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_DISCONNECTED_BLUETOOTH code = " + what + " any = " + any);
                        // Only the flag is set here; the disconnect callback that follows reads it
                        // to skip its own teardown.
                        isUpgradeFlow = true;
                        break;
                    case 100015: // 升级前设备相关信息
                        LogUtil.info(TAG, "updateUI MESSAGE_INFORMATION code = " + what + " any = " + new Gson().toJson(any));
                        if (uiListener != null) {
                            // As with the time info, this payload is cast to a list of strings
                            // without a check.
                            uiListener.showDeviceInformationView((List<String>) any);
                        }
                        break;
                    case -100001: // 用户主动取消升级
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_FINISH_BY_USER code = " + what + " any = " + any);
                        // A user cancel is reported as a generic upgrade error and shown as a
                        // warning rather than an error view.
                        if (upgradeListener != null) {
                            upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                        }
                        if (uiListener != null) {
                            uiListener.showUpgradeWarnView(any.toString());
                        }
                        upgradeContext.cancelUpgradeOTA(); // 取消升级
                        break;
                    case -100002: // 连接断开而取消升级
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_FINISH_FAIL_BY_DISCONNECTED code = " + what + " any = " + any);
                        if (upgradeListener != null) {
                            upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                        }
                        if (uiListener != null) {
                            uiListener.showUpgradeErrorView(any.toString());
                            uiListener.showUpgradeFinishView();
                            // A disconnect-caused failure shows the error, finish and disconnected
                            // views together before the context is cancelled.
                            uiListener.showDisConnectedView();
                        }
                        upgradeContext.cancelUpgradeOTA(); // 取消升级
                        break;
                }
            }
        });
    }

    public boolean isSppMode() {
        return isSppMode;
    }

    /**
     * Read only when connectSpp builds a new context, so a change takes effect on the next
     * connectSpp call.
     */
    public void setSppMode(boolean sppMode) {
        this.isSppMode = sppMode;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Overwritten by setUpgradeFile after a download, and read as the initial path when connectSpp
     * creates a context.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUiListener(WuQiUpdateUIListener uiListener) {
        this.uiListener = uiListener;
    }

    /**
     * Two independent requests: the BLE version command, whose reply is handled by
     * bleEventListener, and the HTTP product-info call; with no current product only the BLE
     * command is sent.
     */
    private void getProductInfo() {
        // 请求产品固件版本
        BleManager.getInstance().writeCommonData(BleSleepCommand.getFirmwareVersion());

        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (null == product) return;
        WookApi.create().getProductInfo(String.valueOf(product.getProductId()))
                .enqueue(new Callback<ProductInfoResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ProductInfoResponse> call, @NonNull Response<ProductInfoResponse> response) {
                        // An unsuccessful HTTP status, a null body or a non-zero error code leave
                        // productInfo and the listeners untouched.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        ProductInfoResponse resp = response.body();
                        if (null == resp) return;
                        if (resp.getErrorCode() == 0) {
                            LogUtil.info(TAG, "getProductInfo----------------11111----------------------- " + resp.getMessage());
                            LogUtil.info(TAG, "getProductInfo " + resp);
                            ProductInfo productInfo = resp.getData();
                            // The field is set even when the response data is null, which clears
                            // any earlier product info.
                            WuQiFirmwareUpgradeModelImpl.this.productInfo = productInfo;
                            // 有云端固件版本就通知
                            if (null != productInfo && cloudVersionListener != null) {
                                cloudVersionListener.onResult(productInfo.getFirmwareVersion());
                            }
                            if (null != productInfo) {
                                if (null != productInfoListener) {
                                    productInfoListener.onResult(productInfo);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ProductInfoResponse> call, @NonNull Throwable t) {
                        // A failed request is only logged; no listener is told, so callers waiting
                        // on productInfo get no result.
                        LogUtil.info(TAG, "getProductInfo error = " + t);
                    }
                });
    }

    private String parseVersion(int hex) {
        int major = (hex >> 24) & 0xFF;
        int minor = (hex >> 16) & 0xFF;
        int patch = (hex >> 8) & 0xFF;
        int build = hex & 0xFF;
        LogUtil.info(TAG, "current version = " + major + "." + minor + "." + patch + "." + build);
        return "1." + patch + "." + build;
    }
}
