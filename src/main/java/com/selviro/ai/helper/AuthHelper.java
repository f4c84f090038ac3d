/*
 * Runs an AI action only after a chain of checks that proceed through dialogs and callbacks on the
 * main thread instead of blocking. startWithAuth stores the success runnable and the result
 * callback in fields. When the feature type is 0, it asks for notification and then record and
 * Bluetooth permission, checks network and earphone rules, and calls checkAuthAndInit. That method
 * asks AuthManager for the license state and either initializes the SDK or sends the user to an
 * auth-code scan, a pay page, an extension scan or a failure dialog. A scanned code returns
 * through the launcher registered in the constructor and is submitted after device confirmation.
 * Dialog fragments are reused fields, and msgDialogFragment is shared by five different dialogs.
 */
package com.selviro.ai.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.FragmentActivity;

import com.king.camera.scan.CameraScan;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.request.ForwardScope;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.data.DeviceInfo;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.DeviceManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SDKInitManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.ui.AuthPayActivity;
import com.selviro.ai.ui.QRCodeScanActivity;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.PermissionHintDialogFragment;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.HandlerUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;

import java.util.List;

/**
 * AI授权帮助类
 * <p>
 * 适用于需要手动判断AI、AI功能可用性或使用语音识别的场景
 *
 * 1、检测授权，不阻塞主线程
 * {@link AuthHelper#checkAuthAndInit()}
 *
 * 2、检测基础条件（包括授权等），不阻塞主线程
 * {@link AuthHelper#startWithAuth(Runnable)}
 *
 */
public class AuthHelper {

    /**
     * Used both as the log tag and as the fragment tag for every dialog this helper shows.
     */
    private final static String TAG = "AiAuthHelper";

    /**
     * Supplies strings, permission checks and the fragment manager for all dialogs.
     */
    private final FragmentActivity activity;
    /**
     * Registers the scan-result launcher; it can be a Fragment hosted by the activity rather than
     * the activity itself.
     */
    private final ActivityResultCaller caller;

    /**
     * The launcher is registered here because AndroidX requires registerForActivityResult to run
     * before the caller reaches STARTED. Construct the helper during creation, for example as a
     * field or in onCreate, or registration throws IllegalStateException.
     */
    public AuthHelper(FragmentActivity activity, ActivityResultCaller caller) {
        this.activity = activity;
        this.caller = caller;
        // 初始化
        initLauncher();
    }

    /**
     * The activity acts as its own result caller.
     */
    public AuthHelper(FragmentActivity activity) {
        this(activity, activity);
    }

    /**
     * Dialog
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    /**
     * This is its own instance, so the device confirmation that follows a scan is not dropped by
     * the isAdded guard on msgDialogFragment.
     */
    private final MsgDialogFragment authConfirmDialogFragment = new MsgDialogFragment();
    /**
     * Permission prompts have their own instance, so they never collide with the shared message
     * dialog.
     */
    private final MsgDialogFragment perMsgDialogFragment = new MsgDialogFragment();
    /**
     * Shown while the system permission request is on screen and dismissed in each request result
     * handler.
     */
    private final PermissionHintDialogFragment perHintDialogFragment = new PermissionHintDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    /**
     * This is an internal completion hook that only signals success. Failures surface through
     * dialogs and mAuthHelperCallback.
     */
    private interface ICheckAuthCallback {
        void onSuccess();
    }

    /**
     * 授权完成的回调
     */
    public interface IAuthHelperCallback {
        void onSuccess();
        /**
         * Called for many outcomes besides a user cancel: no network, earphone rule failed,
         * permission denied, not logged in, pay page opened, a failed scan, or confirming the
         * failure dialog.
         */
        void onCancel();
    }

    /**
     * -------------------------------------------------------------------------------------------
     * Public Methods
     * -------------------------------------------------------------------------------------------
     */

