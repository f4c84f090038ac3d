/*
 * Runs a firmware upgrade over a Bluetooth link through the vendor UpgradeContext and turns that
 * context's UI-listener events into IOtaCallback calls. Callers set the device MAC, and usually
 * the file path, and then call init(). init() builds and configures the context, registers the
 * listener and connects. The listener's connect events set the ready flag, and startOTA() only
 * goes ahead once that flag, a connection-status check and a non-empty path all pass. Upgrade
 * codes from updateUI become onSuccess, onProgress, onStart or onFailure, and failure codes also
 * cancel or pause the upgrade. release() clears the flags and the callback, then cancels and
 * disconnects.
 */
package com.selviro.lib.yslink.ota.impl.wq;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selviro.lib.yslink.ota.IOtaCallback;
import com.selviro.lib.yslink.ota.IOtaManager;
import com.selviro.lib.yslink.ota.exception.OtaException;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.yslink.ota.util.FilePath;
import com.selviro.lib.yslink.ota.util.LogUtil;

import java.io.File;

import org.beldetec.android.core.communication.BluetoothMode;
import org.beldetec.android.sdk.callback.UpgradeOTAUIListener;
import org.beldetec.android.sdk.context.UpgradeContext;

public class WuqiOtaManager implements IOtaManager {

    private static final String TAG = "WuqiOtaManager";

    /**
     * Read only inside init(), so it must be set before init() for the device lookup to use it.
     */
    private String bluetoothDeviceMac;
    /**
     * Null until the first init(). release() does not clear it, so cancelOTA() and
     * setOtaFilePath() still reach the old context until a later init() replaces it.
     */
    private UpgradeContext upgradeContext;
    private final Context context;
    private String otaFilePath;
    /**
     * Only the final name component of the path returned by getDownloadOTAFile(). Nothing here
     * creates the file itself.
     */
    protected static final String OTA_FILE_NAME = "update.bin";
    /**
     * Changed only through setOTAReadyOK() from the connect callbacks, and reset by release().
     * startOTA() refuses to run while it is false.
     */
    private boolean isOTAReadyOK;
    private IOtaCallback mWuqiOtaCallback;
    private String currentVersion;
    /**
     * Selects which UUID set and requested MTU init() applies to the context.
     */
    private boolean isSppMode = true;
    /**
     * Volatile so that a flag written by init() or release() on one thread is seen by
     * isInitialized() on another.
     */
    private volatile boolean isInitialized = false;

    public WuqiOtaManager(Context context) {
        // Keeps the application context instead of the caller's, so the manager does not hold on
        // to a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void init() {
        // Repeated init() calls do nothing until release() clears the flag. A new context, and a
        // new connection, is made only once per init/release cycle.
        if (!isInitialized) {
            BluetoothDevice bluetoothDevice = BluetoothUtil.getBluetoothDevice(bluetoothDeviceMac);
            // otaFilePath may still be null here. A path set later is forwarded by
            // setOtaFilePath() through initFilePath().
            upgradeContext = new UpgradeContext(context, otaFilePath);
            upgradeContext.setIfModeSpp(isSppMode);
            upgradeContext.setBluetoothDeviceFromUI(bluetoothDevice);
            // 配置SPP SERVICE & CHARACTERISTIC
            if (isSppMode) {
                upgradeContext.setUUIDCustomValue("00007034-0000-1000-8000-00805F9B34FB", "00007034-0000-1000-8000-00805F9B34FB");
                LogUtil.d(TAG, "initUpgradeContext setUUIDCustomValue spp mtu 653");
                upgradeContext.setRequestMtuLength(653);
            } else {
                // 配置BLE SERVICE & CHARACTERISTIC_SEND & CHARACTERISTIC_RECEIVE & CHARACTERISTIC_DESC
                upgradeContext.setUUIDCustomValue("00007033-0000-1000-8000-00805F9B34FB", "00002001-0000-1000-8000-00805F9B34FB", "00002002-0000-1000-8000-00805F9B34FB", "00002002-0000-1000-8000-00805F9B34FB");
                LogUtil.d(TAG, "initUpgradeContext setUUIDCustomValue ble mtu 223");
                upgradeContext.setRequestMtuLength(223);
            }


            // 配置校验OTA前配置信息
            upgradeContext.initUpgradePreInformationHandle();
            // 配置 UI 回调监听
            initListenerOnConnectSPP(upgradeContext);
            upgradeContext.connect();
            // Set right after connect() is called, whether or not the connection later succeeds.
            // isInitialized() means the context was built, while isReady() means the listener
            // reported a connection.
            isInitialized = true;
            LogUtil.d(TAG, "initialized----->");
        }
    }

