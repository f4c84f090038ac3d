/*
 * Home screen that shows feature tiles according to SettingsManager and AuthManager flags and
 * routes most tile clicks through AuthHelper.startWithAuth, so navigation happens only inside the
 * success callback. Device, auth and wake-word listeners are registered in initData and removed in
 * onDestroy. Wake-word detection is started in onResume and stopped in onStop. One lazily created
 * voice assistant dialog is reused, and the tasks it returns are carried out in
 * dealVoiceAssistantTask. Music is paused or stopped while the assistant is open and resumed when
 * it closes.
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
import com.selviro.ai.databinding.ActivityHomeAiBinding;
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
import com.selviro.ai.util.AppUtil;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DebounceListener;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;
import com.selviro.ai.util.ToastUtil;
import com.selviro.ai.util.hjq.device.compat.DeviceOs;

import java.util.ArrayList;
import java.util.List;

/**
 * AI home screen
 */
public class AIHomeActivity extends BaseActivity<ActivityHomeAiBinding> {

    /**
     * Reused for the no-network tip; showConnectNetTipDialog checks isAdded so a second tap while
     * it is open does nothing.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * Reused on every open; showDeviceSelectDialog replaces its click listener and device list
     * each time before showing it.
     */
    private final DeviceSelectDialogFragment deviceSelectDialogFragment = new DeviceSelectDialogFragment();
    // Voice assistant dialog
    private VoiceAssistantDialogFragment voiceAssistantDialogFragment;
    // Volume change manager
    private VolumeChangeManager volumeChangeManager;
    // Authentication helper - encapsulates authentication logic
    private AuthHelper authHelper;

    @Override
    protected ActivityHomeAiBinding getViewBinding() {
        return ActivityHomeAiBinding.inflate(getLayoutInflater());
    }

    /**
     * Sets each tile's visibility from settings once. refreshUI, run on every resume, sets the
     * Deepseek, China mobile and voice assistant tiles again, and also the AI draw and call
     * translation tiles, so its values are the ones that end up on screen for those tiles.
     */
    @Override
    protected void initView() {
        // Initialize authentication Helper
        authHelper = new AuthHelper(this);

        // Keep the app screen on
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //refresh elements according to the setting
        boolean showHomeBack = SettingsManager.getInstance().isShowHomeBack();
        // The back arrow and the title follow the same setting, so they always appear or hide
        // together.
        binding.ivBack.setVisibility(showHomeBack ? View.VISIBLE : View.GONE);
        binding.tvTitle.setVisibility(showHomeBack ? View.VISIBLE : View.GONE);

        // Handle RTL (Right-to-Left) layout direction for voice assistant icon
        int direction = getResources().getConfiguration().getLayoutDirection();
        // Under RTL the icon is mirrored (scaleX -1) and the tilt sign flips (40 instead of -40),
        // so it leans the same way relative to the reading direction.
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            binding.ivVoiceAssistant.setRotation(40);
            binding.ivVoiceAssistant.setScaleX(-1);
        } else {
            binding.ivVoiceAssistant.setRotation(-40);
            binding.ivVoiceAssistant.setScaleX(1);
        }

        // Initialize volume change manager for voice control
        volumeChangeManager = new VolumeChangeManager(this);

        // User module
        binding.ivUserAvatar.setVisibility(SettingsManager.getInstance().isEnableUserModule() ? View.VISIBLE : View.GONE);
        // Deepseek
        binding.llAiDeepseek.setVisibility((SettingsManager.getInstance().isOversea() || !SettingsManager.getInstance().isShowDeepSeek()) ? View.GONE : View.VISIBLE);
        // China mobile AI
        binding.llAiChinaMobile.setVisibility((SettingsManager.getInstance().isOversea() || !SettingsManager.getInstance().isShowChinaMobileAi()) ? View.GONE : View.VISIBLE);
        // Record summary
        binding.llRecordSummary.setVisibility(SettingsManager.getInstance().isShowRecordSummary() ? View.VISIBLE : View.GONE);

        // Voice Assistant
        binding.llVoiceAssistantTip.setVisibility((SettingsManager.getInstance().isEnableVoiceAssistant() && SettingsManager.getInstance().isVoiceAssistantShow()) ? View.VISIBLE : View.GONE);

