/*
 * Drives an over-the-air firmware upgrade for the current device through the Bluetooth SDK's
 * UpgradeContext. A Retrofit request fetches the cloud ProductInfo, whose firmware version is the
 * target. connectSpp builds a fresh UpgradeContext over SPP or BLE and registers a callback
 * listener; the device then reports its own version, which feeds isNeedUpgrade. startOTA needs
 * both the cloud info and a connected context. It derives an upgrade file name from the cloud
 * version and starts the transfer. SDK callbacks are turned into IUpgradeListener results and
 * WuQiUpdateUIListener views; isUpgradeFlow is shared between updateUI and showDisConnected.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;

import com.tellerix.audio.R;
import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.data.response.ProductInfoResponse;
import com.tellerix.audio.manager.DeviceManager;
import com.google.gson.Gson;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.VersionUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.beldetec.android.core.communication.BluetoothMode;
import org.beldetec.android.sdk.callback.UpgradeOTAUIListener;
import org.beldetec.android.sdk.context.UpgradeContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WQOTA 升级实现类
 */
public class WuQiPackagingUpgradeModelImpl implements WqFirmwareUpgradeModel {
    private static final String TAG = "WuQiPackagingUpgradeModelImpl";
    /**
     * Holds "1.minor.patch" from parseVersion, or null. It is set only when the SDK calls
     * showDeviceVersionInformation, so it stays null until a connection has reported the device
     * version.
     */
    private String currentVersion;//当前版本
    /**
     * Written from the asynchronous response in getProductInfo, so it can still be null when
     * isNeedUpgrade or startOTA runs. A successful response with no data also resets it to null.
     */
    private ProductInfo productInfo;

    /**
     * Optional result callbacks. Each one is null-checked before use, so leaving any of them unset
     * only drops that notification.
     */
    private IDataListener<String> cloudVersionListener;
    private IDataListener<ProductInfo> productInfoListener;
    private IDataListener<String> currentVersionListener;
    private IDataListener<Boolean> sppConnectListener;

    /**
     * Receives view-level events from the SDK listener and from startUpgrade. It may be null, and
     * every call on it is guarded.
     */
    private WuQiUpdateUIListener uiListener;
    /**
     * Stored only by startOTA, so before the first startOTA the SDK callbacks have no upgrade
     * listener to report to.
     */
    private IUpgradeListener upgradeListener;
    /**
     * Replaced on every connectSpp; the previous instance is cancelled and disconnected first.
     * Null until the first connectSpp whose device lookup succeeds, and most operations do nothing
     * while it is null.
     */
    private UpgradeContext upgradeContext;

    /**
     * Read by connectSpp to choose the SPP branch (one UUID, MTU 653) or the BLE branch (four
     * UUIDs, MTU 223). A change takes effect only on the next connectSpp.
     */
    private boolean isSppMode = true;

    /**
     * Lower bound for the number in the upgrade file name: any smaller value from parseVersion2 is
     * replaced by 35.
     */
    private static final int UPGRADE_FILE_MAIN_APP_VERSION_DEFAULT = 35;

    /**
     * Passed to the UpgradeContext constructor in connectSpp. It may still be null or stale there,
     * because startOTA later overwrites it and pushes the new path through setUpgradeFile.
     */
    private String filePath;

    /**
     * Set to true by the 100017 message. The next showDisConnected then skips its view and cancel,
     * and resets the flag, so exactly one disconnect is absorbed per 100017.
     */
    private boolean isUpgradeFlow = false;


    public boolean isSppMode() {
        return isSppMode;
    }