    @Override
    public void setDeviceMac(String bluetoothDeviceMac) {
        this.bluetoothDeviceMac = bluetoothDeviceMac;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public boolean isReady() {
        return isOTAReadyOK;
    }

    @Override
    public String getDownloadOTAFile() {
        File otaFileDir = FilePath.getOtaFileDir(context);
        // mkdir() creates only the last directory level, and its result is not checked before the
        // path is built.
        if (!otaFileDir.exists()) otaFileDir.mkdir();
        File otaFile = new File(otaFileDir, OTA_FILE_NAME);
        return otaFile.getAbsolutePath();
    }

    @Override
    public void setOtaCallback(IOtaCallback otaCallback) {
        this.mWuqiOtaCallback = otaCallback;
    }

    /**
     * 设置下载的文件路径，在升级前设置
     */
    @Override
    public void setOtaFilePath(String filePath) {
        // A path set before init() is kept for init(); once a context exists it is also handed to
        // the context.
        otaFilePath = filePath;
        // A path set before init() is only stored here and is passed to the context's constructor
        // later.
        if (upgradeContext == null) return;
        upgradeContext.initFilePath(filePath);
    }

    @Override
    public void startOTA() {
        // With no callback registered there is nowhere to report a failure, so the call returns
        // without doing anything.
        if (mWuqiOtaCallback == null) return;
        if (upgradeContext == null) {
            mWuqiOtaCallback.onFailure(new OtaException(1007, "OTA回调为空"));
            return;
        }
        // The connection status is read from a global on BluetoothMode's companion, not from this
        // manager. Any value other than 3 only logs and returns, and the caller gets no callback.
        // The same holds for the ready and path checks below.
        if (BluetoothMode.Companion.getCommunicationConnectStatus() != 3) {
            LogUtil.d(TAG, "startOTA---> Device is disconnected.");
            return;
        }
        if (!isReady()) {
            LogUtil.d(TAG, "startOTA ---> ota not ready.");
            return;
        }
        if (TextUtils.isEmpty(otaFilePath)) {
            LogUtil.d(TAG, "startOTA ---> File path is invalid.");
            return;
        }
        if (upgradeContext != null) {
            // Cleared before each start, so a disconnect during this run leads to a cancel in
            // showDisConnected unless code 100017 arrives first and sets the flag.
            isUpgradeFlow = false;
            upgradeContext.startUpgradeOTA();
        } else {
            mWuqiOtaCallback.onFailure(new OtaException(1001, "OTA失败"));
        }
    }

    @Override
    public void cancelOTA() {
        if (upgradeContext == null) return;
        upgradeContext.cancelUpgradeOTA();
    }

    @Override
    public void release() {
        isInitialized=false;
        isOTAReadyOK = false;
        isUpgradeFlow = false;
        // The callback is cleared before onDestroy(), so anything that goes through
        // mWuqiOtaCallback after this point is dropped rather than reported.
        setOtaCallback(null);
        onDestroy();
    }

    private void onDestroy() {
        if (upgradeContext != null) {
            // 取消升级
            upgradeContext.cancelUpgradeOTA();
            // 取消连接
            upgradeContext.disconnectBluetooth();
        }
    }

    /**
     * Set to true only by update code 100017. While it is true, showDisConnected() skips its
     * cancel. startOTA() and release() reset it.
     */
    private boolean isUpgradeFlow = false;

    /**
     * Notifies only when the value actually changes. Two showConnectSuccess events in a row
     * produce a single onReady(true), and a failure after success produces onReady(false).
     */
    private void setOTAReadyOK(boolean isInit) {
        if (isOTAReadyOK == isInit) return;
        isOTAReadyOK = isInit;
        notifyReady(isInit);
    }

    private void notifyReady(boolean isReady) {
        LogUtil.d(TAG, "notifyInit---> isInit = " + isReady);
        if (mWuqiOtaCallback != null) {
            mWuqiOtaCallback.onReady(isReady);
        }
    }

    private void notifyOnStart() {
        if (mWuqiOtaCallback != null) {
            mWuqiOtaCallback.onStart();
        }
    }

    private void notifyOnProgress(int type, float progress) {
        if (mWuqiOtaCallback != null) {
            mWuqiOtaCallback.onProgress(type, progress);
        }
    }

    private void notifyOnSuccess() {
        if (mWuqiOtaCallback != null) {
            mWuqiOtaCallback.onSuccess();
        }
    }

    private void notifyOnFailure(Throwable e) {
        if (mWuqiOtaCallback != null) {
            mWuqiOtaCallback.onFailure(e);
        }
    }

    /**
     * 配置 SPP 设备 OTA 的监听器
     */
    private void initListenerOnConnectSPP(UpgradeContext upgradeContext) {
        if (upgradeContext == null) {
            return;
        }

        // Every callback runs with the context that was passed in. Outcomes reach the caller
        // through mWuqiOtaCallback, which is read at event time, so it can be replaced or cleared
        // after init().
        upgradeContext.setUpgradeOTAUIListener(new UpgradeOTAUIListener() {
            @Override
            public void showOpenBlueToothDevice() {
                LogUtil.d(TAG, "showOpenBlueToothDevice");
            }

            @Override
            public void startConnect() {
                LogUtil.d(TAG, "startConnect");
            }

            @Override
            public void showConnecting() {
                LogUtil.d(TAG, "showConnecting");
            }

            @Override
            public void showConnectSuccess() {
                // Connect success is the only path that makes isReady() true.
                LogUtil.d(TAG, "showConnectSuccess mWuqiOtaCallback = " + mWuqiOtaCallback);
                setOTAReadyOK(true);
            }

            @Override
            public void showConnectFail() {
                LogUtil.d(TAG, "showConnectFail");
                setOTAReadyOK(false);
            }

            @Override
            public void showDisConnected() {
                LogUtil.d(TAG, "showDisConnected");

                // A disconnect cancels the upgrade unless code 100017 has marked the disconnect as
                // part of the upgrade flow.
                if (!isUpgradeFlow) {
                    upgradeContext.cancelUpgradeOTA();
                    isUpgradeFlow = false;
                }
            }

            @Override
            public void showSettingMtuSuccess(int deviceMtu) {
                LogUtil.d(TAG, "showSettingMtuSuccess deviceMtu = " + deviceMtu);
            }

            @Override
            public void showSettingMtuFail(String exception) {
                LogUtil.d(TAG, "showSettingMtuFail exception = " + exception);
                // Reports error 1003 but does not cancel the upgrade. The context stays as it is.
                if (mWuqiOtaCallback != null) {
                    mWuqiOtaCallback.onFailure(new OtaException(1003, "设置MTU失败"));
                }
            }

            @Override
            public void hideMtu() {
                LogUtil.d(TAG, "hideMtu");

            }

            @Override
            public void showDeviceVersionInformation(String[] ver) {
                // Both array slots are read for logging. Slot 0 is expected to be a decimal
                // integer that parseVersion() unpacks into a version string.
                LogUtil.d(TAG, "showDeviceVersionInformation ver = " + ver[0]);
                LogUtil.d(TAG, "showDeviceVersionInformation ver = " + ver[1]);
                if (ver[0] == null) {
                    currentVersion = null;
                } else {
                    currentVersion = parseVersion(Integer.parseInt(ver[0]));
                }


            }

            @Override
            public void showUpgradeFinish() {
                LogUtil.d(TAG, "showUpgradeFinish");

            }

            @Override
            public void updateUI(int code, Object any) {
                LogUtil.d(TAG, "updateUI code = " + code);
                // Maps the context's numeric update codes to callbacks. Failure codes report an
                // OtaException with a code from 1001 to 1006 and then cancel or pause the upgrade.
                // Purely informational codes are only logged.
                switch (code) {
                    case 100000:
                        // 升级成功
                        LogUtil.d(TAG, "updateUI MESSAGE_UPGRADE_FINISH_SUCCESS code = " + code + " any = " + any);
                        if (mWuqiOtaCallback != null) {
                            mWuqiOtaCallback.onSuccess();
                        }
                        break;
                    case -100000:
                        // 升级失败
                        LogUtil.d(TAG, "updateUI MESSAGE_UPGRADE_FINISH_FAIL code = " + code + " any = " + any);
                        if (mWuqiOtaCallback != null) {
                            mWuqiOtaCallback.onFailure(new OtaException(1001, "升级失败"));
                        }
                        upgradeContext.cancelUpgradeOTA();
                        break;
                    case 100013:
                        // 升级暂停
                        LogUtil.d(TAG, "updateUI MESSAGE_UPGRADE_PAUSE code = " + code + " any = " + any);
                        // The pause reason is chosen by matching substrings of the message in
                        // either Chinese or English. A disconnect message cancels with 1004, a
                        // low-battery message pauses with 1005, and any other text or a non-string
                        // payload pauses with 1001.
                        if (any instanceof String) {
                            if (any.toString().contains("连接断开") || any.toString().contains("connection of TWS device is disconnected")) {
                                upgradeContext.cancelUpgradeOTA();
                                if (mWuqiOtaCallback != null) {
                                    mWuqiOtaCallback.onFailure(new OtaException(1004, "设备断开连接"));
                                }
                            } else if (any.toString().contains("电量低于") || any.toString().contains("electric quantity is lower than")) {
                                // 电量过低，暂停升级
                                upgradeContext.pauseUpgradeOTA();
                                if (mWuqiOtaCallback != null) {
                                    mWuqiOtaCallback.onFailure(new OtaException(1005, "电量低于50%"));
                                }
                            } else {
                                upgradeContext.pauseUpgradeOTA();
                                if (mWuqiOtaCallback != null) {
                                    mWuqiOtaCallback.onFailure(new OtaException(1001, "升级失败"));
                                }
                            }

                        } else {
                            upgradeContext.pauseUpgradeOTA();
                            if (mWuqiOtaCallback != null) {
                                mWuqiOtaCallback.onFailure(new OtaException(1001, "升级失败"));
                            }
                        }

                        break;
                    case 200000:
                        // 错误提示
                        LogUtil.d(TAG, "updateUI MESSAGE_ERROR code = " + code + " any = " + any);
                        if (mWuqiOtaCallback != null) {
                            // The payload's text is passed on as the exception message, so a null
                            // payload gives the text "null".
                            mWuqiOtaCallback.onFailure(new OtaException(1002, String.valueOf(any)));
                        }
                        upgradeContext.cancelUpgradeOTA();
                        break;
                    case -100001:
                        // 用户取消升级
                        LogUtil.d(TAG, "updateUI MESSAGE_UPGRADE_FINISH_BY_USER code = " + code + " any = " + any);
                        if (mWuqiOtaCallback != null) {
                            mWuqiOtaCallback.onFailure(new OtaException(1006, "用户取消升级"));
                        }
                        upgradeContext.cancelUpgradeOTA();
                        break;
                    case -100002:
                        // 设备断开连接
                        LogUtil.d(TAG, "updateUI MESSAGE_UPGRADE_FINISH_FAIL_BY_DISCONNECTED code = " + code + " any = " + any);
                        if (mWuqiOtaCallback != null) {
                            mWuqiOtaCallback.onFailure(new OtaException(1004, "设备断开连接"));
                        }
                        upgradeContext.cancelUpgradeOTA();
                        break;
                    case 100016:
                        // 升级的时间信息
                        LogUtil.d(TAG, "updateUI MESSAGE_UPGRADE_TIME code = " + code + " any = " + new Gson().toJson(any));
                        break;
                    case 100015:
                        // 校验信息
                        LogUtil.d(TAG, "updateUI MESSAGE_INFORMATION code = " + code + " any = " + new Gson().toJson(any));
                        break;
                    case 100022:
                        // 升级进度值
                        LogUtil.d(TAG, "updateUI code message upgrade progress value = " + code + " any = " + any);
                        if (any == null) {
                            // Returning here ends updateUI just as break would, so a null payload
                            // simply reports no progress.
                            return;
                        }
                        // The payload's text is parsed as an int and widened to float for
                        // onProgress. For example, a payload of "42" gives onProgress(1, 42.0f).
                        int progress = Integer.parseInt(any.toString());
                        if (mWuqiOtaCallback != null) {
                            mWuqiOtaCallback.onProgress(1, progress);
                        }

                        break;
                    case 100012:
                        // 升级进度提示信息
                        LogUtil.d(TAG, "updateUI code message upgrade progress = " + code + " any = " + any);
                        if (any instanceof String) {
                            // onStart fires only when the progress message contains the start
                            // text. Other progress messages are only logged.
                            if (any.toString().contains("开始升级")) { // 开始升级
                                if (mWuqiOtaCallback != null) {
                                    mWuqiOtaCallback.onStart();
                                }
                            }
                        }

                        break;
                    case 100014:
                        // 设备重启中
                        LogUtil.d(TAG, "updateUI MESSAGE_UPGRADE_RESTART code = " + code + " any = " + any);
                        break;

                    case 100017:
                        LogUtil.d(TAG, "updateUI MESSAGE_UPGRADE_DISCONNECTED_BLUETOOTH code = " + code + " any = " + any);

                        // Marks the next disconnect as expected, so showDisConnected() will not
                        // cancel the upgrade.
                        isUpgradeFlow = true;

                        break;
                    default:
                        break;
                }
            }
        });
    }

    private String parseVersion(int version) {
        // Unpacks four bytes from high to low, but the returned string uses only the two low bytes
        // after a fixed "1." prefix. For example, 0x01020304 gives 1, 2, 3 and 4 and returns
        // "1.3.4".
        int major = (version >> 24) & 0xFF;
        int minor = (version >> 16) & 0xFF;
        int build = (version >> 8) & 0xFF;
        int revision = (version & 0xFF);
        LogUtil.d(TAG, "current version = " + major + "." + minor + "." + build + "." + revision);
        return "1." + build + "." + revision;
    }


}
