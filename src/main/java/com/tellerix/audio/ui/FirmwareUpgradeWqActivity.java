/*
 * Runs a firmware upgrade for the current audio device over SPP and shows its progress. initData
 * registers observers and then calls connectSpp; a successful connection triggers getOtaInfo,
 * whose current and cloud versions feed updateUpgradeInfoUI. Tapping the progress circle runs
 * battery and music checks, then a confirm dialog, and finally startOta, whose callbacks update
 * the circle and report success, failure or a pause. The isUpgrading flag, set by startOta and
 * cleared by results or a lost connection, decides whether back navigation is blocked. One shared
 * dialog fragment serves every prompt.
 */
package com.tellerix.audio.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.DeviceType;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.databinding.ActivityFirmwareUpgradeBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.BtUpgradeModel;
import com.tellerix.audio.model.WqFirmwareUpgradeModel;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.LoadingDialogFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.util.HandlerUtil;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.tellerix.audio.viewmodel.WqFirmwareUpgradeViewModel;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;

public class FirmwareUpgradeWqActivity extends BaseActivity<ActivityFirmwareUpgradeBinding> {
    /**
     * Cached by updateUpgradeInfoUI. The click handler compares them, and onUpgradeSuccess shows
     * latestVersion as the new current version.
     */
    private String currentVersion, latestVersion;
    private WqFirmwareUpgradeViewModel viewModel;
    private DeviceSleepViewModel deviceSleepViewModel;
    /**
     * Every show method returns early while this instance is added, so only one prompt appears at
     * a time. Title, icon and cancel settings from an earlier call stay set unless the next call
     * overwrites them.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();

    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    // 当前是否正在更新中
    private boolean isUpgrading = false;
    /**
     * Battery levels filled by the battery observer in initData. They stay 0 until the first
     * report arrives, so a tap before then fails the 40 threshold.
     */
    private int leftBattery;
    private int rightBattery;
    private Product product;

    BtUpgradeModel.IUpgradeListener upgradeListener = new BtUpgradeModel.IUpgradeListener() {

        @Override
        public void onStart() {
            LogUtil.info(TAG, "onStartOTA");
            isUpgrading = true;
        }

        @Override
        public void onProgress(int progress) {
            LogUtil.info(TAG, "progress = " + progress);
            binding.piUpgrade.setProgress(progress);
            binding.tvUpgrade.setText(progress + "%");
        }

        @Override
        public void onSuccess() {
            LogUtil.info(TAG, "onStopOTA");
            onUpgradeSuccess();
            isUpgrading = false;
        }

        @Override
        public void onFail(UpgradeError upgradeError) {
            LogUtil.info(TAG, "onError + " + upgradeError);
            onUpgradeFail();
            isUpgrading = false;
        }
    };

    @Override
    protected ActivityFirmwareUpgradeBinding getViewBinding() {
        return ActivityFirmwareUpgradeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        DeviceInfo device = DeviceManager.getInstance().getCurrentDeviceInfo();
        binding.tvDeviceName.setText(device.getDeviceName());
        binding.ivDeviceImg.setImageResource(device.getImageResId());
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(WqFirmwareUpgradeViewModel.class);
        viewModel.getProductInfoLiveData().observe(this, productInfo ->
                binding.tvUpgradeContent.setText(productInfo.getFirmwareUpdateDesc()));

        // Both version observers require isVersionReady and read the other LiveData's current
        // value. updateUpgradeInfoUI therefore receives both versions together, whichever one
        // arrives last.
        viewModel.getCurrentVersionLiveData().observe(this, currentVersion -> {
            if (viewModel.isVersionReady()) {
                updateUpgradeInfoUI(currentVersion, viewModel.getCloudVersionLiveData().getValue(), viewModel.isNeedUpgrade());
            }
        });

        viewModel.getCloudVersionLiveData().observe(this, cloudVersion -> {
            if (viewModel.isVersionReady()) {
                updateUpgradeInfoUI(viewModel.getCurrentVersionLiveData().getValue(), cloudVersion, viewModel.isNeedUpgrade());
            }
        });

        // The observer is registered before connectSpp is requested on the next line.
        viewModel.getSppConnectLiveData().observe(this, this::setSppConnected);

        viewModel.connectSpp();

        product = DeviceManager.getInstance().getCurrentProduct();

        deviceSleepViewModel = new ViewModelProvider(this).get(DeviceSleepViewModel.class);
        // A lost connection clears isUpgrading, so back navigation no longer shows the exit
        // dialog.
        deviceSleepViewModel.getConnectStatusLiveData().observe(this, isConnected -> {
            if (!isConnected) {
                isUpgrading = false;
            }
        });

        deviceSleepViewModel.getBatteryLiveData().observe(this, batteryInfo -> {
            leftBattery = batteryInfo.getLeftBattery();
            rightBattery = batteryInfo.getRightBattery();
        });

        // Requests a battery reading; the value arrives through the battery observer above.
        deviceSleepViewModel.getBattery();

    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> {
            // While an upgrade runs, back shows a notice and does not finish the activity.
            if (isUpgrading) {
                showExitDialog();
            } else {
                finish();
            }
        });