    /**
     * 方法作用：检测授权，必要时会展示授权界面或者提示进行付费
     * 使用注意：调用该方法前，需要先调用{@link AuthHelper#AuthHelper(FragmentActivity activity)}或{@link AuthHelper#AuthHelper(FragmentActivity activity, ActivityResultCaller caller)}
     *
     * @param callback 回调
     */
    private void checkAuthAndInit(ICheckAuthCallback callback) {
        // The loading dialog stays up across the async check. Every branch except onAuthReady
        // hides it at once; initKDXFSDK hides it on the ready path.
        showLoadingDialog();
        AuthManager.getInstance().checkLicenseAndAuth(new AuthManager.IAuthFlowCallback() {
            @Override
            public void onAuthReady() {
                // 授权OK，初始化SDK
                initKDXFSDK(callback);
            }

            // A code is required, so the user is offered a QR scan. A scanned result is submitted
            // through startCodeAuth.
            @Override
            public void onNeedAuthCode() {
                hideLoadingDialog();
                // 需要授权码
                showAuthCodeDialog();
            }

            @Override
            public void onNeedPayIfly() {
                hideLoadingDialog();
                jumpAuthPayActivity();
            }

            @Override
            public void onNeedPayMs() {
                hideLoadingDialog();
                // The usage pay page is opened through UsagePayPageHelper, which is separate from
                // jumpAuthPayActivity and its login check.
                UsagePayPageHelper.jumpUsagePayPage(activity);
            }

            @Override
            public void onNeedExtend() {
                hideLoadingDialog();
                // The extension dialog sets useExtendAuth, which routes the next scanned code to
                // startSwitchLicense instead of startCodeAuth.
                showExtendAuthDialog();
            }

            @Override
            public void onAuthFail(int status, String msg) {
                hideLoadingDialog();
                showAuthFailDialog(status, msg);
            }
        });
    }

    /**
     * This entry point has no success hook of its own. Outcomes show only through dialogs and
     * through mAuthHelperCallback, if an earlier startWithAuth set one.
     */
    public void checkAuthAndInit() {
        checkAuthAndInit(null);
    }

