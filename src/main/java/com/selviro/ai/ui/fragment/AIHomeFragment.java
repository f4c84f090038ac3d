/*
 * Drives the AI home screen: it shows or hides feature entries from SettingsManager flags, hands
 * each feature tap to AuthHelper.startWithAuth with the activity jump as a callback, and hosts the
 * voice assistant dialog. initView, initData and initListener are the BaseFragment overrides, and
 * reInit calls them again on the first onResume after reInitOnce sets the flag. onResume reapplies
 * the entry visibility rules, refreshes the avatar and starts wake-word listening, which onStop
 * stops. initData registers the wake-word callback and a device event listener, and onDestroy
 * removes both. Voice commands return through the dialog listener and become activity jumps, media
 * controls, volume steps or a dial intent.
 */
package com.selviro.ai.ui.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.selviro.ai.R;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.VoiceAssistantTaskType;
import com.selviro.ai.data.DeviceInfo;
import com.selviro.ai.data.DeviceListItem;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.FragmentHomeAiBinding;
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
import com.selviro.ai.ui.AIChatActivity;
import com.selviro.ai.ui.AIDrawActivity;
import com.selviro.ai.ui.AuthPayActivity;
import com.selviro.ai.ui.ConvTranslationActivity;
import com.selviro.ai.ui.FreeTalkActivity;
import com.selviro.ai.ui.LoginActivity;
import com.selviro.ai.ui.MachineTranslationActivity;
import com.selviro.ai.ui.RecordListActivity;
import com.selviro.ai.ui.SettingsActivity;
import com.selviro.ai.ui.SimulInterpActivity;
import com.selviro.ai.ui.UserInfoActivity;
import com.selviro.ai.ui.VideoTranslationActivity;
import com.selviro.ai.ui.VoiceTranslationActivity;
import com.selviro.ai.ui.base.BaseFragment;
import com.selviro.ai.ui.dialog.DeviceSelectDialogFragment;
import com.selviro.ai.ui.dialog.LoadingDialogFragment;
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

public class AIHomeFragment extends BaseFragment<FragmentHomeAiBinding> {

    /**
     * One instance serves both the network tip and the auth failure message, so its isAdded guard
     * also stops one kind of message from opening while the other is up.
     */
    private final MsgDialogFragment msgDialogFragment = new MsgDialogFragment();

    /**
     * Reused on every device chip tap; its click listener and device list are replaced before each
     * show.
     */
    private final DeviceSelectDialogFragment deviceSelectDialogFragment = new DeviceSelectDialogFragment();

    /**
     * Shown only around the device info request in jumpChinaMobilePage.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    /**
     * Created in initView and used only by the volume voice commands.
     */
    private VolumeChangeManager volumeChangeManager;

    /**
     * Created lazily and kept, so the wake-word callback can tell from isAdded whether the
     * assistant is already open.
     */
    private VoiceAssistantDialogFragment voiceAssistantDialogFragment;

    /**
     * Set by reInitOnce and cleared in onResume right after one reInit.
     */
    private boolean isNeedReInit;

    /**
     * Replaced on each initView; the click lambdas read this field when tapped, so after a reInit
     * they use the new instance.
     */
    private AuthHelper authHelper;