    public void setSppMode(boolean sppMode) {
        isSppMode = sppMode;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Construction only selects SPP mode; no Bluetooth or network work happens until connectSpp or
     * getOtaInfo is called.
     */
    public WuQiPackagingUpgradeModelImpl() {
        initWQOTA();
    }

    private void initWQOTA() {
        setSppMode(true);
    }

    /**
     * Same teardown as abortOTA: cancels any running OTA and disconnects, but keeps the context
     * reference and every listener.
     */
    @Override
    public void onClean() {
        onDestroy();
    }

    /**
     * Compares the cloud firmware version with the device-reported version through VersionUtil. It
     * returns false when productInfo is missing or either version fails isValidVersion, for
     * example before the device has reported. It returns true only when compareVersions(cloud,
     * current) is positive.
     */
    @Override
    public boolean isNeedUpgrade() {
        if (productInfo == null) {
            return false;
        }
        boolean validVersion = VersionUtil.isValidVersion(currentVersion) && VersionUtil.isValidVersion(productInfo.getFirmwareVersion());
        if (validVersion) {
            int res = VersionUtil.compareVersions(productInfo.getFirmwareVersion(), currentVersion);
            return res > 0;
        }
        return false;
    }

    @Override
    public void setCurrentVersionListener(IDataListener<String> versionListener) {
        this.currentVersionListener=versionListener;
    }

    @Override
    public void setCloudVersionListener(IDataListener<String> versionListener) {
        this.cloudVersionListener = versionListener;
    }

    @Override
    public void setProductInfoListener(IDataListener<ProductInfo> productInfoListener) {
        this.productInfoListener = productInfoListener;
    }

    /**
     * Only starts the asynchronous cloud request; results arrive through cloudVersionListener and
     * productInfoListener.
     */
    @Override
    public void getOtaInfo() {
        getProductInfo();
    }

    /**
     * Refreshes the cloud info in parallel, then looks up the device from the current BLE MAC. If
     * no device is found, it reports false to sppConnectListener and leaves any existing context
     * untouched.
     */
    @Override
    public void connectSpp() {
        LogUtil.info(TAG, "initUpgradeContext11111111");
        getProductInfo();
        String mac = DeviceManager.getInstance().getCurrentBleMac();
        BluetoothDevice bluetoothDevice = BluetoothUtil.getBluetoothDevice(mac);
        if (bluetoothDevice == null) {
            if (sppConnectListener != null) {
                sppConnectListener.onResult(false);
            }
            return;
        }
        LogUtil.info(TAG, "jol connectSpp bluetoothDevice = " + bluetoothDevice);
        LogUtil.info(TAG, "initUpgradeContext");

        // Tears down the previous context before the field is overwritten; otherwise its
        // connection and OTA session would stay open with no reference left to close them.
        onDestroy();
        // Uses whatever filePath is current; startOTA later replaces it with the computed file
        // through initFilePath.
        upgradeContext = new UpgradeContext(ContextUtil.getAppContext(), filePath);
        //设置连接蓝牙类型 true 为spp，false为ble
        upgradeContext.setIfModeSpp(isSppMode());
        upgradeContext.setBluetoothDeviceFromUI(bluetoothDevice);
        if (isSppMode) {
            String sppUUID = "00007034-0000-1000-8000-00805F9B34FB";
            upgradeContext.setUUIDCustomValue(sppUUID, sppUUID);
            LogUtil.info(TAG, "initUpgradeContext setUUIDCustomValue spp mtu 653");
            upgradeContext.setRequestMtuLength(653);
        } else {
            String strWrite = "00007033-0000-1000-8000-00805F9B34FB";
            String strService = "00002001-0000-1000-8000-00805F9B34FB";
            String strRead = "00002002-0000-1000-8000-00805F9B34FB";
            String strNotify = "00002002-0000-1000-8000-00805F9B34FB";
            upgradeContext.setUUIDCustomValue(strWrite, strService, strRead, strNotify);
            LogUtil.info(TAG, "initUpgradeContext setUUIDCustomValue ble mtu 223");
            upgradeContext.setRequestMtuLength(223);
        }

        // Must run before connect(), together with the listener registration on the next line, so
        // the SDK already has its pre-upgrade handling and callbacks when connection events start.
        upgradeContext.initUpgradePreInformationHandle();

        //注册升级回调接口
        initListenerOnConnectSPP(upgradeContext);

        //连接蓝牙
        upgradeContext.connect();

    }


    @Override
    public void setSppConnectListener(IDataListener<Boolean> sppConnectListener) {
        this.sppConnectListener = sppConnectListener;
    }


    /**
     * Returns false without notifying anyone when no upgrade listener is set. A null context gives
     * onFail, and a communication status other than 3 gives the connect-fail and warning views.
     * Otherwise it starts the OTA and returns true. startOTA ignores the returned value.
     */
    private boolean startUpgrade() {
        if (upgradeListener == null) {
            return false;
        }

        if (upgradeContext == null) {
            upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
            return false;
        }

        // The status comes from the SDK's BluetoothMode companion; the code treats only the value
        // 3 as connected.
        if (BluetoothMode.Companion.getCommunicationConnectStatus() != 3) {
            //当前不是连接状态
            if (uiListener != null) {
                uiListener.showUpgradeConnectFailView();

                uiListener.showUpgradeWarnView("连接失败，请重新连接");
            }
            return false;
        }
        if (upgradeContext != null) {
            upgradeContext.startUpgradeOTA();
        } else {
            if (uiListener != null) {
                uiListener.showUpgradeErrorView("请先初始化升级");
            }
            return false;
        }
        return true;
    }


    /**
     * Silently keeps the old path when there is no context. The field is updated before the SDK
     * call so that getFilePath matches what the SDK received.
     */
    private void setUpgradeFile(String upgradeFilePath) {
        if (upgradeContext == null) {
            return;
        }
        /**
         * 升级文件路径
         */
        filePath = upgradeFilePath;
        upgradeContext.initFilePath(filePath);
    }


    /**
     * 继续升级
     */
    @Override
    public void upgradeContinue(int type) {
        // 100014 restarts the OTA and 100013 resumes a paused one; any other type, or a missing
        // context, is ignored.
        if (upgradeContext != null) {
            if (type == 100014) {
                // MESSAGE_UPGRADE_RESTART
                upgradeContext.reStartUpgradeOTA();

            } else if (type == 100013) {
                // MESSAGE_UPGRADE_PAUSE
                upgradeContext.resumeUpgradeOTA();
            }
        }
    }
    /**
     * 取消升级
     */
    @Override
    public void cancelUpgrade() {
        // Only cancels the OTA; unlike onDestroy, the Bluetooth link stays connected.
        if (upgradeContext != null) {
            upgradeContext.cancelUpgradeOTA();
        }
    }

    /**
     * Cancels first and then disconnects, so the SDK stops sending before the link drops. The
     * context reference is kept, so later calls still reach the disconnected instance.
     */
    private void onDestroy() {
        if (upgradeContext != null) {
            LogUtil.info(TAG, "onDestroy");
            upgradeContext.cancelUpgradeOTA();
            upgradeContext.disconnectBluetooth();
        }
    }


    /**
     * Each early return reports the failure through the listener just stored, except a null
     * listener, which is only logged. The required order is: cloud info loaded, then connectSpp
     * connected, then this call.
     */
    @Override
    public void startOTA(IUpgradeListener upgradeListener) {
        if (upgradeListener == null) {
            LogUtil.info(TAG, "startOTA listener is null");
            return;
        }
        this.upgradeListener = upgradeListener;
        if (productInfo == null) {
            upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
            return;
        }
        // Only checked for null here; the file name below depends on the cloud version alone.
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            upgradeListener.onFail(UpgradeError.UPGRADE_INFO_ERROR);
            return;
        }
        LogUtil.info(TAG, "startOTA productInfo.getFirmwareVersion() = " + productInfo.getFirmwareVersion());
        // Encodes minor and patch as (minor << 8) | patch, for example "1.0.36" gives 36 and
        // "1.2.5" gives 517.
        int parseVersion2 = parseVersion2(productInfo.getFirmwareVersion());
        LogUtil.info(TAG, "startOTA parseVersion2 = " + parseVersion2);
        // Worked examples: a cloud version of "1.0.20" gives 20, which is below 35, so the name is
        // "sleep_audio_upgrade_ota_35_test.bin". A version of "1.0.40" gives
        // "sleep_audio_upgrade_ota_40_test.bin".
        String targetFileFileName = String.format(Locale.ENGLISH, "sleep_audio_upgrade_%s_%s_%s", "ota", parseVersion2 < UPGRADE_FILE_MAIN_APP_VERSION_DEFAULT ?
                UPGRADE_FILE_MAIN_APP_VERSION_DEFAULT : parseVersion2, "test")
                + ".bin";
        // The file is looked up in the app's internal files directory; this code does not download
        // or check it.
        String targetFilePath = new File(ContextUtil.getAppContext().getFilesDir(), targetFileFileName).getAbsolutePath();
        setUpgradeFile(targetFilePath);
        startUpgrade();
    }

