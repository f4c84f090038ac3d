/*
 * Home screen of the card-recording build: it shows translation, chat and recording entries whose
 * visibility comes from SettingsManager and AuthManager flags, and sends every tap on a feature
 * entry through AuthHelper before opening the target screen. initView sets the first visibility of
 * each row, initData starts the authorization check and registers device and auth listeners, and
 * onResume re-checks login, refreshes the call rows and starts the card record service. While
 * AiService reports a card recording, most entries show a prompt that can stop that recording
 * instead of opening. The two dialog fragments live in fields and are reused on every show.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.selviro.ai.AiService;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.data.DeviceInfo;
import com.selviro.ai.data.DeviceListItem;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.ActivityHomeAiCardRecordBinding;
import com.selviro.ai.helper.AuthHelper;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.DeviceManager;
import com.selviro.ai.manager.IVWManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.DeviceSelectDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * initData and the click handlers use authHelper, which is created in initView, so initView has to
 * run before them.
 */
public class AIHomeRecordCardActivity extends BaseActivity<ActivityHomeAiCardRecordBinding> {
    /**
     * Shared by the network tip and the end-recording prompt; both return early when it is already
     * added, so only one of the two can be on screen at a time, and each show overwrites the
     * title, message, cancel settings and click handler left by the other.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final DeviceSelectDialogFragment deviceSelectDialogFragment = new DeviceSelectDialogFragment();
    private AuthHelper authHelper;

    @Override
    protected ActivityHomeAiCardRecordBinding getViewBinding() {
        return ActivityHomeAiCardRecordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        authHelper = new AuthHelper(this);
        // Written before the visibility checks, so the voice-assistant tip below is computed from
        // the setting after it has been switched off.
        SettingsManager.getInstance().setEnableVoiceAssistant(false);

        boolean visible = SettingsManager.getInstance().isShowHomeBack();
        binding.ivBack.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.tvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);

        visible = SettingsManager.getInstance().isEnableUserModule();
        binding.ivUserAvatar.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Both conditions must hold: in oversea mode the row is hidden whatever the show flag
        // says.
        visible = !SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowDeepSeek();
        binding.llAiDeepseek.setVisibility(visible ? View.VISIBLE : View.GONE);

        visible = SettingsManager.getInstance().isShowRecordSummary();
        binding.llRecordSummary.setVisibility(visible ? View.VISIBLE : View.GONE);

        visible = SettingsManager.getInstance().isEnableVoiceAssistant();
        visible = visible && SettingsManager.getInstance().isVoiceAssistantShow();
        binding.llVoiceAssistantTip.setVisibility(visible ? View.VISIBLE : View.GONE);

        visible = SettingsManager.getInstance().isShowFreeTalk();
        binding.btFreeTalk.setVisibility(visible ? View.VISIBLE : View.GONE);

        visible = SettingsManager.getInstance().isSupportHongEn();
        // Same result as the other rows, only with the condition inverted: supported means
        // VISIBLE.
        binding.llOralTraining.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportAiTranslationEnter();

        // Both branches start the same check, when AuthManager already reports authorization or
        // when the AuthHub device id has the form of a Bluetooth address; otherwise no check
        // starts here, and each entry still passes through startWithAuth on tap.
        if (AuthManager.getInstance().isAuth()) {
            authHelper.checkAuthAndInit();
        } else if (BluetoothUtil.isBluetoothAddress(AuthHub.getInstance().getDeviceId())) {
            authHelper.checkAuthAndInit();
        }

        // Removed again in onDestroy; without that the managers would keep calling into a
        // destroyed activity.
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        AuthManager.getInstance().addAuthEventListener(authEventListener);
    }

    @Override
    protected void initListener() {

        binding.ivBack.setOnClickListener((v) -> {
            finish();
        });

        binding.ivUserAvatar.setOnClickListener((v) -> {
            // The network check comes first, so without a connection neither the user page nor the
            // login page opens.
            if (!NetworkUtil.isNetworkConnected(this)) {
                showConnectNetTipDialog();
                return;
            }

            if (LoginManager.getInstance().isLogin()) {
                ActivityUtil.jump(this, UserInfoActivity.class);
            } else {
                ActivityUtil.jump(this, LoginActivity.class);
            }
        });

        binding.llDevice.setOnClickListener((v) -> {
            showDeviceSelectDialog();
        });

        binding.btMt.setOnClickListener((v) -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, MachineTranslationActivity.class);
            });
        });

        binding.btCt.setOnClickListener((v) -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, ConvTranslationActivity.class);
            });
        });

        binding.btVt.setOnClickListener((v) -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, VoiceTranslationActivity.class);
            });
        });

        binding.btSi.setOnClickListener((v) -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, SimulInterpActivity.class);
            });
        });

        binding.llAiChat.setOnClickListener((v) -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, AIChatActivity.class);
            });
        });

        binding.llAiDraw.setOnClickListener((v) -> {
            startWithAuth(() -> {
                // In oversea mode the tap passes the auth gate and then does nothing.
                if (!SettingsManager.getInstance().isOversea()) {
                    ActivityUtil.jump(this, AIDrawActivity.class);
                }
            });
        });

        binding.btFreeTalk.setOnClickListener((v) -> {
            startWithAuth(() -> {
                // The card record service is stopped before this screen opens, and onResume starts
                // it again when the user comes back.
                AiService.getInstance().stopCardRecordService();
                ActivityUtil.jump(this, FreeTalkActivity.class);
            });
        });

        binding.ivSettings.setOnClickListener((v) -> {
            ActivityUtil.jump(this, SettingsActivity.class);
        });

        binding.llAiDeepseek.setOnClickListener((v) -> {
            startWithAuth(() -> {
                if (!SettingsManager.getInstance().isOversea()) {
                    AppUtil.jumpDeepSeekPage(this);
                }
            });
        });

        binding.llRecordSummary.setOnClickListener((v) -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, CardRecordListActivity.class);
            }, true);
        });

        binding.llOralTraining.setOnClickListener((v) -> {
            startWithAuth(() -> {
                AiService.getInstance().stopCardRecordService();
                ActivityUtil.jump(this, HongEnWebActivity.class);
            });
        });

        binding.llCallTranslation.setOnClickListener((v) -> {
            startWithAuth(() -> {
                AiService.getInstance().stopCardRecordService();
                ActivityUtil.jump(this, CallTranslationActivity.class);
            });
        });

        binding.llCallRecord.setOnClickListener((v) -> {
            startWithAuth(() -> {
                AiService.getInstance().stopCardRecordService();
                // Opens the screen with a plain startActivity call rather than ActivityUtil.jump.
                startActivity(new Intent(this, CallRecordActivity.class));
            });
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The call rows are refreshed on each resume, so changes made in settings or by a new
        // license show up after returning to this screen.
        refreshUI();
        AudioUtil.pauseMusic(this);

        if (SettingsManager.getInstance().isEnableUserModule()) {
            // With the user module on, a user who is not logged in under force login closes the
            // home screen, and the device fetch and service start below are skipped.
            if (!LoginManager.getInstance().isLogin() && SettingsManager.getInstance().isForceLogin()) {
                finish();
                return;
            }

            updateUserInfoUI();
        }

        // Each resume asks DeviceManager for the connected device state and starts the card record
        // service; several entries stop that service before they open another screen.
        DeviceManager.getInstance().fetchConnectedDeviceState();
        AiService.getInstance().startCardRecordService();

    }

    /**
     * Wrapped in runOnUiThread because it is called both from onResume and from the auth listener,
     * so the view changes always run on the UI thread.
     */
    private void refreshUI() {
        runOnUiThread(() -> {
            // Both rows are hidden on every refresh, so after the first resume the DeepSeek row
            // stays GONE whatever initView decided.
            binding.llAiDeepseek.setVisibility(View.GONE);
            binding.llAiDraw.setVisibility(View.GONE);

            boolean visible = SettingsManager.getInstance().isEnableVoiceAssistant();
            visible = visible && SettingsManager.getInstance().isVoiceAssistantShow();
            binding.llVoiceAssistantTip.setVisibility(visible ? View.VISIBLE : View.GONE);

            // Call translation and call record share one condition: with the setting on but
            // isSupportCallTrans false, both rows are hidden together.
            visible = SettingsManager.getInstance().isEnableCallTranslation();
            visible = visible && AuthManager.getInstance().isSupportCallTrans();
            binding.llCallTranslation.setVisibility(visible ? View.VISIBLE : View.GONE);

            visible = SettingsManager.getInstance().isEnableCallTranslation();
            visible = visible && AuthManager.getInstance().isSupportCallTrans();
            binding.llCallRecord.setVisibility(visible ? View.VISIBLE : View.GONE);
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopped whenever the activity leaves the screen; nothing in this class starts it again.
        IVWManager.getInstance().stopIVW();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        AuthManager.getInstance().removeAuthEventListener(authEventListener);
    }

    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onCurrentDeviceChange(DeviceInfo deviceInfo) {
            super.onCurrentDeviceChange(deviceInfo);
            // With auto update off, device change events leave the shown name untouched.
            boolean autoUpdate = SettingsManager.getInstance().isAutoUpdateDeviceInfo();
            if (!autoUpdate) {
                return;
            }

            // A null device keeps the last name on screen rather than clearing it.
            if (deviceInfo == null) {
                return;
            }

            binding.tvDeviceName.setText(deviceInfo.getDeviceName());
        }

        @Override
        public void onHaveDeviceConnected(boolean isHave) {
            super.onHaveDeviceConnected(isHave);
            boolean autoUpdate = SettingsManager.getInstance().isAutoUpdateDeviceInfo();
            if (!autoUpdate) {
                return;
            }

            // When the Android id is active, connect events never change the device row's
            // visibility.
            boolean active = AuthManager.getInstance().isAndroidIdActive();
            if (active) {
                return;
            }

            binding.llDevice.setVisibility(isHave ? View.VISIBLE : View.GONE);
        }

    };

    /**
     * Any license or device id change reruns refreshUI, because call translation support is read
     * from AuthManager.
     */
    private final AuthManager.IAuthEventListener authEventListener = new AuthManager.IAuthEventListener() {
        @Override
        public void onAuthInfoChange(String deviceId, String license, int licenseType) {
            refreshUI();
        }

    };

    /**
     * Logged in with a null user info returns early and leaves the current avatar image; logged
     * out, or an empty icon URL, shows the default avatar; otherwise Glide loads the URL.
     */
    private void updateUserInfoUI() {
        if (LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
            if (StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
                binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
            } else {
                Glide.with(this).load(userInfo.getIconUrl()).into(binding.ivUserAvatar);
            }
        } else {
            binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
        }
    }

    /**
     * Uses the recording check, so entries that take this form are blocked during a card
     * recording.
     */
    private void startWithAuth(Runnable runnable) {
        startWithAuth(runnable, false);
    }

    /**
     * AuthHelper decides whether the inner block runs at all; inside it, for example, recording
     * true with ignoreCardRecording false shows the end-recording prompt, while
     * ignoreCardRecording true runs the action; a null runnable simply does nothing.
     */
    private void startWithAuth(Runnable runnable, boolean ignoreCardRecording) {
        authHelper.startWithAuth(() -> {
            boolean isCardRecording = AiService.getInstance().isCardRecording();
            if (ignoreCardRecording || !isCardRecording) {
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }

            showEndRecordPromptDialog();
        });
    }

    private void jumpAuthPayActivity() {
        if (!LoginManager.getInstance().isLogin()) {
            ToastUtil.showToast(this, getString(R.string.ysai_please_log_in));
            return;
        }

        Intent intent = new Intent(this, AuthPayActivity.class);
        intent.putExtra("device_name", AuthHub.getInstance().getDeviceName());
        intent.putExtra("device_mac", AuthHub.getInstance().getDeviceId());
        intent.putExtra("device_bid", AuthHub.getInstance().getDeviceBid());
        intent.putExtra("device_pid", AuthHub.getInstance().getDevicePid());
        startActivity(intent);
    }

    private void showConnectNetTipDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        // Not cancelable and without a cancel button, so only the confirm button closes it; both
        // handlers are empty, and closing is all that happens.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_connect_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showDeviceSelectDialog() {
        if (deviceSelectDialogFragment.isAdded()) {
            return;
        }

        // Confirming copies the selected item's MAC, name and connected flag into a new DeviceInfo
        // and hands it to DeviceManager as the auth device.
        deviceSelectDialogFragment.setOnDialogClick(new DeviceSelectDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(DeviceListItem device) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setMac(device.getMac());
                deviceInfo.setDeviceName(device.getDeviceName());
                deviceInfo.setConnected(device.isConnected());
                DeviceManager.getInstance().changeAuthDevice(deviceInfo);
            }

            @Override
            public void onCancel() {
            }
        });
        // The list is rebuilt from the currently connected devices every time the dialog opens;
        // with no connected device the dialog opens with an empty list.
        List<DeviceInfo> deviceInfoList = DeviceManager.getInstance().getConnectedDeviceList();
        List<DeviceListItem> deviceListItemList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            deviceListItemList.add(new DeviceListItem(deviceInfo));
        }

        deviceSelectDialogFragment.setDeviceListItemList(deviceListItemList);
        deviceSelectDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showEndRecordPromptDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }

        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        // Unlike the network tip, this prompt can be dismissed by back press or by the cancel
        // button.
        msgDialogFragment.setCancelable(true);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(getString(R.string.ysai_device_recording_save_tip));
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Confirm only stops the recording; the entry that was tapped does not open, so
                // the user has to tap it again.
                AiService.getInstance().stopCardRecording();
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