    // 初始化语音识别
    private void initKDXFSDK(ICheckAuthCallback callback) {
        // For any feature type other than 0, no SDK setup is done here, so the check finishes at
        // once.
        if (AuthManager.getInstance().getFeatureType() != 0) {
            hideLoadingDialog();
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        SettingsManager.getInstance().refreshAiPlatform();
        // The loading dialog stays up until initSDK's completion lambda runs. The callback is
        // invoked right after the usage-limit fetch is started, without waiting for that fetch.
        SDKInitManager.getInstance().initSDK(() -> {
            hideLoadingDialog();
            // 获取设备的实时额度
            UserDeviceUsageManager.getInstance().fetchDeviceUsageLimit();
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /**
     * 方法作用：调用AI前，检测基础条件（包括授权等）
     * 使用注意：调用该方法前，需要先调用{@link AuthHelper#AuthHelper(FragmentActivity activity)}或{@link AuthHelper#AuthHelper(FragmentActivity activity, ActivityResultCaller caller)}
     *
     * @param onSuccess 检测通过后需要执行的操作
     */
    public void startWithAuth(Runnable onSuccess) {
        // Passes no result callback, so cancellations are not reported to this caller.
        startWithAuth(onSuccess, null);
    }

    /**
     * These two fields hold the latest request only. A second startWithAuth call replaces them, so
     * dialogs still open from the first call will report to the second caller when they are
     * clicked.
     */
    private IAuthHelperCallback mAuthHelperCallback;
    private Runnable mOnSuccessRunnable;
    /**
     * Trace for feature type 0 with permissions granted and the network up: getPer grants,
     * isConditionNotReady returns false, checkAuthAndInit reaches onAuthReady, the SDK
     * initializes, then onSuccess runs and authHelperCallback.onSuccess follows. A denied record
     * permission ends in onEnd, which leads to onCancel.
     */
    public void startWithAuth(Runnable onSuccess, IAuthHelperCallback authHelperCallback) {
        mOnSuccessRunnable = onSuccess;
        mAuthHelperCallback = authHelperCallback;
        // 语音识别功能需要先申请权限
        if (AuthManager.getInstance().getFeatureType() == 0) {
            // Permissions are requested before the network and earphone checks. The earphone check
            // depends on Bluetooth audio, whose state may need BLUETOOTH_CONNECT on newer
            // versions.
            getPer(new IPerCallback() {
                @Override
                public void onGranted() {
                    // 检测基础条件
                    if (isConditionNotReady()) {
                        if (mAuthHelperCallback != null) {
                            mAuthHelperCallback.onCancel();
                        }
                        return;
                    }
                    // This is the same completion lambda used in the other startWithAuth branch
                    // and after a successful scan: the runnable runs first, then the callback's
                    // onSuccess.
                    checkAuthAndInit(() -> {
                        if (mOnSuccessRunnable != null) {
                            mOnSuccessRunnable.run();
                        }
                        if (mAuthHelperCallback != null) {
                            mAuthHelperCallback.onSuccess();
                        }
                    });
                }

                @Override
                public void onEnd() {
                    // Reached only when the record/Bluetooth stage is declined or denied. The
                    // notification stage never stops the chain.
                    if (mAuthHelperCallback != null) {
                        mAuthHelperCallback.onCancel();
                    }
                }
            });
            return;
        }
        // 检测基础条件
        if (isConditionNotReady()) {
            if (mAuthHelperCallback != null) {
                mAuthHelperCallback.onCancel();
            }
            return;
        }
        checkAuthAndInit(() -> {
            if (mOnSuccessRunnable != null) {
                mOnSuccessRunnable.run();
            }
            if (mAuthHelperCallback != null) {
                mAuthHelperCallback.onSuccess();
            }
        });
    }

    /**
     * -------------------------------------------------------------------------------------------
     * Private Methods
     * -------------------------------------------------------------------------------------------
     */

    // 检测基础条件（网络检测、强制使用耳机）
    private boolean isConditionNotReady() {
        // 检测网络
        if (!NetworkUtil.isNetworkConnected(activity)) {
            // The dialog's buttons do nothing; the true result makes each caller report onCancel.
            showConnectNetTipDialog();
            return true;
        }
        // The earphone rule applies only to feature type 0.
        if (AuthManager.getInstance().getFeatureType() == 0) {
            // 检测用戶是否开启强制使用耳机
            if (SettingsManager.getInstance().isForceUseEarphone()) {
                // A toast is used here instead of a dialog. Returning true still makes the caller
                // report onCancel.
                if (!AudioSourceManager.getInstance().isBluetoothAudioConnected()) {
                    ToastUtil.showToast(activity, activity.getString(R.string.ysai_use_earphone_tip));
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * -------------------------------------------------------------------------------------------
     * 权限获取相关
     * -------------------------------------------------------------------------------------------
     */

    private interface IPerCallback {
        void onGranted();
        void onEnd();
    }

    /**
     * The notification stage always runs first. Whichever way it ends, the record stage is posted
     * to the main thread 100 ms later instead of being called directly.
     */
    private void getPer(IPerCallback callback) {
        getNotificationPer(new IPerCallback() {
            @Override
            public void onGranted() {
                HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> getRecordPer(callback), 100);
            }

            @Override
            public void onEnd() {
                HandlerUtil.getInstance().runDelayTaskOnMainThread(() -> getRecordPer(callback), 100);
            }
        });
    }

    private void getRecordPer(IPerCallback callback) {
        // Bluetooth connect became a runtime permission above API 30. On API 33 the list holds
        // RECORD_AUDIO and BLUETOOTH_CONNECT; on API 30 it holds only RECORD_AUDIO.
        List<String> list = Build.VERSION.SDK_INT > 30 ? List.of(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT) : List.of(Manifest.permission.RECORD_AUDIO);
        boolean isRecord = PermissionX.isGranted(activity, Manifest.permission.RECORD_AUDIO);
        // On API 30 and below, the Bluetooth part counts as granted, so only the record permission
        // decides.
        boolean isBluetooth = Build.VERSION.SDK_INT <= 30 || PermissionX.isGranted(activity, Manifest.permission.BLUETOOTH_CONNECT);
        if (!(isRecord && isBluetooth)) {
            // 语音助手：申请蓝牙权限和录音权限的提示
            showPermissionDialog(activity.getString(R.string.ysai_voice_assistant_permission_prompt), new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    showPerHint(activity.getString(R.string.ysai_voice_assistant_permission_prompt));
                    // PermissionX calls onForwardToSettings when some permissions can no longer be
                    // requested in-app. This code then opens the app settings page directly.
                    PermissionX.init(activity).permissions(list)
                            .onForwardToSettings(new ForwardToSettingsCallback() {
                                @Override
                                public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                                    AppUtil.jumpToAppSettings(activity);
                                }
                            })
                            .request((allGranted, grantedList, deniedList) -> {
                                hidePerHint();
                                // Only full success continues. Partial grants, such as record
                                // without Bluetooth, end the flow through onEnd.
                                if (allGranted) {
                                    callback.onGranted();
                                    return;
                                }
                                callback.onEnd();
                            });
                }

                @Override
                public void onCancel() {
                    callback.onEnd();
                }
            });
        } else {
            callback.onGranted();
        }
    }

    /**
     * This is a per-helper flag, so the notification prompt is offered at most once per AuthHelper
     * instance. Later calls fall straight through to the record stage.
     */
    private boolean isShowNotifyPerTip = true;
    private void getNotificationPer(IPerCallback callback) {
        if (!isShowNotifyPerTip) {
            callback.onEnd();
            return;
        }
        // The flag is cleared before the version check, so the single chance is used up even on
        // versions that need no prompt.
        isShowNotifyPerTip = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean hasPer = PermissionX.isGranted(activity, Manifest.permission.POST_NOTIFICATIONS);
            if (hasPer) {
                callback.onGranted();
                return;
            }
            showPermissionDialog(activity.getString(R.string.ysai_ai_open_notification_tip2), new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    showPerHint(activity.getString(R.string.ysai_ai_open_notification_tip2));
                    // The request result is not inspected. onGranted runs even if the user denies,
                    // and the record stage follows either way.
                    PermissionX.init(activity).permissions(Manifest.permission.POST_NOTIFICATIONS).request((allGranted, grantedList, deniedList) -> {
                        hidePerHint();
                        callback.onGranted();
                    });
                }

                @Override
                public void onCancel() {
                    callback.onEnd();
                }
            });
        } else {
            // Below API 33, notifications need no runtime permission, so this stage ends at once.
            callback.onEnd();
        }

    }

    /**
     * -------------------------------------------------------------------------------------------
     * 鉴权相关
     * -------------------------------------------------------------------------------------------
     */

    private ActivityResultLauncher<Intent> authActivityLauncher;
    // 是否使用续期鉴权码
    private boolean useExtendAuth = false;
    // 初始化AuthActivityLauncher
    private void initLauncher() {
        // The custom contract passes the given Intent through unchanged. It returns the scan text
        // only for RESULT_OK with data, and null otherwise, so the handler below gets the code
        // directly as a String.
        authActivityLauncher = caller.registerForActivityResult(
                new ActivityResultContract<Intent, String>() {
                    @Override
                    public String parseResult(int resultCode, Intent intent) {
                        if (resultCode != Activity.RESULT_OK || null == intent) {
                            return null;
                        }
                        return intent.getStringExtra(CameraScan.SCAN_RESULT);
                    }

                    @Override
                    public Intent createIntent(Context context, Intent input) {
                        return input;
                    }
                }, text -> {
                    // A null or empty result, for example from backing out of the scanner, shows
                    // the generic failure dialog and reports onCancel.
                    if (StringUtil.isNullOrEmpty(text)) {
                        showAuthFailDialog();
                        if (mAuthHelperCallback != null) {
                            mAuthHelperCallback.onCancel();
                        }
                        return;
                    }
                    // The user must confirm which device the code is for before it is submitted.
                    showAuthDeviceConfirmDialog(new MsgDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            showLoadingDialog();
                            AuthManager.IAuthCallback authCallback = new AuthManager.IAuthCallback() {
                                @Override
                                public void onPass() {
                                    // A pass does not finish the flow directly. The success
                                    // dialog's confirm button re-runs checkAuthAndInit, which then
                                    // initializes the SDK.
                                    hideLoadingDialog();
                                    showAuthSuccessDialog();
                                }

                                @Override
                                public void onFail(int status, String msg) {
                                    hideLoadingDialog();
                                    showAuthFailDialog(status, msg);
                                }
                            };
                            // This flag is set only by showExtendAuthDialog. It picks the
                            // license-switch call over the plain code-auth call.
                            if (useExtendAuth) {
                                AuthManager.getInstance().startSwitchLicense(text, authCallback);
                            } else {
                                AuthManager.getInstance().startCodeAuth(text, authCallback);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (mAuthHelperCallback != null) {
                                mAuthHelperCallback.onCancel();
                            }
                        }
                    });
                });
    }

