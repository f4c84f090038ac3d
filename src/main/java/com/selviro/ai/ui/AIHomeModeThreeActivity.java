/*
 * Runs an AI home screen whose rows open drawing, free talk, text translation, oral training and
 * settings, and which hosts a voice assistant dialog. The dialog can be opened by a tap, by an
 * auto-wake intent extra, or by a wake word. Wake-word listening through IVWManager starts in
 * onResume and on auth changes while visible, stops in onStop, and its callback is cleared in
 * onDestroy. Settings flags decide which rows are shown, both in initView and on each refreshUI.
 * Commands returned by the dialog go to dealVoiceAssistantTask, which maps them to activity jumps,
 * music control, volume steps or the phone dialer.
 */
package com.selviro.ai.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.Glide;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.VoiceAssistantTaskType;
import com.selviro.ai.data.DeviceInfo;
import com.selviro.ai.data.DeviceListItem;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.ActivityHomeAiModeThreeBinding;
import com.selviro.ai.helper.AuthHelper;
import com.selviro.ai.manager.AudioSourceManager;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.ChinaMobileAiManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.DeviceManager;
import com.selviro.ai.manager.IVWManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.manager.VolumeChangeManager;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.dialog.DeviceSelectDialogFragment;
import com.selviro.ai.ui.dialog.MsgDialogFragment;
import com.selviro.ai.ui.dialog.VoiceAssistantDialogFragment;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AIHomeModeThreeActivity extends BaseActivity<ActivityHomeAiModeThreeBinding> {
    private AuthHelper authHelper;
    private VolumeChangeManager volumeChangeManager;
    /**
     * One instance for the life of the activity, reused on each show; the isAdded check stops it
     * being shown twice.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();
    private final DeviceSelectDialogFragment deviceSelectDialogFragment = new DeviceSelectDialogFragment();

    @Override
    protected ActivityHomeAiModeThreeBinding getViewBinding() {
        return ActivityHomeAiModeThreeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        authHelper = new AuthHelper(this);

        // Keeps the screen from turning off while this window is in front.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The back arrow and the title share this one flag.
        boolean isShowHomeBack = SettingsManager.getInstance().isShowHomeBack();

        binding.ivBack.setVisibility(isShowHomeBack ? View.VISIBLE : View.GONE);
        binding.tvTitle.setVisibility(isShowHomeBack ? View.VISIBLE : View.GONE);

        // Mirrors the voice assistant icon in right-to-left layouts: rotation 40 with a horizontal
        // flip, against rotation -40 unflipped otherwise.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            binding.ivVoiceAssistant.setRotation(40);
            binding.ivVoiceAssistant.setScaleX(-1);
        } else {
            binding.ivVoiceAssistant.setRotation(-40);
            binding.ivVoiceAssistant.setScaleX(1);
        }
        volumeChangeManager = new VolumeChangeManager(this);

        binding.ivUserAvatar.setVisibility(SettingsManager.getInstance().isEnableUserModule() ? View.VISIBLE : View.GONE);

        // Shown only when the voice assistant is both enabled and set to show; refreshUI applies
        // the same rule again later.
        binding.llVoiceAssistantTip.setVisibility(SettingsManager.getInstance().isEnableVoiceAssistant() && SettingsManager.getInstance().isVoiceAssistantShow() ? View.VISIBLE : View.GONE);

        binding.btFreeTalk.setVisibility(SettingsManager.getInstance().isShowFreeTalk() ? View.VISIBLE : View.GONE);

        binding.llOralTraining.setVisibility(SettingsManager.getInstance().isSupportHongEn() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportAiTranslationEnter();

        // The extra defaults to false. When true, the dialog opens with welcome audio through the
        // overload that skips the earphone check and does not hide the tip.
        boolean isAutoWakeUp = getIntent().getBooleanExtra("is_auto_wake_up", false);

        // Both branches make the same call: init runs when auth is held or when the hub's device
        // id passes isBluetoothAddress.
        if (AuthManager.getInstance().isAuth()) {
            authHelper.checkAuthAndInit();
        } else if (BluetoothUtil.isBluetoothAddress(AuthHub.getInstance().getDeviceId())) {
            authHelper.checkAuthAndInit();
        }

        if (isAutoWakeUp) {
            authHelper.startWithAuth(() -> {
                showVoiceAssistantDialog(true);
            });
        }

        // Removed, and the callback set to null, in onDestroy.
        AuthManager.getInstance().addAuthEventListener(authEventListener);
        IVWManager.getInstance().setIVWCallback(ivwCallback);
    }

    /**
     * Kept in a field so the same callback object is set in initData and later replaced by null.
     */
    private final IVWManager.IIVWCallback ivwCallback = this::onWakeWord;

    private final AuthManager.IAuthEventListener authEventListener = new AuthManager.IAuthEventListener() {
        @Override
        public void onAuthInfoChange(String authDeviceId, String authorizationCode, int licenseType) {
            // Restarts wake-word listening only while isVisible is set. The row visibility is
            // reapplied in every case.
            if (isVisible) {
                IVWManager.getInstance().startIVW();
            }

            refreshUI();
        }
    };

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> {
            finish();
        });

        binding.ivUserAvatar.setOnClickListener(v -> {
            // An offline tap shows the connect tip dialog instead of opening login or the profile.
            if (!NetworkUtil.isNetworkConnected(this)) {
                showConnectNetTipDialog();
                return;
            }
            if (LoginManager.getInstance().isLogin()) {
                ActivityUtil.jump(AIHomeModeThreeActivity.this, UserInfoActivity.class);
            } else {
                ActivityUtil.jump(AIHomeModeThreeActivity.this, LoginActivity.class);
            }
        });

        binding.llAiDraw.setOnClickListener(view -> {
            startWithAuth(() -> {
                ActivityUtil.jump(AIHomeModeThreeActivity.this, AIDrawActivity.class);
            });
        });

        binding.btFreeTalk.setOnClickListener(view -> {
            startWithAuth(() -> {
                ActivityUtil.jump(AIHomeModeThreeActivity.this, FreeTalkActivity.class);
            });
        });

        binding.llTextTranslation.setOnClickListener(view -> {
            startWithAuth(() -> {
                ActivityUtil.jump(AIHomeModeThreeActivity.this, MachineTranslationActivity.class);
            });
        });

        binding.llOralTraining.setOnClickListener(view -> {
            startWithAuth(() -> {
                ActivityUtil.jump(AIHomeModeThreeActivity.this, HongEnWebActivity.class);
            });
        });

        binding.llVoiceAssistantTip.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                startWithAuth(() -> {
                    // The dialog is shown and wake-word listening is restarted inside the action
                    // handed to startWithAuth.
                    showVoiceAssistantDialog();
                    IVWManager.getInstance().startIVW();
                });
            }
        });

        binding.ivSettings.setOnClickListener(view -> {
            ActivityUtil.jump(AIHomeModeThreeActivity.this, SettingsActivity.class);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshUI();
        AudioUtil.pauseMusic(AIHomeModeThreeActivity.this);
        if (SettingsManager.getInstance().isEnableUserModule()) {
            // When the user module is on, a logged-out user with force login set leaves this
            // screen. The return also skips the device state fetch, the wake-word start and the
            // usage fetch below.
            if (!LoginManager.getInstance().isLogin() && SettingsManager.getInstance().isForceLogin()) {
                finish();
                return;
            }
            updateUserInfoUI();
        }

        DeviceManager.getInstance().fetchConnectedDeviceState();

        // Paired with stopIVW in onStop.
        IVWManager.getInstance().startIVW();

        UserDeviceUsageManager.getInstance().fetchDeviceUsageLimit();
    }

    private void refreshUI() {
        // Posted with runOnUiThread because the auth listener also calls it, so the view changes
        // run on the main thread whatever thread delivers that event.
        runOnUiThread(() -> {
            boolean enableOversea = SettingsManager.getInstance().isOversea();
            boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
            boolean useXfTranslation = SettingsManager.getInstance().isUseIflyApi();

            // The third term covers the second, so the draw row shows only when useMsTranslation
            // and isOversea are both false. Example: oversea false, MS false and ifly true gives
            // visible; oversea true gives hidden whatever the other two are.
            boolean isAidrawVisible = !(useMsTranslation || (enableOversea && useXfTranslation) || enableOversea);
            binding.llAiDraw.setVisibility(isAidrawVisible ? View.VISIBLE : View.GONE);
            binding.llVoiceAssistantTip.setVisibility(SettingsManager.getInstance().isEnableVoiceAssistant() && SettingsManager.getInstance().isVoiceAssistantShow() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops wake-word listening each time the screen leaves the foreground.
        IVWManager.getInstance().stopIVW();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AuthManager.getInstance().removeAuthEventListener(authEventListener);
        IVWManager.getInstance().setIVWCallback(null);
    }

    private void updateUserInfoUI() {
        if (LoginManager.getInstance().isLogin()) {
            UserInfo info = LoginManager.getInstance().getUserInfo();
            // Logged in but with no user info: the current image is left as it is.
            if (info == null) {
                return;
            }
            if (StringUtil.isNullOrEmpty(info.getIconUrl())) {
                binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
            } else {
                Glide.with(this).load(info.getIconUrl()).into(binding.ivUserAvatar);
            }
        } else {
            binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
        }
    }

    private void startWithAuth(Runnable action) {
        authHelper.startWithAuth(action);
    }

    /**
     * Created lazily on first show and then reused; its listener is set again on each show.
     */
    private VoiceAssistantDialogFragment voiceAssistantDialogFragment;

    private void showVoiceAssistantDialog() {
        // Tap path only: if force earphone is on and no Bluetooth audio is connected, a toast is
        // shown and no dialog opens.
        if (SettingsManager.getInstance().isForceUseEarphone() && !AudioSourceManager.getInstance().isBluetoothAudioConnected()) {
            ToastUtil.showToast(this, getString(R.string.ysai_use_earphone_tip));
            return;
        }
        // INVISIBLE rather than GONE keeps the tip's space in the layout. Dismiss, a voice command
        // or a failed show sets it back to VISIBLE.
        binding.llVoiceAssistantTip.setVisibility(View.INVISIBLE);
        showVoiceAssistantDialog(true);
    }

    private void showVoiceAssistantDialog(boolean playWelcomeAudio) {
        LogUtil.info(TAG, "showVoiceAssistantDialog isPlayWelcome: " + playWelcomeAudio);
        showVoiceAssistantInternalDialog(playWelcomeAudio);
    }

    private void showVoiceAssistantInternalDialog(boolean isPlayWelcome) {
        if (voiceAssistantDialogFragment == null) {
            voiceAssistantDialogFragment = new VoiceAssistantDialogFragment();
        }

        // Already showing: returns before the welcome flag or the listener are changed.
        if (voiceAssistantDialogFragment.isAdded()) {
            return;
        }

        voiceAssistantDialogFragment.setPlayWelcome(isPlayWelcome);
        voiceAssistantDialogFragment.setOnDialogListener(new VoiceAssistantDialogFragment.OnDialogListener() {
            @Override
            public void onDismiss() {
                binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
                AudioUtil.resumeMusic(ContextUtil.getAppContext());
            }

            @Override
            public void onVoiceCommand(VoiceAssistantTask voiceAssistantTask) {
                // Tip and music are restored before the command runs, so a jump to another
                // activity leaves them restored.
                binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
                AudioUtil.resumeMusic(ContextUtil.getAppContext());
                dealVoiceAssistantTask(voiceAssistantTask);
            }
        });

        // Music is stopped before showing; both listener callbacks and the show-failure path
        // resume it.
        AudioUtil.stopMusic(ContextUtil.getAppContext());

        // show() commits a fragment transaction, which throws once state is saved. The error is
        // logged, and the tip button and music are restored as on dismiss.
        try {
            voiceAssistantDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
            binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
            AudioUtil.resumeMusic(ContextUtil.getAppContext());
        }
    }

    private void dealVoiceAssistantTask(VoiceAssistantTask voiceAssistantTask) {
        // Only the JUMP_ACTIVITY and COMMON types are handled, and any other type does nothing.
        if (voiceAssistantTask.getVoiceAssistantTaskType() == VoiceAssistantTaskType.JUMP_ACTIVITY) {
            ActivityUtil.jump(this, voiceAssistantTask.getTargetActivityClass());
        } else if (voiceAssistantTask.getVoiceAssistantTaskType() == VoiceAssistantTaskType.COMMON) {
            int taskCode = voiceAssistantTask.getTaskCode();
            // A code that is not listed matches no case and does nothing.
            switch (taskCode) {
                case 1:
                    ActivityUtil.jump(this, AIChatActivity.class);
                    break;
                case 3:
                    ActivityUtil.jump(this, AIDrawActivity.class);
                    break;
                case 23:
                    com.selviro.ai.util.AudioUtil.playMusic(this);
                    break;
                case 24:
                    com.selviro.ai.util.AudioUtil.pauseMusic(this);
                    break;
                case 22:
                    com.selviro.ai.util.AudioUtil.nextMusic(this);
                    break;
                case 21:
                    com.selviro.ai.util.AudioUtil.previousMusic(this);
                    break;
                case 25:
                    volumeChangeManager.adjustVolume(1, 1);
                    break;
                case 26:
                    volumeChangeManager.adjustVolume(-1, 1);
                    break;
                case 27:
                    // The first number in the spoken content becomes a tel: URI. ACTION_DIAL opens
                    // a dialer with the number filled in and does not place the call.
                    String phoneNumber = StringUtil.extractFirstNumber(voiceAssistantTask.getContent());
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.error(TAG, "No dial activity found: " + e.getMessage());
                    }
                    break;
            }
        }
    }

    private void onWakeWord(String result) {
        // A wake word is ignored unless the screen is visible and the activity is not destroyed.
        if (!isVisible) {
            return;
        }

        if (isDestroyed()) {
            return;
        }

        // A wake word while the dialog is open cuts off its speech instead of opening a second
        // dialog. Otherwise it opens the dialog with welcome audio, which skips the earphone
        // check.
        if (voiceAssistantDialogFragment != null && voiceAssistantDialogFragment.isAdded()) {
            voiceAssistantDialogFragment.stopTTSByWakeWord();
        } else {
            showVoiceAssistantDialog(true);
        }
    }


    private void showConnectNetTipDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // setCancelable(false) blocks closing by back press or outside touch, and no cancel button
        // is shown.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_connect_tip));
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void jumpChinaMobilePage() {
        // Fetches device info with the manager's config. On success it opens the AI UI; otherwise
        // it toasts the error message, or a fixed text when info is null and there is no error.
        ChinaMobileAiManager.getInstance().getDeviceInfo(ChinaMobileAiManager.getInstance().getConfig(), (info, error) -> {
            if (info != null && error == null) {
                ChinaMobileAiManager.getInstance().openAiUI(this, getString(R.string.ysai_china_mobile_title), info);
            } else {
                ToastUtil.showToast(this, "Error：" + (error == null ? "Device info is null" : error.getMessage()));
            }
        });
    }

    private void showDeviceSelectDialog() {
        if (deviceSelectDialogFragment.isAdded()) {
            return;
        }
        deviceSelectDialogFragment.setOnDialogClick(new DeviceSelectDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(DeviceListItem deviceListItem) {
                // Builds a new DeviceInfo from the chosen item's MAC, name and connected flag,
                // then passes it to changeAuthDevice.
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setMac(deviceListItem.getMac());
                deviceInfo.setDeviceName(deviceListItem.getDeviceName());
                deviceInfo.setConnected(deviceListItem.isConnected());
                DeviceManager.getInstance().changeAuthDevice(deviceInfo);
            }

            @Override
            public void onCancel() {

            }
        });

        // Each connected device is wrapped in a list item; an empty list still shows the dialog.
        List<DeviceInfo> infoList = DeviceManager.getInstance().getConnectedDeviceList();
        List<DeviceListItem> deviceListItems = new ArrayList<>();
        for (DeviceInfo info : infoList) {
            DeviceListItem item = new DeviceListItem(info);
            deviceListItems.add(item);
        }
        deviceSelectDialogFragment.setDeviceListItemList(deviceListItems);
        deviceSelectDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