    @Override
    public void abortOTA() {
        onDestroy();
    }

    public void setUiListener(WuQiUpdateUIListener uiListener) {
        this.uiListener = uiListener;
    }


    /**
     * 初始化升级通讯的数据,回调接口
     */
    private void initListenerOnConnectSPP(UpgradeContext upgradeContext) {
        // A single anonymous listener per context maps SDK events onto both callback targets. It
        // reads the fields each time, so listeners set after connecting are still used.
        if (upgradeContext == null) {
            return;
        }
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

            // Only the connect result reaches sppConnectListener; upgradeListener is merely logged
            // here.
            @Override
            public void showConnectSuccess() {
                LogUtil.info(TAG, "showConnectSuccess upgradeListener = " + upgradeListener);
                if (uiListener != null) {
                    uiListener.showConnectSuccessView();
                }
                if (sppConnectListener != null) {
                    sppConnectListener.onResult(true);
                }
            }

            // Reports false through the same sppConnectListener that connectSpp uses when the
            // device lookup fails, so callers see a single failure path.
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
                //如果是升级过程中连接断开，不发
                if (!isUpgradeFlow) {
                    if (uiListener != null) {
                        uiListener.showDisConnectedView();
                    }
                    upgradeContext.cancelUpgradeOTA();
                }
                // Reset on every disconnect, so the suppression set by 100017 covers only the
                // first disconnect that follows it.
                isUpgradeFlow = false;
            }