    @Override
    protected FragmentHomeAiBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentHomeAiBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initView() {
        authHelper = new AuthHelper(requireActivity());

        // A single flag controls both the back arrow and the title.
        boolean isShowBack = SettingsManager.getInstance().isShowHomeBack();

        binding.ivBack.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
        binding.tvTitle.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
        volumeChangeManager = new VolumeChangeManager(requireActivity());

        binding.ivUserAvatar.setVisibility(SettingsManager.getInstance().isEnableUserModule() ? View.VISIBLE : View.GONE);
        // onResume sets this entry again with an extra condition, so the value set here lasts only
        // until the first resume.
        binding.llAiDeepseek.setVisibility((!SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowDeepSeek()) ? View.VISIBLE : View.GONE);
        binding.llAiChinaMobile.setVisibility((!SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowChinaMobileAi()) ? View.VISIBLE : View.GONE);
        binding.llRecordSummary.setVisibility(SettingsManager.getInstance().isShowRecordSummary() ? View.VISIBLE : View.GONE);
        // 鸿蒙Next不显示视频翻译
        boolean isShowVideo = SettingsManager.getInstance().isShowVideoTranslation() && !DeviceOs.isHarmonyOsNextAndroidCompatible();
        // The video entry needs the settings flag on and the DeviceOs compatibility check to be
        // false.
        binding.sllVideoTranslation.setVisibility(isShowVideo ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void initData() {
        // Runs on every initData call, including each reInit, so a rebuild reports the entry
        // again.
        DataReportManager.getInstance().reportAiTranslationEnter();

        // An auth check starts when already authorized, or else only when AuthHub's device id has
        // the form of a Bluetooth address; with neither, no check starts here.
        if (AuthManager.getInstance().isAuth()) {
            authHelper.checkAuthAndInit();
        } else {
            if (BluetoothUtil.isBluetoothAddress(AuthHub.getInstance().getDeviceId())) {
                authHelper.checkAuthAndInit();
            }
        }

        // Removing before adding means a reInit does not register the same listener twice, so each
        // device event is handled once.
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);

        // A wake word while the assistant is showing only stops its speech; otherwise the dialog
        // opens in wake-word mode, which skips the earphone check and tip hiding done by the tap
        // path.
        IVWManager.getInstance().setIVWCallback(ivwResult -> {
            if (voiceAssistantDialogFragment != null && voiceAssistantDialogFragment.isAdded()) {
                voiceAssistantDialogFragment.stopTTSByWakeWord();
            } else {
                showVoiceAssistantDialog(true);
            }
        });
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> requireActivity().finish());

        binding.ivUserAvatar.setOnClickListener(v -> {
            // Without a network, the tip dialog opens and neither the login screen nor the user
            // screen is opened.
            if (!NetworkUtil.isNetworkConnected(requireActivity())) {
                showConnectNetTipDialog();
                return;
            }

            if (LoginManager.getInstance().isLogin()) {
                ActivityUtil.jump(requireActivity(), UserInfoActivity.class);
            } else {
                ActivityUtil.jump(requireActivity(), LoginActivity.class);
            }
        });

        binding.llDevice.setOnClickListener(v -> showDeviceSelectDialog());

        // Each translation entry passes its jump to startWithAuth as a callback and does not open
        // the activity itself.
        binding.btMt.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), MachineTranslationActivity.class)));

        binding.btCt.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), ConvTranslationActivity.class)));

        binding.btVt.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), VoiceTranslationActivity.class)));

        binding.btSi.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), SimulInterpActivity.class)));

        binding.llAiChat.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), AIChatActivity.class)));

        binding.llAiDraw.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), AIDrawActivity.class)));

        binding.btFreeTalk.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), FreeTalkActivity.class)));

        binding.llVoiceAssistantTip.setOnClickListener(new DebounceListener() {
            @Override
            protected void onClick() {
                authHelper.startWithAuth(() -> showVoiceAssistantDialog());
            }
        });

        // Settings opens directly, without the auth wrapper.
        binding.ivSettings.setOnClickListener(v -> ActivityUtil.jump(requireActivity(), SettingsActivity.class));

        binding.llAiDeepseek.setOnClickListener(v -> authHelper.startWithAuth(() -> AppUtil.jumpDeepSeekPage(requireActivity())));

        // After auth, a platform support check runs; if it fails, the dialog shows the
        // not-supported text, then a new line, then AuthManager's auth info string.
        binding.llAiChinaMobile.setOnClickListener(v -> authHelper.startWithAuth(() -> {
            if (!AuthManager.getInstance().isAiPlatformSupportCmcc()) {
                showAuthFailDialog(getString(R.string.ysai_license_not_support) + "\n" + AuthManager.getInstance().getAuthInfoStr());
                return;
            }

            jumpChinaMobilePage();
        }));

        binding.llRecordSummary.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), RecordListActivity.class)));

        binding.sllVideoTranslation.setOnClickListener(v -> authHelper.startWithAuth(() -> ActivityUtil.jump(requireActivity(), VideoTranslationActivity.class)));

    }

    /**
     * Only sets a flag, so several calls before the next onResume still give a single rebuild.
     */
    public void reInitOnce() {
        isNeedReInit = true;
    }

    /**
     * initView must come first because it creates the authHelper that initData calls
     * checkAuthAndInit on.
     */
    private void reInit() {
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared only after reInit finishes, so the rebuild happens once per
        // reInitOnce call.
        if (isNeedReInit) {
            reInit();
            isNeedReInit = false;
        }

        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isUseIflyApi = SettingsManager.getInstance().isUseIflyApi();

        // 海外版或使用微软翻译时不展示DeepSeek
        boolean isShowDeepSeek = !SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowDeepSeek() && !SettingsManager.getInstance().isUseMsTranslation();

        // Adds the isUseMsTranslation term to the initView rule; for example, isOversea=false with
        // both show flags on still hides the entry when isUseMsTranslation is true.
        binding.llAiDeepseek.setVisibility(isShowDeepSeek ? View.VISIBLE : View.GONE);
        binding.llAiChinaMobile.setVisibility((!SettingsManager.getInstance().isOversea() && SettingsManager.getInstance().isShowChinaMobileAi()) ? View.VISIBLE : View.GONE);

        // 使用微软翻译或海外版不显示AI绘画
        boolean isShowAiDraw = !(isUseMsTranslation || (isOversea && isUseIflyApi)) && !isOversea;
        // This works out to shown only when isOversea and isUseMsTranslation are both false; for
        // example, isOversea=false and isUseMsTranslation=true gives !(true) && true, which is
        // false.
        binding.llAiDraw.setVisibility(isShowAiDraw ? View.VISIBLE : View.GONE);

        // The tip appears only when the assistant is both enabled and set to be shown.
        binding.llVoiceAssistantTip.setVisibility((SettingsManager.getInstance().isEnableVoiceAssistant() && SettingsManager.getInstance().isVoiceAssistantShow()) ? View.VISIBLE : View.GONE);

        // With the user module on, forced login set and no login, the method returns here, so the
        // device state fetch, wake-word start and usage-limit fetch are all skipped for this
        // resume.
        if (SettingsManager.getInstance().isEnableUserModule()) {
            if (LoginManager.getInstance().isLogin() || !SettingsManager.getInstance().isForceLogin()) {
                updateUserInfoUI();
            } else {
                return;
            }
        }

        DeviceManager.getInstance().fetchConnectedDeviceState();

        // Paired with stopIVW in onStop, so wake-word listening runs only between resume and stop.
        IVWManager.getInstance().startIVW();

        UserDeviceUsageManager.getInstance().fetchDeviceUsageLimit();
    }

    @Override
    public void onStop() {
        super.onStop();

        IVWManager.getInstance().stopIVW();
    }

    /**
     * Logged out gives the default avatar, a null UserInfo keeps whatever image is already set,
     * and an empty icon URL falls back to the default.
     */
    private void updateUserInfoUI() {
        if (!LoginManager.getInstance().isLogin()) {
            binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
            return;
        }
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo == null) return;

        if (StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
            binding.ivUserAvatar.setImageResource(R.drawable.ai_ic_avatar);
        } else {
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this).load(userInfo.getIconUrl()).into(binding.ivUserAvatar);
        }
    }

    private void showVoiceAssistantDialog() {
        // The earphone requirement is checked only on this tap path; when no Bluetooth audio is
        // connected, a toast is shown and no dialog opens.
        if (SettingsManager.getInstance().isForceUseEarphone()) {
            if (!AudioSourceManager.getInstance().isBluetoothAudioConnected()) {
                ToastUtil.showToast(requireActivity(), getString(R.string.ysai_use_earphone_tip));
                return;
            }
        }

        // INVISIBLE keeps the tip's layout space while the dialog is up; both dialog callbacks set
        // it back to VISIBLE.
        binding.llVoiceAssistantTip.setVisibility(View.INVISIBLE);
        showVoiceAssistantDialog(false);
    }

    private void showVoiceAssistantDialog(boolean isWakeWordMode) {
        showVoiceAssistantInternalDialog(isWakeWordMode);
    }

    private void showVoiceAssistantInternalDialog(boolean isWakeWordMode) {
        // The isAdded guard makes a repeat request a no-op while the dialog is showing, so the
        // welcome flag and listener are not changed mid-session.
        if (voiceAssistantDialogFragment == null) {
            voiceAssistantDialogFragment = new VoiceAssistantDialogFragment();
        }
        if (voiceAssistantDialogFragment.isAdded()) return;

        // 唤醒启动时播放欢迎语
        voiceAssistantDialogFragment.setPlayWelcome(isWakeWordMode);

        // The listener is set again on every show; both callbacks restore the tip and the music
        // that is paused just before the show.
        voiceAssistantDialogFragment.setOnDialogListener(new VoiceAssistantDialogFragment.OnDialogListener() {
            @Override
            public void onDismiss() {
                binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);

                // 恢复后台音乐播放
                AudioUtil.resumeMusic(ContextUtil.getAppContext());
            }

            @Override
            public void onVoiceCommand(VoiceAssistantTask voiceAssistantTask) {
                binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);

                // 恢复后台音乐播放
                AudioUtil.resumeMusic(ContextUtil.getAppContext());

                dealVoiceAssistantTask(voiceAssistantTask);
            }
        });

        // 打开语音助手对话框 暂停后台音乐播放
        AudioUtil.stopMusic(ContextUtil.getAppContext());

        // A failing show is logged, and the tip button and music are restored as on dismiss.
        try {
            voiceAssistantDialogFragment.show(getChildFragmentManager(), TAG);
        } catch (Exception e) {
            LogUtil.error(TAG, "show error");
            binding.llVoiceAssistantTip.setVisibility(View.VISIBLE);
            AudioUtil.resumeMusic(ContextUtil.getAppContext());
        }
    }

    /**
     * 处理语音助手任务
     */
    private void dealVoiceAssistantTask(VoiceAssistantTask task) {
        // Only the JUMP_ACTIVITY and COMMON types act; a task of any other type is ignored.
        if (task.getVoiceAssistantTaskType() == VoiceAssistantTaskType.JUMP_ACTIVITY) { // 跳转页面
            ActivityUtil.jump(requireActivity(), task.getTargetActivityClass());
        } else if (task.getVoiceAssistantTaskType() == VoiceAssistantTaskType.COMMON) { // 常规任务
            // Codes not listed, such as 2, fall to default and do nothing.
            switch (task.getTaskCode()) {
                case 1:
                    ActivityUtil.jump(requireActivity(), AIChatActivity.class);
                    break;
                case 3:
                    ActivityUtil.jump(requireActivity(), AIDrawActivity.class);
                    break;
                case 21:
                    AudioUtil.previousMusic(requireActivity());
                    break;
                case 22:
                    AudioUtil.nextMusic(requireActivity());
                    break;
                case 23:
                    AudioUtil.playMusic(requireActivity());
                    break;
                case 24:
                    AudioUtil.pauseMusic(requireActivity());
                    break;
                case 25:
                    // Each raise or lower command moves the volume by one step through
                    // VolumeChangeManager.
                    volumeChangeManager.adjustVolume(AudioManager.ADJUST_RAISE, 1);
                    break;
                case 26:
                    volumeChangeManager.adjustVolume(AudioManager.ADJUST_LOWER, 1);
                    break;
                case 27:
                    // Takes the first number found in the spoken content; ACTION_DIAL only fills
                    // in the dialer and does not place the call.
                    String phoneNumber = StringUtil.extractFirstNumber(task.getContent());
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    // resolveActivity returning null means no app can handle the intent, so
                    // startActivity is skipped instead of throwing ActivityNotFoundException.
                    if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void jumpAuthPayActivity() {
        // Without a login the user gets a toast and AuthPayActivity is not opened.
        if (!LoginManager.getInstance().isLogin()) {
            ToastUtil.showToast(requireActivity(), getString(R.string.ysai_please_log_in));
            return;
        }

        Intent intent = new Intent(requireActivity(), AuthPayActivity.class);
        // Passes AuthHub's current device name, id, bid and pid under fixed extra keys.
        intent.putExtra("device_name", AuthHub.getInstance().getDeviceName());
        intent.putExtra("device_mac", AuthHub.getInstance().getDeviceId());
        intent.putExtra("device_bid", AuthHub.getInstance().getDeviceBid());
        intent.putExtra("device_pid", AuthHub.getInstance().getDevicePid());
        startActivity(intent);
    }

    private void showAuthFailDialog(String errStr) {
        // A message arriving while the shared dialog is already showing is dropped, not queued.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(errStr);
        // Both callbacks are empty, so pressing confirm triggers no follow-up action here.
        msgDialogFragment.setOnDialogClick(new MsgDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    private void showLoadingDialog() {
        // Not cancelable, so the loading dialog stays until hideLoadingDialog is called.
        if (loadingDialogFragment.isAdded()) return;
        loadingDialogFragment.setCancelable(false);
        loadingDialogFragment.show(getChildFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        // A dismiss that throws IllegalStateException is only logged, so the request callback can
        // continue.
        try {
            loadingDialogFragment.dismiss();
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "hideLoadingDialog error");
        }
    }

    private void showConnectNetTipDialog() {
        // Uses the same instance and guard as showAuthFailDialog, and leaves its click listener as
        // it is.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setCancelable(false);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setTitle(getString(R.string.ysai_tip));
        msgDialogFragment.setMsg(getString(R.string.ysai_connect_tip));
        msgDialogFragment.show(getChildFragmentManager(), TAG);
    }

    /**
     * 跳转到中国移动页面
     */
    private void jumpChinaMobilePage() {
        // The loading dialog is hidden first in the callback, on both the success path and the
        // error path.
        showLoadingDialog();
        ChinaMobileAiManager.getInstance().getDeviceInfo(ChinaMobileAiManager.getInstance().getConfig(), (deviceInfo, err) -> {
            hideLoadingDialog();
            if (deviceInfo == null || err != null) {
                // The error message is taken from err when present; for example, deviceInfo null
                // with err null gives "Error：Device info is null".
                showAuthFailDialog("Error：" + (err == null ? "Device info is null" : err.getMessage()));
                return;
            }
            ChinaMobileAiManager.getInstance().openAiUI(requireActivity(), getString(R.string.ysai_china_mobile_title), deviceInfo);
        });
    }

    private void showDeviceSelectDialog() {
        // Returns early if the dialog is showing, so the list is not rebuilt under an open dialog.
        if (deviceSelectDialogFragment.isAdded()) return;
        deviceSelectDialogFragment.setOnDialogClick(new DeviceSelectDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(DeviceListItem deviceListItem) {
                // Copies only mac, name and connected state into a new DeviceInfo before asking
                // DeviceManager to switch the auth device.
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

        // The list is rebuilt from the currently connected devices on every show.
        List<DeviceInfo> deviceInfoList = DeviceManager.getInstance().getConnectedDeviceList();
        List<DeviceListItem> deviceListItemList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            deviceListItemList.add(new DeviceListItem(deviceInfo));
        }

        deviceSelectDialogFragment.setDeviceListItemList(deviceListItemList);
        deviceSelectDialogFragment.show(getChildFragmentManager(), TAG);
    }

    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onCurrentDeviceChange(DeviceInfo deviceInfo) {
            super.onCurrentDeviceChange(deviceInfo);

            // The null binding check drops events that arrive while no view is bound, and the
            // settings flag turns off all automatic updates.
            if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo() || binding == null) return;

            if (deviceInfo == null) return;

            binding.tvDeviceName.setText(deviceInfo.getDeviceName());
        }

        @Override
        public void onHaveDeviceConnected(boolean haveDevice) {
            super.onHaveDeviceConnected(haveDevice);

            if (!SettingsManager.getInstance().isAutoUpdateDeviceInfo() || binding == null) return;

            // 使用AndroidId方式授权的情况 不显示连接设备状态
            if (AuthManager.getInstance().isAndroidIdActive()) return;

            // GONE hides the device chip completely when no device is connected.
            binding.llDevice.setVisibility(haveDevice ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registrations made in initData, so callbacks stop reaching this fragment
        // after it is destroyed.
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        IVWManager.getInstance().setIVWCallback(null);
    }
}
