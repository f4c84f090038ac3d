/*
 * Shows the current device's firmware version and runs an over-the-air upgrade for it. initData
 * asks BtUpgradeViewModel for OTA info and DeviceViewModel for battery levels, and their observers
 * fill the version fields, battery fields and the upgrade button's state. Tapping the button runs
 * version, battery and music-playback checks, then shows a confirm dialog whose confirm calls
 * startOta. startOta hands upgradeListener to the view model, whose callbacks drive the progress
 * text and the success or failure outcome. The isUpgrading flag links startOta, the listener and
 * both back handlers, so going back during an upgrade shows a warning instead of closing.
 */
package com.tellerix.audio.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.DeviceType;
import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.OtaInfo;
import com.tellerix.audio.databinding.ActivityFirmwareUpgradeBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.BtUpgradeModel;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.BtUpgradeViewModel;
import com.tellerix.audio.viewmodel.DeviceViewModel;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;

import java.util.Objects;

public class FirmwareUpgradeActivity extends BaseActivity<ActivityFirmwareUpgradeBinding> {

    /**
     * One dialog instance, created with the activity, is reused by every show* method; each method
     * sets only some of its fields, so any field it does not set keeps the value an earlier dialog
     * gave it.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();

    /**
     * 当前固件版本
     */
    private String currentVersion;

    /**
     * 最新固件版本
     */
    private String latestVersion;

    /**
     * 升级相关数据
     */
    private BtUpgradeViewModel viewModel;

    /**
     * 升级状态
     */
    private boolean isUpgrading = false;
    ADVInfoResponse advInfoResponse;

    private DeviceViewModel deviceViewModel;
    /**
     * Battery levels stay 0 until the battery LiveData first delivers, so the battery check on the
     * upgrade button fails before then.
     */
    private int leftBattery;
    private int rightBattery;

    @Override
    protected ActivityFirmwareUpgradeBinding getViewBinding() {
        return ActivityFirmwareUpgradeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // With no current device the method returns early and the name and image views keep their
        // layout defaults.
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null) return;
        binding.tvDeviceName.setText(deviceInfo.getDeviceName());
        binding.ivDeviceImg.setImageResource(deviceInfo.getImageResId());
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(BtUpgradeViewModel.class);
        // The observer is registered before getOtaInfo is requested, so the result of that request
        // reaches updateUpgradeStateUI.
        viewModel.getOtaInfoLiveData().observe(this, otaInfo -> {
            LogUtil.info(TAG, "OtaInfo " + otaInfo);
            updateUpgradeStateUI(otaInfo, viewModel.isNeedUpgrade(otaInfo));
        });
        viewModel.getOtaInfo();

        deviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        deviceViewModel.getBatteryLiveData().observe(this,battery->{
            leftBattery = battery.getLeftBattery();
            rightBattery = battery.getRightBattery();
        });
        deviceViewModel.getBattery();
    }

    /**
     * 设备升级监听器
     */
    BtUpgradeModel.IUpgradeListener upgradeListener = new BtUpgradeModel.IUpgradeListener() {

        @Override
        public void onStart() {
            LogUtil.info(TAG, "onStartOTA");
            isUpgrading = true;
        }

        @Override
        public void onProgress(int progress) {
            LogUtil.info(TAG, "progress = " + progress);
            // The same button view shows progress while upgrading, and tvUpgrade shows it as text,
            // for example 37 becomes "37%".
            binding.piUpgrade.setProgress(progress);
            binding.tvUpgrade.setText(progress + "%");
        }

        @Override
        public void onSuccess() {
            LogUtil.info(TAG, "onStopOTA");
            runOnUiThread(() -> {
                onUpgradeSuccess();
                isUpgrading = false;
            });
        }

        @Override
        public void onFail(UpgradeError error) {
            LogUtil.info(TAG, "onError + " + error);
            runOnUiThread(() -> {
                onUpgradeFail();
                isUpgrading = false;
            });
        }
    };

    @Override
    protected void initListener() {

        // Matches the system back callback below so both exits behave the same way.
        binding.ivBack.setOnClickListener(v -> {
            if (isUpgrading) {
                showExitDialog();
            } else finish();
        });

        binding.piUpgrade.setOnClickListener(v -> {
            // Objects.equals also treats two null versions as equal, so before OTA info arrives
            // this branch shows the latest-version message.
            if (Objects.equals(latestVersion, currentVersion)) {
                showMsgDialog(false, getString(R.string.latest_version), null);
                return;
            }
            // For a speaker or headset the combined condition reduces to the left level being at
            // least 40; for any other type both levels must be at least 40. For example, a speaker
            // with left 50 and right 0 passes, while another type with left 50 and right 30 gets
            // the update_tip1 message.
            boolean batteryEnough = (leftBattery >= 40 && rightBattery >= 40) ||
                    DeviceManager.getInstance().getCurrentProduct().getType() == DeviceType.DEVICE_TYPE_SPEAKER ||
                    DeviceManager.getInstance().getCurrentProduct().getType() == DeviceType.DEVICE_TYPE_HEADSET;
            if (!(batteryEnough && (leftBattery >= 40 || (DeviceManager.getInstance().getCurrentProduct().getType() != DeviceType.DEVICE_TYPE_SPEAKER && DeviceManager.getInstance().getCurrentProduct().getType() != DeviceType.DEVICE_TYPE_HEADSET)))) {
                showMsgDialog(false, getString(R.string.update_tip1), null);
                return;
            }
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // An upgrade is not offered while music is playing; the user gets the update_tip2
            // message instead.
            if (audioManager.isMusicActive()) {
                showMsgDialog(false, getString(R.string.update_tip2), null);
                return;
            }
            showUpgradeConfirmDialog(latestVersion);
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isUpgrading) {
                    showExitDialog();
                } else finish();
            }
        });
    }

    /**
     * Stores both versions for the click checks and switches the button between two states:
     * clickable, filled to 100 with white text when an upgrade is needed, or not clickable at 0
     * with the normal text color.
     */
    private void updateUpgradeStateUI(OtaInfo otaInfo, boolean isNeedUpgrade) {
        if (otaInfo == null) return;
        currentVersion = otaInfo.getVersion();
        latestVersion = otaInfo.getUpgradableVersion();
        binding.tvFirmwareVersion.setText(getString(R.string.current_firmware_version, currentVersion));
        binding.tvUpgradeTip.setText(isNeedUpgrade ? getString(R.string.upgrade_available, latestVersion) : getString(R.string.latest_version));
        binding.llUpgradeHint.setVisibility(isNeedUpgrade ? View.VISIBLE : View.GONE);
        binding.tvUpgradeContent.setText(otaInfo.getFirmwareUpgradeDesc());
        binding.piUpgrade.setClickable(isNeedUpgrade);
        binding.piUpgrade.setProgress(isNeedUpgrade ? 100 : 0);
        binding.tvUpgrade.setTextColor(getColor(isNeedUpgrade ? R.color.white : R.color.text_color));
    }

    private void startOta() {
        // The flag is set here, before the view model call, so a back press while the upgrade is
        // starting already shows the exit warning.
        isUpgrading = true;
        // Disabling the button stops a second upgrade from being started; onUpgradeFail makes it
        // clickable again.
        binding.piUpgrade.setClickable(false);
        viewModel.startOta(upgradeListener);
    }

    private void onUpgradeSuccess() {
        // The label shows the upgraded version, but the currentVersion field itself is not changed
        // here.
        String version = latestVersion;
        if (!StringUtil.isNullOrEmpty(version)) {
            binding.tvFirmwareVersion.setText(getString(R.string.current_firmware_version, version));
        }
        binding.tvUpgrade.setText(R.string.upgrade_success);
        // After success the button stays disabled until new OTA info resets it through
        // updateUpgradeStateUI.
        binding.piUpgrade.setClickable(false);
        showSuccessDialog();
    }

    private void onUpgradeFail() {
        binding.tvUpgrade.setText(R.string.upgrade_failed);
        binding.piUpgrade.setClickable(true);
    }

    private void showUpgradeConfirmDialog(String version) {
        // A null version, for example before OTA info has arrived, shows no dialog at all.
        if (version == null) return;
        // The isAdded guard keeps the shared dialog from being shown twice.
        if (msgDialogFragment.isAdded()) return;

        msgDialogFragment.setTitle(getString(R.string.firmware_upgrade));
        msgDialogFragment.setMsg(getString(R.string.upgrade_confirm, version));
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
     * While an upgrade runs this warning is the only response to back; both of its buttons do
     * nothing, so the activity stays open.
     */
    private void showExitDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setMsg(getString(R.string.firmware_updating));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setIconResId(R.drawable.ic_hint);
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showMsgDialog(boolean isSuccess, String msg, MsgTitleIconDialogFragment.OnDialogClick dialogClick) {
        // Nothing is shown when the shared dialog is already displayed or when the activity's
        // isVisible flag is false; a null dialogClick leaves the click handler the dialog already
        // has.
        if ((msgDialogFragment.isAdded()) || !isVisible) return;
        msgDialogFragment.setIconResId(R.drawable.image_splash);
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.setMsg(msg);
        if (dialogClick != null) {
            msgDialogFragment.setOnDialogClick(dialogClick);
        }
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showSuccessDialog() {
        if (msgDialogFragment.isAdded() || !isVisible) return;
        // An icon id of 0 is passed to the dialog here, where the other dialogs pass a drawable.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setTitle(getString(R.string.upgrade_success));
        msgDialogFragment.setMsg(getString(R.string.back_list_update));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
