/*
 * Drives the control screen for the currently selected earphone or headset. initView shapes the
 * layout from the current product, and initData binds DeviceViewModel live data to the update
 * methods and asks for the connection state. A connected report then triggers the name, battery
 * and ANC queries, while a disconnect closes the screen. Click and switch listeners send commands
 * through the view model, and the switches ignore changes that were not made by touch. One shared
 * dialog fragment serves the reconnect, permission and location prompts, and the find flow uses it
 * to gate DeviceFindActivity behind location services and permissions.
 */
package com.tellerix.audio.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.BatteryType;
import com.tellerix.audio.constant.BrandType;
import com.tellerix.audio.constant.Constant;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.DeviceType;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.WorkMode;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.databinding.ActivityDeviceEarBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.LoginManager;
import com.tellerix.audio.manager.MediaPlayManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.DeviceViewModel;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.data.AuthCodeLimit;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.util.AppUtil;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.LocationUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;
import com.selviro.lib.util.ToastUtil;

import java.util.List;
import java.util.UUID;

/**
 * <pre>
 * @description：Activity of controlling earphones
 * </pre>
 */

public class DeviceEarActivity extends BaseActivity<ActivityDeviceEarBinding> {
    /**
     * Stays null when initData returns early because no product is set, so onResume checks it
     * before use.
     */
    private DeviceViewModel viewModel;

    @Override
    protected ActivityDeviceEarBinding getViewBinding() {
        return ActivityDeviceEarBinding.inflate(getLayoutInflater());
    }