        // FreeTalk
        binding.btFreeTalk.setVisibility(SettingsManager.getInstance().isShowFreeTalk() ? View.VISIBLE : View.GONE);
        // 发现(新功能展示区)
        binding.llDiscovery.setVisibility(SettingsManager.getInstance().isShowDiscover() ? View.VISIBLE : View.GONE);
        // Shown only when the setting is on and the DeviceOs compatibility check returns false.
        binding.sllVideoTranslation.setVisibility(SettingsManager.getInstance().isShowVideoTranslation() && !DeviceOs.isHarmonyOsNextAndroidCompatible() ? View.VISIBLE : View.GONE);
        binding.llOralTraining.setVisibility(SettingsManager.getInstance().isSupportHongEn() ? View.VISIBLE : View.GONE);

    }


    @Override
    protected void initData() {
        // Reported each time initData runs for this activity instance.
        DataReportManager.getInstance().reportAiTranslationEnter();

        // Check if triggered by wake word
        boolean isAutoWakeUp = getIntent().getBooleanExtra("is_auto_wake_up", false);

        // Initialize authentication - use Helper to simplify logic
        if (AuthManager.getInstance().isAuth()) {
            // Auth initialization runs here only when already authorized or when the AuthHub
            // device id is a Bluetooth address; otherwise nothing is checked until a gated tile is
            // tapped.
            authHelper.checkAuthAndInit();
        } else if (BluetoothUtil.isBluetoothAddress(AuthHub.getInstance().getDeviceId())) {
            //refresh device info by auth helper
            authHelper.checkAuthAndInit();
        }

        // If triggered by wake word, check authentication after start
        if (isAutoWakeUp) {
            // When the "is_auto_wake_up" extra is true, the assistant opens with its welcome once
            // auth succeeds. This calls the boolean overload directly, so the earphone check and
            // tip hiding of the no-argument overload are not applied.
            authHelper.startWithAuth(() -> {
                showVoiceAssistantDialog(true);
            });
        }

        // Listen for device state changes
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        // Each registration here is undone in onDestroy, so additions and removals must stay in
        // step.
        AuthManager.getInstance().addAuthEventListener(authEventListener);

        // Set IVW callback
        IVWManager.getInstance().setIVWCallback(ivwCallback);
    }

    /**
     * All feature tiles except the avatar, device, settings and white noise entries pass their
     * navigation to startWithAuth as the success callback.
     */
    @Override
    protected void initListener() {
        // Back button
        binding.ivBack.setOnClickListener(v -> finish());

        // User avatar - Navigate to login or user info page
        binding.ivUserAvatar.setOnClickListener(v -> {
            // Without a network the avatar shows a non-cancelable tip and does not navigate.
            if (!NetworkUtil.isNetworkConnected(this)) {
                showConnectNetTipDialog();
                return;
            }

            // The login state decides the destination: the user info page when logged in, the
            // login page otherwise.
            if (LoginManager.getInstance().isLogin()) {
                ActivityUtil.jump(this, UserInfoActivity.class);
            } else {
                ActivityUtil.jump(this, LoginActivity.class);
            }
        });

        // Device name - click to open device list
        binding.llDevice.setOnClickListener(v -> showDeviceSelectDialog());

        // Machine Translation button
        binding.btMt.setOnClickListener(v -> {
            // The jump is the success callback, so it runs only if AuthHelper invokes it.
            startWithAuth(() -> {
                ActivityUtil.jump(this, MachineTranslationActivity.class);
            });
        });

        // Conversation Translation button
        binding.btCt.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, ConvTranslationActivity.class);
            });
        });

        // Voice Translation button
        binding.btVt.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, VoiceTranslationActivity.class);
            });
        });

        // Simultaneous Interpretation button
        binding.btSi.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, SimulInterpActivity.class);
            });
        });

        // AI Chat button
        binding.llAiChat.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, AIChatActivity.class);
            });
        });

        // AI Draw button
        binding.llAiDraw.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, AIDrawActivity.class);
            });
        });

        // FreeTalk button
        binding.btFreeTalk.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, FreeTalkActivity.class);
            });
        });

        // Video Translation button
        binding.sllVideoTranslation.setOnClickListener(v -> {
            startWithAuth(() -> ActivityUtil.jump(this, VideoTranslationActivity.class));
        });

        // Oral training
        binding.llOralTraining.setOnClickListener(v -> {
            startWithAuth(() -> ActivityUtil.jump(this, HongEnWebActivity.class));
        });

        // Voice Assistant button - click (debounced) opens the assistant
        binding.llVoiceAssistantTip.setOnClickListener(new DebounceListener() {
            // DebounceListener supplies the debounce, so only this no-argument onClick is
            // overridden.
            @Override
            protected void onClick() {
                // After auth, the dialog is shown through the earphone-checking overload, and IVW
                // is started so the wake word can still be heard while the dialog is open.
                startWithAuth(() -> {
                    showVoiceAssistantDialog();
                    IVWManager.getInstance().startIVW();
                });
            }
        });

        // Settings button
        binding.ivSettings.setOnClickListener(v -> {
            // Settings are reachable without auth.
            ActivityUtil.jump(this, SettingsActivity.class);
        });

        // Deepseek
        binding.llAiDeepseek.setOnClickListener(v -> {
            startWithAuth(() -> {
                // The oversea flag is checked again inside the callback, although initView and
                // refreshUI already hide this tile when it is set.
                if (!SettingsManager.getInstance().isOversea()) {
                    AppUtil.jumpDeepSeekPage(this);
                }
            });
        });

        // AI China Mobile
        binding.llAiChinaMobile.setOnClickListener(v -> {
            startWithAuth(() -> {
                // Without CMCC platform support, a toast shows the license message with the auth
                // info on a second line, and nothing opens.
                if (!AuthManager.getInstance().isAiPlatformSupportCmcc()) {
                    ToastUtil.showToast(this, getString(R.string.ysai_license_not_support) + "\n" + AuthManager.getInstance().getAuthInfoStr());
                    return;
                }
                if (!SettingsManager.getInstance().isOversea()) {
                    jumpChinaMobilePage();
                }
            });
        });

        //Record summary
        binding.llRecordSummary.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, RecordListActivity.class);
            });
        });

        // Call translation
        binding.llCallTranslation.setOnClickListener(v -> {
            startWithAuth(() -> {
                ActivityUtil.jump(this, CallTranslationActivity.class);
            });
        });

        // Drain
        binding.clDrain.setOnClickListener(v -> {
            // Same target activity as Cleaning below; the two differ only in the int argument
            // passed to start.
            startWithAuth(() -> QhPsActivity.start(this, 1));
        });
        // Cleaning
        binding.clCleaning.setOnClickListener(v -> {
            startWithAuth(() -> QhPsActivity.start(this, 0));
        });

        //White noise
        binding.clWhiteNoise.setOnClickListener(v -> AppUtil.jumpInnerWeb(this,getString(R.string.ysai_sleep_music),AppUtil.getWhiteNoiseWebUrl(this),true));
    }

    /**
     * Step order matters: the forced-login check can finish and return, and then device state, IVW
     * and usage fetching are skipped for this resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUI();

        // Pause music when entering AI translation module
        AudioUtil.pauseMusic(this);

        // Check login-only status on resume and update UI
        if (SettingsManager.getInstance().isEnableUserModule()) {
            // Finishes only when the user module is enabled, forced login is on and nobody is
            // logged in; updateUserInfoUI is not reached in that case.
            if (!LoginManager.getInstance().isLogin() && SettingsManager.getInstance().isForceLogin()) {
                // Return to previous page if not logged in (login-only mode must be logged in)
                finish();
                return;
            }
            // Update login status UI
            updateUserInfoUI();
        }

        // Check current connection status
        DeviceManager.getInstance().fetchConnectedDeviceState();
        // Enable wake word detection
        IVWManager.getInstance().startIVW();

        //Fetch device usage
        UserDeviceUsageManager.getInstance().fetchDeviceUsageLimit();
    }

    /**
     * Refresh UI according to the device setting
     */
    private void refreshUI() {
        // refreshUI is also called from onAuthInfoChange, so the views are updated through
        // runOnUiThread, which runs at once when already on the main thread.
        runOnUiThread(() -> {
            // Snapshot of three flags. Example: oversea=false and useMsTranslation=false leaves AI
            // draw visible; oversea=true hides it whatever useIflyApi is.
            boolean oversea = SettingsManager.getInstance().isOversea();
            boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
            boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();

            // Deepseek
            binding.llAiDeepseek.setVisibility((oversea || !SettingsManager.getInstance().isShowDeepSeek() || SettingsManager.getInstance().isUseMsTranslation()) ? View.GONE : View.VISIBLE);
            // China mobile AI
            binding.llAiChinaMobile.setVisibility((SettingsManager.getInstance().isOversea() || !SettingsManager.getInstance().isShowChinaMobileAi()) ? View.GONE : View.VISIBLE);
            // AI draw
            binding.llAiDraw.setVisibility((useMsTranslation || oversea && useIflyApi || oversea) ? View.GONE : View.VISIBLE);

            // Voice Assistant - same logic as in initView
            binding.llVoiceAssistantTip.setVisibility((SettingsManager.getInstance().isEnableVoiceAssistant() && SettingsManager.getInstance().isVoiceAssistantShow()) ? View.VISIBLE : View.GONE);

            //Call translation
            binding.llCallTranslation.setVisibility(!SettingsManager.getInstance().isEnableCallTranslation() || !AuthManager.getInstance().isSupportCallTrans() ? View.GONE : View.VISIBLE);

        });
    }

    /**
     * Paired with startIVW in onResume, so wake-word detection runs only between resume and stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stop wake word detection
        IVWManager.getInstance().stopIVW();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the IVW callback to null here, together with the isDestroyed check in
        // ivwCallback, keeps later wake words from reaching this activity.
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        AuthManager.getInstance().removeAuthEventListener(authEventListener);
        IVWManager.getInstance().setIVWCallback(null);
    }

    /**
     * Update user information UI
     */
    private void updateUserInfoUI() {
        // Three outcomes: logged in with an icon URL loads it with Glide; logged in with a null or
        // empty URL, or logged out, shows the default avatar.
        if (LoginManager.getInstance().isLogin()) {
            // Logged in - show user avatar
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            // With no user info the method returns without touching the avatar, so the image it
            // already shows stays.
            if (userInfo == null) {
                return;
            }
            if (StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
                binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
            } else {
                Glide.with(this).load(userInfo.getIconUrl()).into(binding.ivUserAvatar);
            }
        } else {
            // Not logged in - show default avatar
            binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
        }
    }

    /**
     * Execute operation after authentication (encapsulated)
     */
    private void startWithAuth(Runnable onSuccess) {
        authHelper.startWithAuth(onSuccess);
    }

    /**
     * Show voice assistant dialog (requires a Bluetooth earphone when forced by settings)
     */
    private void showVoiceAssistantDialog() {
        // Earphone required but no Bluetooth audio connected
        if (SettingsManager.getInstance().isForceUseEarphone() && !AudioSourceManager.getInstance().isBluetoothAudioConnected()) {
            // The tip stays visible and nothing opens when an earphone is required but no
            // Bluetooth audio is connected.
            ToastUtil.showToast(this, getString(R.string.ysai_use_earphone_tip));
            return;
        }
        // INVISIBLE rather than GONE keeps the tip's layout space, so neighbouring views do not
        // shift. It is made VISIBLE again on dismiss, on a voice command or on a show failure.
        binding.llVoiceAssistantTip.setVisibility(View.INVISIBLE);
        showVoiceAssistantDialog(true);
    }


    /**
     * Show voice assistant dialog
     *
     * @param isPlayWelcome Whether to play welcome message
     */
    private void showVoiceAssistantDialog(boolean isPlayWelcome) {
        LogUtil.info(TAG, "showVoiceAssistantDialog isPlayWelcome: " + isPlayWelcome);
        showVoiceAssistantInternalDialog(isPlayWelcome);
    }

    private void showVoiceAssistantInternalDialog(boolean isPlayWelcome) {
        // Created once and then reused for every later show.
        if (voiceAssistantDialogFragment == null) {
            voiceAssistantDialogFragment = new VoiceAssistantDialogFragment();
        }
        // If the dialog is already attached, this returns early, so repeated wake words or taps
        // never show it twice.
        if (voiceAssistantDialogFragment.isAdded()) {
            return;
        }
        voiceAssistantDialogFragment.setPlayWelcome(isPlayWelcome);
        // The listener is replaced on each show, so callbacks always target this activity's
        // current binding.
        voiceAssistantDialogFragment.setOnDialogListener(new VoiceAssistantDialogFragment.OnDialogListener() {
            @Override
            public void onDismiss() {
                // Dialog closed - Show button again
                binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
                // Resume music
                AudioUtil.resumeMusic(ContextUtil.getAppContext());
            }

            @Override
            public void onVoiceCommand(VoiceAssistantTask task) {
                // The tip and music are restored before the task runs. Example: code 24 resumes
                // music here, then pauseMusic in dealVoiceAssistantTask pauses it again, so the
                // net result is paused.
                binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
                // Resume music
                AudioUtil.resumeMusic(ContextUtil.getAppContext());
                dealVoiceAssistantTask(task);
            }
        });

        // Music is stopped before showing; every path out of the dialog (dismiss, command, show
        // failure) calls resumeMusic.
        AudioUtil.stopMusic(ContextUtil.getAppContext());
        // DialogFragment.show can throw, for example after the activity has saved its state. The
        // failure is logged, and the tip button and music are restored as on dismiss.
        try {
            voiceAssistantDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
            binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
            AudioUtil.resumeMusic(ContextUtil.getAppContext());
        }

    }

    /**
     * JUMP_ACTIVITY opens the task's own target class; COMMON is dispatched on the task code. Any
     * other type, or a code without a case, does nothing. No auth check is made here.
     */
    private void dealVoiceAssistantTask(VoiceAssistantTask task) {
        if (task.getVoiceAssistantTaskType() == VoiceAssistantTaskType.JUMP_ACTIVITY) {
            ActivityUtil.jump(this, task.getTargetActivityClass());
        } else if (task.getVoiceAssistantTaskType() == VoiceAssistantTaskType.COMMON) {
            switch (task.getTaskCode()) {
                //AI Chat
                case 1:
                    ActivityUtil.jump(this, AIChatActivity.class);
                    break;
                //AI Draw
                case 3:
                    ActivityUtil.jump(this, AIDrawActivity.class);
                    break;

                //Play music
                case 23:
                    AudioUtil.playMusic(this);
                    break;
                //Pause music
                case 24:
                    AudioUtil.pauseMusic(this);
                    break;
                //Play next music
                case 22:
                    AudioUtil.nextMusic(this);
                    break;
                //Play previous music
                case 21:
                    AudioUtil.previousMusic(this);
                    break;
                //Call phone number
                case 27:
                    // The first number found in the spoken content becomes the tel: URI.
                    // ACTION_DIAL only opens the dialer with it filled in and does not place the
                    // call.
                    String phoneNumber = StringUtil.extractFirstNumber(task.getContent());
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    try {
                        // The catch covers devices with no dialer, so the command is only logged.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.error(TAG, "No dial activity found: " + e.getMessage());
                    }
                    break;
                //Volume+
                case 25:
                    // Codes 25 and 26 differ only in the sign of the first argument passed to
                    // adjustVolume.
                    volumeChangeManager.adjustVolume(1, 1);
                    break;
                //Volume-
                case 26:
                    volumeChangeManager.adjustVolume(-1, 1);
                    break;
            }
        }
    }


    /**
     * isVisible and isDestroyed keep hidden or destroyed screens from reacting. An open dialog
     * gets stopTTSByWakeWord; otherwise the dialog opens with its welcome through the overload
     * that skips the earphone check.
     */
    private final IVWManager.IIVWCallback ivwCallback = (keyword) -> {
        // Only react to the wake word while this screen is visible
        if (!isVisible || isDestroyed()) {
            return;
        }
        // If wake word recognized and assistant dialog exists, stop TTS play
        if (voiceAssistantDialogFragment != null && voiceAssistantDialogFragment.isAdded()) {
            voiceAssistantDialogFragment.stopTTSByWakeWord();
        } else {
            showVoiceAssistantDialog(true);
        }
    };

    /**
     * Both callbacks do nothing when isAutoUpdateDeviceInfo is false, so device details supplied
     * from outside are not overwritten.
     */
    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {

        @Override
        public void onCurrentDeviceChange(DeviceInfo deviceInfo) {
            super.onCurrentDeviceChange(deviceInfo);

            // Use external device information, don't update related information
            if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
                return;
            }

            // A null device leaves the displayed name unchanged.
            if (deviceInfo == null) return;

            binding.tvDeviceName.setText(deviceInfo.getDeviceName());
        }

        @Override
        public void onHaveDeviceConnected(boolean isHave) {
            super.onHaveDeviceConnected(isHave);

            // Use external device information, don't update related information
            if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo()) {
                return;
            }

            // While the Android-id auth is active, the device row keeps whatever visibility it
            // already had.
            if (AuthManager.getInstance().isAndroidIdActive()){
                return;
            }

            // Shows the device row only while at least one device is reported connected.
            binding.llDevice.setVisibility(isHave ? View.VISIBLE : View.GONE);
        }
    };


    /**
     * On any auth change, IVW is restarted only if the screen is visible, and tile visibility is
     * recomputed in either case.
     */
    private final AuthManager.IAuthEventListener authEventListener = new AuthManager.IAuthEventListener() {
        @Override
        public void onAuthInfoChange(String deviceId, String license, int licenseType) {
            if (isVisible) {
                IVWManager.getInstance().startIVW();
            }
            refreshUI();
        }
    };

    /**
     * Builds a tip with no cancel button that cannot be cancelled, titled and worded from string
     * resources.
     */
    private void showConnectNetTipDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_connect_tip));
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void jumpChinaMobilePage() {
        // The callback receives either device info or an error; the China mobile UI opens only
        // when info is non-null and there is no error.
        ChinaMobileAiManager.getInstance().getDeviceInfo(ChinaMobileAiManager.getInstance().getConfig(), (chinaMobileDeviceInfo, e) -> {
            if (chinaMobileDeviceInfo == null || e != null) {
                // When info is null without an exception, the fixed "Device info is null" text is
                // shown.
                ToastUtil.showToast(this, "Error：" + (e == null ? "Device info is null" : e.getMessage()));
                return;
            }
            ChinaMobileAiManager.getInstance().openAiUI(this, getString(R.string.ysai_china_mobile_title), chinaMobileDeviceInfo);
        });
    }

    /**
     * Show device selection dialog
     */
    private void showDeviceSelectDialog() {
        // An already open picker is left as is, and its list is not refreshed.
        if (deviceSelectDialogFragment.isAdded()) {
            return;
        }

        // onConfirm copies MAC, name and connection flag from the chosen item into a new
        // DeviceInfo for changeAuthDevice; cancelling changes nothing.
        deviceSelectDialogFragment.setOnDialogClick(new DeviceSelectDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(DeviceListItem deviceItem) {
                //切换设备
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setMac(deviceItem.getMac());
                deviceInfo.setDeviceName(deviceItem.getDeviceName());
                deviceInfo.setConnected(deviceItem.isConnected());
                DeviceManager.getInstance().changeAuthDevice(deviceInfo);
            }

            @Override
            public void onCancel() {

            }
        });

        // Each connected device is wrapped in a DeviceListItem in list order; an empty list still
        // opens the dialog with no entries.
        List<DeviceInfo> deviceInfoList = DeviceManager.getInstance().getConnectedDeviceList();
        List<DeviceListItem> deviceListItems = new ArrayList<>();
        for (DeviceInfo device : deviceInfoList) {
            DeviceListItem deviceListItem = new DeviceListItem(device);
            deviceListItems.add(deviceListItem);
        }

        deviceSelectDialogFragment.setDeviceListItemList(deviceListItems);
        deviceSelectDialogFragment.show(getSupportFragmentManager(), TAG);
    }

}