        binding.piUpgrade.setOnClickListener(v -> {
            // Equal versions show the up-to-date message. A null latestVersion falls through to
            // the checks, and showUpgradeConfirmDialog then returns without a dialog.
            if (latestVersion != null && latestVersion.equals(currentVersion)) {
                // 已经是最新版本
                showMsgDialog(false, getString(R.string.latest_version), null);
            } else {
                // Earbuds are blocked if either side is under 40: left 55 with right 35 is
                // blocked. A speaker checks only leftBattery: 39 is blocked, 40 passes.
                boolean lowEarbudBattery = (leftBattery < 40 || rightBattery < 40)
                        && DeviceManager.getInstance().getCurrentProduct().getType() != DeviceType.DEVICE_TYPE_SPEAKER;
                boolean lowSpeakerBattery = leftBattery < 40 && DeviceManager.getInstance().getCurrentProduct().getType() == DeviceType.DEVICE_TYPE_SPEAKER;
                if (lowEarbudBattery || lowSpeakerBattery) {
                    showMsgDialog(false, getString(R.string.update_tip1), null);
                    return;
                }

                // Music playback blocks the upgrade with its own message, even when the battery
                // checks pass.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // 判断是否正在播放音乐
                if (audioManager.isMusicActive()) {
                    showMsgDialog(false, getString(R.string.update_tip2), null);
                    return;
                }
                showUpgradeConfirmDialog(latestVersion);

            }
        });
    }

    /**
     * On success the OTA info request fills the version LiveData. On failure, both buttons of the
     * tips dialog close the activity.
     */
    private void setSppConnected(boolean connected) {
        if (connected) {
            viewModel.getOtaInfo();
        } else {
            showTipsDialog(getString(R.string.spp_connect_fail), new MsgTitleIconDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
    }

    /**
     * For example, current "1.0" and cloud "1.2" with needUpgrade true gives a clickable circle at
     * 100 with white text. With needUpgrade false the circle is not clickable, sits at 0, and
     * shows the latest-version message.
     */
    private void updateUpgradeInfoUI(String currentVersion, String cloudVersion, boolean needUpgrade) {
        this.currentVersion = currentVersion;
        this.latestVersion = cloudVersion;
        // 显示当前固件版本号
        binding.tvFirmwareVersion.setText(getString(R.string.current_firmware_version, currentVersion));
        // 显示更新提示语句
        binding.tvUpgradeTip.setText(needUpgrade ? getString(R.string.upgrade_available, latestVersion) : getString(R.string.latest_version));
        // 显示或隐藏“开始更新”提示
        binding.llUpgradeHint.setVisibility(needUpgrade ? View.VISIBLE : View.GONE);
        binding.piUpgrade.setClickable(needUpgrade);
        // 需要更新时进度显示为100%，否则为0
        binding.piUpgrade.setProgress(needUpgrade ? 100 : 0);
        binding.tvUpgrade.setTextColor(getColor(needUpgrade ? R.color.white : R.color.text_color));
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon in initListener.
        if (isUpgrading) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The flag and clickability are set before the view model call, so the circle cannot start a
     * second upgrade while this one runs.
     */
    private void startOta() {
        isUpgrading = true;
        binding.piUpgrade.setClickable(false);
        viewModel.startOTA(new WqFirmwareUpgradeModel.IUpgradeListener() {
            @Override
            public void onStart() {
                LogUtil.info(TAG, "onStartOTA");
                isUpgrading = true;
            }

            @Override
            public void onProgress(int progress) {
                // Android views may only be changed on the main thread, so progress, result and
                // pause callbacks hand their work to it. onStart only sets the flag.
                HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                    binding.piUpgrade.setProgress(progress);
                    binding.tvUpgrade.setText(progress + "%");
                });

            }

            // onUpgradeSuccess runs before the flag is cleared, both on the main thread.
            @Override
            public void onSuccess() {
                LogUtil.info(TAG, "onSuccess");
                HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                    onUpgradeSuccess();
                    isUpgrading = false;
                });
            }

            @Override
            public void onFail(UpgradeError upgradeError) {
                LogUtil.info(TAG, "onFail upgradeError = " + upgradeError);
                HandlerUtil.getInstance().runTaskOnMainThread(() -> {
                    onUpgradeFail();
                    isUpgrading = false;
                });
            }

            // A pause opens a dialog: confirm calls upgradeContinue and cancel calls
            // cancelUpgrade.
            @Override
            public void onPause(String content, int fid) {
                HandlerUtil.getInstance().runTaskOnMainThread(() -> showUpgradePauseDialog(content, fid));
            }
        });
    }

    /**
     * 升级成功
     */
    private void onUpgradeSuccess() {
        // The new version replaces the current-version label only when the cloud version is known.
        // The circle stays unclickable after success.
        String latestVersion = this.latestVersion;
        if (!StringUtil.isNullOrEmpty(latestVersion)) {
            binding.tvFirmwareVersion.setText(getString(R.string.current_firmware_version, latestVersion));
        }
        binding.tvUpgrade.setText(R.string.upgrade_success);
        binding.piUpgrade.setClickable(false);
        showSuccessDialog();
    }

    /**
     * 升级失败
     */
    private void onUpgradeFail() {
        // Re-enabling the circle lets the user retry through the same click checks.
        binding.tvUpgrade.setText(R.string.upgrade_failed);
        binding.piUpgrade.setClickable(true);
    }

    /**
     * 显示升级提示dialog
     *
     * @param newVersion 新版本
     */
    private void showUpgradeConfirmDialog(String newVersion) {
        // No dialog without a target version, and none while another prompt is showing.
        if (newVersion == null) {
            return;
        }
        if (msgDialogFragment.isAdded()) {
            return;
        }

        // This sets no icon and no cancel flag, so those keep whatever the last prompt set.
        msgDialogFragment.setTitle(getString(R.string.firmware_upgrade));
        msgDialogFragment.setMsg(getString(R.string.upgrade_confirm, newVersion));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                startOta();
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示升级异常弹窗
     *
     * @param content 错误信息
     * @param fid     错误码
     */
    private void showUpgradePauseDialog(String content, int fid) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // No pause dialog appears while isVisible is false. The OTA then gets neither
        // upgradeContinue nor cancelUpgrade from here.
        if (!isVisible) {
            return;
        }
        LogUtil.info(TAG, "showUpgradePauseDialog code = " + fid + " content = " + content);
        msgDialogFragment.setIconResId(R.drawable.ic_warning);
        msgDialogFragment.setMsg(getString(R.string.update_tip1));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.upgradeContinue(100013);
            }

            @Override
            public void onCancel() {
                viewModel.cancelUpgrade();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 弹出提示弹窗
     */
    private void showExitDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // Both callbacks are empty, so closing this notice leaves the upgrade running and the
        // activity open.
        msgDialogFragment.setMsg(getString(R.string.firmware_updating));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setIconResId(R.drawable.ic_hint);
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    private void showMsgDialog(boolean isSuccess, String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        if (!isVisible) {
            return;
        }
        // The isSuccess argument is not read. Every message uses the same icon and hides cancel.
        msgDialogFragment.setIconResId(R.drawable.image_splash);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        // A null listener sets none; the dialog dropped the earlier one when it closed.
        if (onDialogClick != null) msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Skipped when another prompt is showing or isVisible is false, although the label and circle
     * were already updated by onUpgradeSuccess.
     */
    private void showSuccessDialog() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        if (!isVisible) {
            return;
        }
        // Icon 0 is passed and no listener is set here, so any earlier listener on the shared
        // fragment stays as it was.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setTitle(getString(R.string.upgrade_success));
        msgDialogFragment.setMsg(getString(R.string.back_list_update));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Sets a title and hides cancel; the listener passed in decides what either button does.
     */
    private void showTipsDialog(String msg, MsgTitleIconDialogFragment.OnDialogClick listener) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        if (!isVisible) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(listener);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