    /**
     * Asks for the device name again each time the screen comes back to the front; the answer
     * arrives through the name live data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.getDeviceName();
        }
    }

    @Override
    protected void initView() {
        DeviceInfo currentDeviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        // The AI entry is shown only when there is a current device whose license is non-empty and
        // exactly 16 characters long; any other length hides it.
        if (currentDeviceInfo == null || StringUtil.isNullOrEmpty(currentDeviceInfo.getLicense()) || currentDeviceInfo.getLicense().length() != 16) {
            binding.llAi.setVisibility(View.GONE);
        } else {
            binding.llAi.setVisibility(View.VISIBLE);
        }
        Product product = DeviceManager.getInstance().getCurrentProduct();
        // Without a product none of the layout choices can be made, so the screen closes and
        // initData skips its setup too.
        if (product == null) {
            finish();
            return;
        }
        binding.llGameMode.setVisibility(product.isSupportGameMode() ? View.VISIBLE : View.GONE);
        binding.llAll.setVisibility(product.getBatteryType() == BatteryType.ALL ? View.VISIBLE : View.GONE);
        binding.llAnc.setVisibility(product.isSupportAnc() ? View.VISIBLE : View.GONE);
        // For a headset this overrides the earlier battery-row choice: the left, right and all
        // rows are hidden and a single headset battery row is shown.
        if (product.getType() == DeviceType.DEVICE_TYPE_HEADSET) {
            binding.llL.setVisibility(View.GONE);
            binding.llR.setVisibility(View.GONE);
            binding.llAll.setVisibility(View.GONE);
            binding.llHeadAll.setVisibility(View.VISIBLE);
        }
        // OFF is preselected until the device reports its real ANC mode through updateAncModeUI.
        binding.ivBtnOff.setSelected(true);

        // Only this brand type swaps the top logo; every other brand keeps the layout's default
        // image.
        if (product.getBrandType() == BrandType.JVC) {
            binding.ivTopLogo.setImageResource(R.drawable.img_jvc);
        }
    }

    /**
     * Runs on every connection-state change, so the product image follows whatever product
     * DeviceManager holds at that moment.
     */
    private void updateDeviceStyle() {
        //Display different earphone images according to different earphones
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) return;
        binding.ivDeviceImage.setImageResource(product.getProductImage());
    }

    @Override
    protected void initData() {
        if (DeviceManager.getInstance().getCurrentProduct() == null) return;

        // Each observer is tied to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        viewModel.getConnectStateLiveData().observe(this, this::updateConnectStateUI);
        viewModel.getDeviceNameLiveData().observe(this, this::updateDeviceNameUI);
        viewModel.getBatteryLiveData().observe(this, this::updateBatteryUI);
        viewModel.getAncModeLiveData().observe(this, this::updateAncModeUI);
        viewModel.getWorkModeLiveData().observe(this, this::updateWorkMode);
        viewModel.getInEarDetectLiveData().observe(this, this::updateInEarDetectUI);
        viewModel.getLdacLiveData().observe(this, this::updateLdacUI);
        viewModel.getOneDragTwoLiveData().observe(this, this::updateOneDragTwoUI);

        // The connection-state result drives updateConnectStateUI, which in turn asks for the
        // name, battery and ANC state, so this one call starts the whole refresh.
        viewModel.getConnectStatus();
        // Only this chip also gets a base device info request, delayed by 300 ms after the status
        // query.
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            new Handler().postDelayed(() -> {
                viewModel.getBaseDeviceInfo();
            }, 300);
        }
    }

    @Override
    protected void initListener() {
        //back
        binding.ivBack.setOnClickListener(view ->
                finish()
        );

        // eq page
        binding.llEqSetting.setOnClickListener(view -> {
            ActivityUtil.jump(this, EqSettingE27AActivity.class);
        });

        // Key Position Setting
        binding.llKeySetting.setOnClickListener(view -> {
            // Headsets and true-wireless earphones have separate key setting screens, chosen by
            // the current device type.
            if (DeviceManager.getInstance().getCurrentDeviceType() == DeviceType.DEVICE_TYPE_HEADSET) {
                ActivityUtil.jump(this, KeySettingHeadsetActivity.class);
            } else {
                ActivityUtil.jump(this, KeySettingActivity.class);
            }
        });

        // More Settings
        binding.llDeviceSetting.setOnClickListener(view ->
                ActivityUtil.jump(this, DeviceSettingActivity.class)
        );

        // find device
        binding.llFind.setOnClickListener(view -> {
            // The MAC is checked only at the end of the chain, in jumpDeviceFindActivity, after
            // the location and permission steps.
            checkPermissionsAndJumpDeviceFind(DeviceManager.getInstance().getCurrentMac());
        });

        // FeatureAI
        binding.llAi.setOnClickListener(view -> {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
            Product product = DeviceManager.getInstance().getCurrentProduct();
            // Both the license and MAC from the device info and the brand and product ids are
            // needed to configure the AI library, so a missing one makes the click do nothing.
            if (deviceInfo == null || product == null) {
                return;
            }

            String androidId = AppUtil.getAndroidId(this);
            // Default name when a logged-in user has neither email nor user name: a random UUID
            // with its dashes removed, which is 32 hexadecimal characters.
            String userName = UUID.randomUUID().toString().replace("-", "");
            UserInfo userInfo = new UserInfo();
            // Logged in: the email wins, then the user name, then the random default. Not logged
            // in: the Android ID is used, and the random name is not used.
            if (LoginManager.getInstance().isLogin()) {
                if (!StringUtil.isNullOrEmpty(LoginManager.getInstance().getUserInfo().getEmail())) {
                    userName = LoginManager.getInstance().getUserInfo().getEmail();
                } else if (!StringUtil.isNullOrEmpty(LoginManager.getInstance().getUserInfo().getUserName())) {
                    userName = LoginManager.getInstance().getUserInfo().getUserName();
                }
                userInfo.setUserName(userName);
            } else {
                userInfo.setUserName(androidId);
            }
            // The AI library keeps its own login state, which is marked as logged in whether or
            // not the app user is logged in.
            com.selviro.ai.manager.LoginManager.getInstance().setLogin(true);
            com.selviro.ai.manager.LoginManager.getInstance().setUserInfo(userInfo);

            // The constant strings and ids are passed exactly as written. The device license and
            // MAC identify the earphone, and startAIHome comes last, after every setting is
            // applied.
            FeatureAi.getInstance()
                    .setDeviceAuthInfo("39", "19", deviceInfo.getLicense())
                    .setDeviceId(deviceInfo.getMac())
                    .setShowRecordSummary(true)
                    .setDeviceModel(String.valueOf(Constant.COMPANY_ID_RE), String.valueOf(product.getBrandId()), String.valueOf(product.getProductId()))
                    .isShowCallChat(false)
                    .setShowVideoTranslation(true)
                    .setAuthCodeLimitList(List.of(new AuthCodeLimit("39", "20")))
                    .setEnableReScan(true)
                    .startAIHome();

            // The media player is set up and takes focus only after the AI home screen has been
            // started.
            MediaPlayManager.getInstance().init();
            MediaPlayManager.getInstance().setFocus();
        });

        // connect view
        binding.ivConnect.setOnClickListener(view -> showConnectDialog());

        // Noise reduction mode audio button
        binding.ivBtnAnc.setOnClickListener(view -> viewModel.setAncMode(AncMode.ANC));
        binding.ivBtnOff.setOnClickListener(view -> viewModel.setAncMode(AncMode.OFF));
        binding.ivBtnPass.setOnClickListener(view -> viewModel.setAncMode(AncMode.PASS));

        // Game mode
        binding.swGameMode.setOnCheckedChangeListener((btn, isChecked) -> {
            // setChecked calls made by updateWorkMode also fire this listener. Going on only when
            // the switch is pressed keeps device-reported state from being sent back to the device
            // as a command.
            if (!btn.isPressed()) {
                return;
            }
            viewModel.setWorkMode(isChecked ? WorkMode.GAME : WorkMode.NORMAL);
        });

        // Wear detection switch
        binding.swInEarDetection.setOnCheckedChangeListener(((btn, isChecked) -> {
            // Same pressed-only rule as the game mode switch, so updateInEarDetectUI does not send
            // a command back.
            if (!btn.isPressed()) {
                return;
            }
            viewModel.setInEarDetect(isChecked ? CommonOffOn.ON : CommonOffOn.OFF);
        }));

        // LDAC and the one-drag-two option are exclusive on screen: turning one on deselects the
        // other. Only the clicked option's new state is sent, and the other is turned off in the
        // UI alone.
        binding.tvLdac.setOnClickListener(view -> {
            binding.tvLdac.setSelected(!binding.tvLdac.isSelected());
            if (binding.tvLdac.isSelected()) {
                binding.tvOneDragTwo.setSelected(false);
            }
            viewModel.setLdac(binding.tvLdac.isSelected() ? CommonOffOn.ON : CommonOffOn.OFF);
        });
        binding.tvOneDragTwo.setOnClickListener(view -> {
            binding.tvOneDragTwo.setSelected(!binding.tvOneDragTwo.isSelected());
            if (binding.tvOneDragTwo.isSelected()) {
                binding.tvLdac.setSelected(false);
            }
            viewModel.setOneDragTwo(binding.tvOneDragTwo.isSelected() ? CommonOffOn.ON : CommonOffOn.OFF);
        });
    }

    private void updateWorkMode(WorkMode workMode) {
        // Any mode other than NORMAL shows the switch as on, not just GAME.
        binding.swGameMode.setChecked(workMode != WorkMode.NORMAL);
    }

    private void updateDeviceNameUI(String deviceName) {
        binding.tvDeviceName.setText(deviceName);
    }

    /**
     * Connected: 300 ms later the name, battery, spatial audio mode and ANC mode are requested.
     * Disconnected: the screen closes, the battery texts reset to "-" and a toast reports the
     * disconnect.
     */
    private void updateConnectStateUI(boolean isConnected) {
        LogUtil.info(TAG, "updateConnectStateUI = " + isConnected);

        // Display different earphone images according to different earphones
        updateDeviceStyle();

        if (isConnected) {
            new Handler().postDelayed(() -> {
                viewModel.getDeviceName();
                viewModel.getBattery();
                viewModel.getSpatialAudioMode();
                viewModel.getAncMode();
            }, 300);

        } else {
            finish();
            binding.tvBatteryLeft.setText("-");
            binding.tvBatteryRight.setText("-");
            binding.tvBatteryCase.setText("-");
            ToastUtil.showToast(this, getString(R.string.disconnect));
        }
    }

    /**
     * A level of 0 is shown as "-" rather than "0%". The combined battery row and its seek bar
     * both take the left earbud value, so left 85 shows "85%" with progress 85, while left 0 shows
     * "-" with progress 0.
     */
    private void updateBatteryUI(BatteryInfo batteryInfo) {
        int left = batteryInfo.getLeftBattery();
        binding.tvBatteryLeft.setText(left == 0 ? "-" : left + "%");

        int right = batteryInfo.getRightBattery();
        binding.tvBatteryRight.setText(right == 0 ? "-" : right + "%");

        int caseBattery = batteryInfo.getCaseBattery();
        binding.tvBatteryCase.setText(caseBattery == 0 ? "-" : caseBattery + "%");

        binding.tvAllBattery.setText(left == 0 ? "-" : left + "%");
        binding.skViewAll.setProgress(left);
    }

    /**
     * At most one button is selected; a mode other than these three leaves all of them unselected.
     */
    private void updateAncModeUI(AncMode mode) {
        binding.ivBtnOff.setSelected(mode == AncMode.OFF);
        binding.ivBtnAnc.setSelected(mode == AncMode.ANC);
        binding.ivBtnPass.setSelected(mode == AncMode.PASS);
    }

    private void updateInEarDetectUI(CommonOffOn inDetect) {
        binding.swInEarDetection.setChecked(inDetect == CommonOffOn.ON);
    }

    private void updateLdacUI(CommonOffOn ldac) {
        binding.tvLdac.setSelected(ldac == CommonOffOn.ON);
    }

    private void updateOneDragTwoUI(CommonOffOn oneDragTwo) {
        binding.tvOneDragTwo.setSelected(oneDragTwo == CommonOffOn.ON);
    }

    /**
     * One dialog instance serves the reconnect, permission and location prompts. Each caller
     * overwrites its title, message and callback, and the isAdded guard blocks a second prompt
     * while one is showing.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();

    /**
     * Confirming asks the device to reboot through the view model; cancelling does nothing.
     */
    private void showConnectDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(getString(R.string.dis_connect_device_msg));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                viewModel.rebootDevice();
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Order matters here: location services are checked first, then permissions. If permissions
     * are missing, an explanation dialog appears before the system request.
     */
    private void checkPermissionsAndJumpDeviceFind(String mac) {
        if (!LocationUtil.isLocationOpen(this)) {
            showOpenLocationTip();
            return;
        }

        if (XXPermissions.isGranted(this, Constant.PERMISSIONS)) {
            jumpDeviceFindActivity(mac);
        } else {
            showPermissionDialog(getString(R.string.location_permission_prompt), new MsgTitleIconDialogFragment.OnDialogClick() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    XXPermissions.with(DeviceEarActivity.this)
                            .permission(Constant.PERMISSIONS)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean allGranted) {
                                    // A partial grant ends the flow without opening the find
                                    // screen.
                                    if (!allGranted) {
                                        return;
                                    }
                                    jumpDeviceFindActivity(mac);
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                    // When a permission is denied for good, the library opens the
                                    // settings page for those permissions; a plain denial does
                                    // nothing.
                                    if (doNotAskAgain) {
                                        XXPermissions.startPermissionActivity(DeviceEarActivity.this, permissions);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Reuses the shared dialog with a caller-supplied message and callback; it is skipped while
     * any prompt is already showing.
     */
    private void showPermissionDialog(String message, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(message);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Called when the location is not enabled
     */
    private void showOpenLocationTip() {
        if (msgDialogFragment.isAdded()) return;
        // The icon is cleared before the location prompt is shown.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.location_disable));
        msgDialogFragment.setMsg(getString(R.string.location_open_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Confirming opens the system location settings; the find flow does not resume by
                // itself, so the user must tap find again.
                LocationUtil.jumpLocationSetting(DeviceEarActivity.this);
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void jumpDeviceFindActivity(String mac) {
        // A string that is not a valid Bluetooth address opens nothing. A valid one is passed
        // under the "mac" extra, with a fixed "Info" title.
        if (!BluetoothUtil.isBluetoothAddress(mac)) {
            return;
        } else {
            Intent intent = new Intent(this, DeviceFindActivity.class);
            intent.putExtra("mac", mac);
            intent.putExtra("title", "Info");
            startActivity(intent);
        }
    }
}