    // 需要授权码
    private void showAuthCodeDialog() {
        // Because msgDialogFragment is shared, this request is dropped silently while any other
        // message dialog is shown, and no callback fires for it.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        // The dialog cannot be dismissed by back or outside touch. Only its two buttons end it,
        // and the cancel button reports onCancel.
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(activity.getString(R.string.ysai_auth_code_tip));
        msgDialogFragment.setConfirmText(activity.getString(R.string.ysai_scanning));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                checkAndJumpQRCodeScan();
            }

            @Override
            public void onCancel() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }
        });
        msgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    private void checkAndJumpQRCodeScan() {
        // The scanner is launched through authActivityLauncher, so its result comes back to the
        // handler registered in initLauncher.
        Intent intent = new Intent(activity, QRCodeScanActivity.class);
        // 检测相机权限
        if (!PermissionX.isGranted(activity, Manifest.permission.CAMERA)) {
            // Without camera permission, the user sees an explanation dialog first. Declining
            // either the dialog or the system request reports onCancel.
            showPermissionDialog(activity.getString(R.string.ysai_camera_permission_prompt), new MsgDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    showPerHint(activity.getString(R.string.ysai_camera_permission_prompt));
                    PermissionX.init(activity).permissions(Manifest.permission.CAMERA).request((allGranted, grantedList, deniedList) -> {
                        hidePerHint();
                        if (allGranted) {
                            authActivityLauncher.launch(intent);
                        } else {
                            if (mAuthHelperCallback != null) {
                                mAuthHelperCallback.onCancel();
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {
                    if (mAuthHelperCallback != null) {
                        mAuthHelperCallback.onCancel();
                    }
                }
            });
        } else {
            authActivityLauncher.launch(intent);
        }
    }

    // 需要续期鉴权码
    private void showExtendAuthDialog() {
        // This matches showAuthCodeDialog except that it sets useExtendAuth; it shows the same
        // texts.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // The flag is set only after the guard, so a dropped dialog does not switch the submission
        // path.
        useExtendAuth = true;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(activity.getString(R.string.ysai_auth_code_tip));
        msgDialogFragment.setConfirmText(activity.getString(R.string.ysai_scanning));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                checkAndJumpQRCodeScan();
            }

            @Override
            public void onCancel() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }
        });
        msgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    // 跳转支付界面
    private void jumpAuthPayActivity() {
        // Payment requires a logged-in user; otherwise the flow ends with a toast and onCancel.
        if (!LoginManager.getInstance().isLogin()) {
            ToastUtil.showToast(activity, activity.getString(R.string.ysai_please_log_in));
            if (mAuthHelperCallback != null) {
                mAuthHelperCallback.onCancel();
            }
            return;
        }
        // Device identity from AuthHub is passed to the pay screen as four string extras.
        Intent intent = new Intent(activity, AuthPayActivity.class);
        intent.putExtra("device_name", AuthHub.getInstance().getDeviceName());
        intent.putExtra("device_mac", AuthHub.getInstance().getDeviceId());
        intent.putExtra("device_bid", AuthHub.getInstance().getDeviceBid());
        intent.putExtra("device_pid", AuthHub.getInstance().getDevicePid());
        activity.startActivity(intent);
        // The flow ends once the pay screen starts. The payment result is not awaited, so the
        // caller must start again afterwards.
        if (mAuthHelperCallback != null) {
            mAuthHelperCallback.onCancel();
        }
    }

    // 授权确认
    private void showAuthDeviceConfirmDialog(MsgDialogFragment.OnDialogClick onDialogClick) {
        // With no current device, both strings stay empty, which sends the overload below to its
        // AuthHub fallback.
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        String address = "";
        String modelName = "";
        if (deviceInfo != null) {
            address = deviceInfo.getMac();
            modelName = deviceInfo.getDeviceName();
        }
        showAuthDeviceConfirmDialog(address, modelName, onDialogClick);
    }

    private void showAuthDeviceConfirmDialog(String address, String modelName, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (authConfirmDialogFragment.isAdded()) {
            return;
        }
        authConfirmDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        String msg;
        // If either value is missing, the message uses the AuthHub device id and the Bluetooth
        // name looked up from that id.
        if (StringUtil.isNullOrEmpty(address) || StringUtil.isNullOrEmpty(modelName)) {
            String deviceId = AuthHub.getInstance().getDeviceId();
            msg = activity.getString(R.string.ysai_auth_device_confirm_tip, BluetoothUtil.getBluetoothDeviceName(deviceId), deviceId);
        } else {
            msg = activity.getString(R.string.ysai_auth_device_confirm_tip, modelName, address);

        }
        authConfirmDialogFragment.setMsg(msg);
        // The caller's listener is attached as is, so confirm submits the code and cancel reports
        // onCancel.
        authConfirmDialogFragment.setOnDialogClick(onDialogClick);
        authConfirmDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    // 授权成功
    private void showAuthSuccessDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        // Unlike the other message dialogs, this one can be dismissed, and it shows only a confirm
        // button.
        msgDialogFragment.setCancelable(true);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(activity.getString(R.string.ysai_auth_success));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Checking the license again after a successful code makes the normal ready path
                // run: SDK init, then the stored success actions.
                checkAuthAndInit(() -> {
                    if (mOnSuccessRunnable != null) {
                        mOnSuccessRunnable.run();
                    }
                    if (mAuthHelperCallback != null) {
                        mAuthHelperCallback.onSuccess();
                    }
                });
            }

            @Override
            public void onCancel() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }
        });
        msgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    // 授权失败
    private void showAuthFailDialog() {
        // Used when the scan returns no text, so no status code is available.
        showAuthFailDialog(activity.getString(R.string.ysai_auth_fail));
    }

    private void showAuthFailDialog(int status, String msg) {
        // For example, status 1003 with msg "expired" gives the failure text, then "（1003）", a
        // line break, and "expired".
        showAuthFailDialog(activity.getString(R.string.ysai_auth_fail) + "（" + status +"）" + "\n" + msg);
    }

    private void showAuthFailDialog(String msg) {
        // As with the other shared-dialog users, a second failure message is dropped while one is
        // already showing.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }

            @Override
            public void onCancel() {
                if (mAuthHelperCallback != null) {
                    mAuthHelperCallback.onCancel();
                }
            }
        });
        msgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * -------------------------------------------------------------------------------------------
     * 其他
     * -------------------------------------------------------------------------------------------
     */

    private void showLoadingDialog() {
        // The guard stops repeated calls from stacking loading dialogs. show throws
        // IllegalStateException after the activity's state is saved, so that exception is caught
        // and logged.
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.setCancelable(false);
        try {
            loadingDialogFragment.show(activity.getSupportFragmentManager(), TAG);
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "showLoadingDialog error");
        }
    }

    private void hideLoadingDialog() {
        // dismiss is called even when the dialog was never shown. The catch logs the
        // IllegalStateException this can raise instead of crashing.
        try {
            loadingDialogFragment.dismiss();
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "hideLoadingDialog error");
        }
    }



    /**
     * A prompt requested while another permission prompt is showing is dropped, and its listener
     * never fires.
     */
    private void showPermissionDialog(String msg, MsgDialogFragment.OnDialogClick onDialogClick) {
        if (perMsgDialogFragment.isAdded()) {
            return;
        }
        perMsgDialogFragment.setIconResId(0);
        perMsgDialogFragment.setShowCancel(true);
        perMsgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        perMsgDialogFragment.setMsg(msg);
        perMsgDialogFragment.setOnDialogClick(onDialogClick);
        perMsgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }
    /**
     * The hint only appears while a system request is pending; each request result handler removes
     * it through hidePerHint.
     */
    private void showPerHint(String msg) {
        if (perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.setTitle(activity.getString(R.string.ysai_permission_hint));
        perHintDialogFragment.setMsg(msg);
        perHintDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }

    private void hidePerHint() {
        // The isAdded check avoids dismissing a fragment that was never shown, for example when
        // showPerHint skipped because a hint was already up.
        if (!perHintDialogFragment.isAdded()) {
            return;
        }
        perHintDialogFragment.dismiss();
    }


    private void showConnectNetTipDialog() {
        // The click listener does nothing here, because isConditionNotReady already reports
        // onCancel to the caller.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(activity.getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(activity.getString(R.string.ysai_connect_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(activity.getSupportFragmentManager(), TAG);
    }
}