            @Override
            public void showSettingMtuSuccess(int mtu) {
                LogUtil.info(TAG, "showSettingMtuSuccess deviceMtu = " + mtu);
                if (uiListener != null) {
                    uiListener.showSettingMtuSuccessView(mtu);
                }
            }

            // A failed MTU negotiation is reported as an upgrade failure even when no OTA has been
            // started.
            @Override
            public void showSettingMtuFail(String mtuInformation) {
                LogUtil.info(TAG, "showSettingMtuFail exception = " + mtuInformation);
                if (upgradeListener != null) {
                    upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                }
                if (uiListener != null) {
                    uiListener.showSettingMtuFailView(mtuInformation);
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
            public void showDeviceVersionInformation(String[] stringArray) {
                LogUtil.info(TAG, "showDeviceVersionInformation ver = " + stringArray[0]);
                LogUtil.info(TAG, "showDeviceVersionInformation ver = " + stringArray[1]);
                if (uiListener != null) {
                    uiListener.showDeviceVersionInformationView(Arrays.asList(stringArray));
                }
                // The first array element is treated as the device's packed numeric version. A
                // non-numeric value makes Integer.parseInt throw a NumberFormatException inside
                // this callback.
                String version_code = stringArray[0];
                if (version_code == null) {
                    currentVersion = null;
                } else {
                    // For example, 0x01020304 gives minor 3 and patch 4, so currentVersion becomes
                    // "1.3.4".
                    currentVersion = parseVersion(Integer.parseInt(version_code));
                }
                if (currentVersionListener!=null){
                    LogUtil.info(TAG,"currentVersion = "+currentVersion);
                    currentVersionListener.onResult(currentVersion);
                }

            }

            @Override
            public void showUpgradeFinish() {
                LogUtil.info(TAG, "showUpgradeFinish");
                if (uiListener != null) {
                    uiListener.showUpgradeFinishView();
                }
            }

            // Dispatches on SDK message codes; codes not listed are only logged.
            @Override
            public void updateUI(int messageType, Object object) {//回调消息，根据类型 messageType来区分，当前消息的值
                LogUtil.info(TAG, "updateUI code = " + messageType);
                switch (messageType) {
                    case 100012://MESSAGE_UPGRADE_PROGRESS，进度中
                        LogUtil.info(TAG, "updateUI code message upgrade progress = " + messageType + " any = " + object);
                        //正在升级中
                        if (uiListener != null) {
                            uiListener.showUpgradeStatusLoadingView(object.toString());
                        }
                        String startUpgrade = ContextUtil.getAppContext().getString(R.string.startUpgrade);
                        // Progress text is parsed by removing "%" and then the localized
                        // dataInTransit prefix plus a space. For example, "<prefix> 42%" yields
                        // 42. Any other leftover text makes parseInt throw.
                        if (object instanceof String && object.toString().contains("%")) {
                            //设置进度百分比
                            String replace = object.toString().replace("%", "");
                            String dataInTransitStr = ContextUtil.getAppContext().getString(R.string.dataInTransit) + " ";
                            int progress = Integer.parseInt(replace.replace(dataInTransitStr, ""));

                            upgradeListener.onProgress(progress);
                        } else if (object instanceof String && object.toString().contains(startUpgrade)) {
                            if (upgradeListener != null) {
                                upgradeListener.onStart();
                            }
                        }

                        break;
                    // Every pause message has its text shown, and the text then picks one of three
                    // actions: a disconnect cancels and fails, low battery pauses and reports
                    // onPause, and anything else pauses but reports onFail.
                    case 100013://MESSAGE_UPGRADE_PAUSE，进度中出现暂停
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_PAUSE code = " + messageType + " any = " + object);
                        if (uiListener != null) {
                            uiListener.showUpgradeStatusDialogView(object.toString(), messageType);
                        }

                        // Matching is done on Chinese and English substrings of the SDK text, so a
                        // different SDK language or wording falls through to the last branch.
                        if (object instanceof String && (object.toString().contains("连接断开") || object.toString().contains("connection of TWS device is disconnected"))) {

                            upgradeContext.cancelUpgradeOTA();
                            if (upgradeListener != null) {
                                upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                            }
                        } else if (object instanceof String && (object.toString().contains("电量低于") || object.toString().contains("electric quantity is lower than"))) {
                            //电量过低，暂停升级
                            upgradeContext.pauseUpgradeOTA();
                            if (upgradeListener != null) {
                                upgradeListener.onPause(object.toString(), messageType);
                            }
                        } else {
                            //出现暂停
                            upgradeContext.pauseUpgradeOTA();
                            if (upgradeListener != null) {
                                upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                            }
                        }
                        break;
                    case 100014://MESSAGE_UPGRADE_RESTART

                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_RESTART code = " + messageType + " any = " + object);
                        break;
                    case 100000://MESSAGE_UPGRADE_FINISH_SUCCESS，升级成功
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_FINISH_SUCCESS code = " + messageType + " any = " + object);
                        if (upgradeListener != null) {
                            upgradeListener.onSuccess();
                        }
                        if (uiListener != null) {
                            uiListener.showUpgradeSuccessView();
                            uiListener.showUpgradeFinishView();
                        }
                        break;

                    // The remaining terminal codes share one pattern: report the result, update
                    // the views, then cancel so the SDK session ends.
                    case -100000://MESSAGE_UPGRADE_FINISH_FAIL，升级失败
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_FINISH_FAIL code = " + messageType + " any = " + object);

                        if (upgradeListener != null) {
                            upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                        }
                        if (uiListener != null) {
                            uiListener.showUpgradeErrorView(object.toString());
                            uiListener.showUpgradeFinishView();
                        }
                        upgradeContext.cancelUpgradeOTA();
                        break;
                    case -100001://MESSAGE_UPGRADE_FINISH_BY_USER，用户取消升级
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_FINISH_BY_USER code = " + messageType + " any = " + object);
                        if (upgradeListener != null) {
                            upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                        }
                        if (uiListener != null) {
                            uiListener.showUpgradeWarnView(object.toString());
                        }
                        upgradeContext.cancelUpgradeOTA();
                        break;
                    case -100002://MESSAGE_UPGRADE_FINISH_FAIL_BY_DISCONNECTED，升级时，断开连接
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_FINISH_FAIL_BY_DISCONNECTED code = " + messageType + " any = " + object);
                        if (upgradeListener != null) {
                            upgradeListener.onFail(UpgradeError.UPGRADE_ERROR);
                        }
                        if (uiListener != null) {
                            uiListener.showUpgradeErrorView(object.toString());
                            uiListener.showUpgradeFinishView();
                            uiListener.showDisConnectedView();
                        }
                        upgradeContext.cancelUpgradeOTA();
                        break;

                    case 100017://MESSAGE_UPGRADE_DISCONNECTED_BLUETOOTH，升级时，断开连接
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_DISCONNECTED_BLUETOOTH code = " + messageType + " any = " + object);
                        // Marks that the link loss is part of the upgrade flow, so the following
                        // showDisConnected neither shows the view nor cancels.
                        isUpgradeFlow = true;

                        break;
                    case 100015://MESSAGE_INFORMATION，获取设备信息
                        LogUtil.info(TAG, "updateUI MESSAGE_INFORMATION code = " + messageType + " any = " + new Gson().toJson(object));
                        if (uiListener != null) {
                            // The payload is cast unchecked to List<String>; a different payload
                            // type would fail only when the UI listener reads its elements.
                            uiListener.showDeviceInformationView((List<String>) object);
                        }
                        break;
                    // Reported as UPGRADE_INFO_ERROR rather than UPGRADE_ERROR, which lets callers
                    // tell SDK errors apart from transfer failures.
                    case 200000://MESSAGE_ERROR
                        LogUtil.info(TAG, "updateUI MESSAGE_ERROR code = " + messageType + " any = " + object);
                        if (uiListener != null) {
                            uiListener.showUpgradeStatusDialogView(object.toString(), messageType);
                        }

                        if (upgradeListener != null) {
                            upgradeListener.onFail(UpgradeError.UPGRADE_INFO_ERROR);
                        }
                        upgradeContext.cancelUpgradeOTA();
                        break;
                    case 100016://MESSAGE_UPGRADE_TIME，回调预计升级时间
                        LogUtil.info(TAG, "updateUI MESSAGE_UPGRADE_TIME code = " + messageType + " any = " + new Gson().toJson(object));
                        if (uiListener != null) {
                            uiListener.showUpgradeTimeInfoView((List<String>) object);
                        }
                        break;
                }
            }


        });
    }


    /**
     * Asks WookApi for the current product's info by its id and returns at once. Without a current
     * product, no request is made and no listener is called.
     */
    private void getProductInfo() {
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        if (currentProduct == null) {
            return;
        }
        WookApi.create().getProductInfo(String.valueOf(currentProduct.getProductId())).enqueue(new Callback<ProductInfoResponse>() {
            @Override
            public void onResponse(Call<ProductInfoResponse> call, Response<ProductInfoResponse> response) {
                // An HTTP error, an empty body or a nonzero errorCode is dropped silently, leaving
                // productInfo unchanged; a network failure is only logged.
                if (response.isSuccessful()) {
                    ProductInfoResponse body = response.body();
                    if (body == null) {
                        return;
                    }
                    if (body.getErrorCode() == 0) {
                        LogUtil.info(TAG, "getProductInfo " + body);
                        ProductInfo data = body.getData();
                        // Assigned before the listeners run, so a listener calling isNeedUpgrade
                        // or startOTA already sees the new info.
                        productInfo = data;
                        if (data != null && cloudVersionListener != null) {
                            cloudVersionListener.onResult(data.getFirmwareVersion());
                        }
                        if (data != null && productInfoListener != null) {
                            productInfoListener.onResult(data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductInfoResponse> call, Throwable t) {
                LogUtil.info(TAG, "getProductInfo error = " + t);
            }

        });
    }


    /**
     * Only bits 8 to 15 (minor) and 0 to 7 (patch) are used. The major part is always returned as
     * "1", while the log shows all four bytes.
     */
    private String parseVersion(int version_code) {
        int minVersion = (version_code >> 8) & 0xFF;
        int patchVersion = version_code & 0xFF;
        LogUtil.info(TAG, "current version = " + ((version_code >> 24) & 0xFF) + "." + ((version_code >> 16) & 0xFF) + "." + minVersion + "." + patchVersion);
        return "1" + "." + minVersion + "." + patchVersion;
    }

    /**
     * Returns 0 for null or fewer than three dot-separated parts, which startOTA then lifts to 35.
     * The first part is ignored, and non-numeric parts throw a NumberFormatException.
     */
    private int parseVersion2(String fileVersion) {
        if (fileVersion == null) {
            return 0;
        }
        String[] split = fileVersion.split("\\.");
        if (split.length < 3) {
            return 0;
        }
        int minVersion = Integer.parseInt(split[1]);
        int patchVersion = Integer.parseInt(split[2]);
        // Mirrors the byte layout read by parseVersion, so a patch above 255 would overlap into
        // the minor bits.
        return (minVersion << 8) | patchVersion;
    }

    @Override
    public void getCurrentVersion() {

    }

    @Override
    public void getCloudVersion() {

    }


}
