/*
 * Shows and edits the settings of the currently connected device. Connection state, name and work
 * mode come from DeviceViewModel LiveData, and firmware version and upgrade status come from
 * DeviceSettingViewModel. initView hides rows according to the current Product's flags and chip.
 * initData registers the observers and then triggers getConnectStatus and getOtaInfo, so their
 * results arrive through those observers. The listeners choose an upgrade screen by chip, load the
 * specification through a UserViewModel callback, switch the work mode and run the rename dialog
 * chain, reusing one instance of each dialog fragment with isAdded guards.
 */
package com.tellerix.audio.ui;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.WorkMode;
import com.tellerix.audio.data.response.SpecificationResponse;
import com.tellerix.audio.databinding.ActivityDeviceSettingsBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.EditDialogFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.ProgressDialogFragment;
import com.tellerix.audio.util.AppUtil;
import com.tellerix.audio.viewmodel.DeviceSettingViewModel;
import com.tellerix.audio.viewmodel.DeviceViewModel;
import com.tellerix.audio.viewmodel.UserViewModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.MultiLanguageUtils;
import com.selviro.lib.util.ToastUtil;

import java.nio.charset.StandardCharsets;

public class DeviceSettingActivity extends BaseActivity<ActivityDeviceSettingsBinding> {

    private DeviceViewModel viewModel;
    private UserViewModel userViewModel;
    /**
     * One dialog instance per screen, shared by the success and failure tips, so while either tip
     * is added the other is not shown.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
    private DeviceSettingViewModel deviceSettingViewModel;
    /**
     * Set on ACTION_DOWN over ivOffDevice and cleared on ACTION_UP or ACTION_CANCEL, so a gesture
     * opens the progress dialog at most once.
     */
    private boolean isDialogShown = false; // 用于跟踪对话框状态

    @Override
    protected ActivityDeviceSettingsBinding getViewBinding() {
        return ActivityDeviceSettingsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        // With no current product, every row keeps the visibility set in the layout.
        if (currentProduct == null) return;
        // The privacy-policy card is shown only for products whose isSupportOta flag is true.
        binding.cvPrivacyPolicy.setVisibility(currentProduct.isSupportOta() ? View.VISIBLE : View.GONE);
        // The timing card appears only for the JU_XING chip and is hidden for every other chip.
        binding.cvTiming.setVisibility(currentProduct.getDeviceChip() != DeviceChip.JU_XING ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        // The observers are registered before getConnectStatus runs, so its result reaches
        // updateConnectStateUI.
        viewModel.getConnectStateLiveData().observe(this, this::updateConnectStateUI);
        viewModel.getDeviceNameLiveData().observe(this, this::updateDeviceNameUI);
        viewModel.getWorkModeLiveData().observe(this, this::updateWorkMode);
        viewModel.getConnectStatus();

        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        deviceSettingViewModel = new ViewModelProvider(this).get(DeviceSettingViewModel.class);
        deviceSettingViewModel.getOtaInfoLiveData().observe(this, otaInfo -> {
            // The version gets a "v" prefix, so a version of 1.2.3 is shown as v1.2.3.
            binding.tvFirmwareVersion.setText("v" + otaInfo.getVersion());
            if (deviceSettingViewModel.isNeedUpgrade(otaInfo)) {
                // 如果有升级信息，表示需要升级
                binding.viewPoint.setVisibility(View.VISIBLE);
            } else {
                // 如果没有升级信息，表示不需要升级
                binding.viewPoint.setVisibility(View.GONE);
            }
        });
        // The result is delivered through the otaInfo observer above rather than returned.
        deviceSettingViewModel.getOtaInfo();
    }

    private void updateDeviceNameUI(String deviceName) {
        binding.tvDeviceName.setText(deviceName);
    }

    private void updateWorkMode(WorkMode workMode) {
        // Every mode except NORMAL checks the switch, so GAME shows as checked.
        binding.swModeAnc.setChecked(workMode != WorkMode.NORMAL);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.llOtaUpdate.setOnClickListener(v -> {
            // The WUQI chip uses its own upgrade screen, and all other chips share
            // FirmwareUpgradeActivity.
            if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.WUQI) {
                ActivityUtil.jump(this, FirmwareUpgradeWqActivity.class);
            } else {
                ActivityUtil.jump(this, FirmwareUpgradeActivity.class);
            }
        });
        binding.llSpecification.setOnClickListener(v -> {
            // B15 opens the operating manual directly, and every other product asks the server for
            // a specification URL.
            if (DeviceManager.getInstance().getCurrentProduct() == Product.B15) {
                AppUtil.jumpOperatingManual(this);
            } else
                getSpecification();
        });
        binding.cvTiming.setOnClickListener(v -> ActivityUtil.jump(this, AutoPowerOffActivity.class));
        binding.swModeAnc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only changes made by the user's finger go on, so the setChecked calls from
            // updateWorkMode and from the revert below send no mode command.
            if (!buttonView.isPressed()) {
                return;
            }
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // GAME is sent only while music is playing. Otherwise the switch is turned back off
            // and nothing is sent. NORMAL is always sent. The hint reuses the spatial audio message
            // with the feature name swapped for game mode.
            if (isChecked && !audioManager.isMusicActive()) {
                String msg = getString(R.string.play_music_to_set_spatial_audio).replace(getString(R.string.spatial_audio), getString(R.string.game_mode));
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                binding.swModeAnc.setChecked(false);
                return;
            }
            WorkMode workMode = isChecked ? WorkMode.GAME : WorkMode.NORMAL;
            viewModel.setWorkMode(workMode);
        });
        binding.llEditName.setOnClickListener(v -> showRenameDialog());
        // Each action returns true, so the view consumes the whole gesture and the progress dialog
        // stays up only while the finger is held down.
        binding.ivOffDevice.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 防止重复显示对话框
                    if (!isDialogShown) {
                        showDialog(); // 显示对话框
                        isDialogShown = true; // 更新状态
                    }
                    return true; // 消费事件
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isDialogShown) {
                        progressDialogFragment.dismiss(); // 关闭对话框
                        isDialogShown = false; // 重置状态
                    }
                    return true; // 消费事件
            }
            return true;
        });
    }

    private void getSpecification() {
        // Only two languages are requested: zh when the app language is Chinese, and en otherwise.
        String language = MultiLanguageUtils.isChinese(this) ? "zh" : "en";
        int productId = DeviceManager.getInstance().getCurrentProduct().getProductId();
        userViewModel.getSpecification(language, productId, new UserViewModel.IDataCallBack<SpecificationResponse>() {
            @Override
            public void onSuccess(SpecificationResponse data) {
                // The page opens only when errorCode is 0 and the first array element is a JSON
                // primitive read as the URL; every other response, and onFail, does nothing.
                if (data.getErrorCode() == 0) {
                    JsonArray specifications = data.getData();
                    if (specifications != null && !specifications.isEmpty()) {
                        JsonElement jsonElement = specifications.get(0);
                        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                            String specificationUrl = jsonElement.getAsString();
                            AppUtil.jumpInnerWeb(DeviceSettingActivity.this, getString(R.string.specification), specificationUrl);
                        }
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void showRenameDialog() {
        // A second tap while the rename dialog is added is ignored.
        if (editDialogFragment.isAdded()) return;
        editDialogFragment.setTitle(getString(R.string.edit_name));
        // The name is captured when the dialog opens, and onConfirm compares the new input against
        // this snapshot.
        String deviceName = viewModel.getDeviceNameLiveData().getValue();
        editDialogFragment.setLastEditText(deviceName);

        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String newName) {
                // An unchanged name sends nothing and shows no tip.
                if (newName.equals(deviceName)) {
                    return;
                }
                Product product = DeviceManager.getInstance().getCurrentProduct();
                if (product == null) {
                    return;
                }
                int maxByteLength = product.getMaxEditNameByteLength();
                // The limit counts UTF-8 bytes, not characters: with a limit of 30, ten Chinese
                // characters (30 bytes) pass, but eleven (33 bytes) show the limit toast.
                if (newName.getBytes(StandardCharsets.UTF_8).length > maxByteLength) {
                    ToastUtil.showToast(DeviceSettingActivity.this, getString(R.string.edit_name_limit));
                    return;
                }
                // The result arrives asynchronously: success opens the reboot tip, and failure
                // opens the failure tip.
                viewModel.editDeviceName(newName, isSuccess -> {
                    if (isSuccess) {
                        showEditNameSuccessTip();
                    } else {
                        showEditNameFailTip();
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
        editDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showEditNameSuccessTip() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.edit_device_name_success));
        msgDialogFragment.setMsg(getString(R.string.edit_device_name_reboot));
        // The success tip offers a cancel button, while the failure tip below hides it.
        msgDialogFragment.setShowCancel(true);

        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                Product product = DeviceManager.getInstance().getCurrentProduct();
                // Confirming closes the screen for every product except MonsterE107 and E105,
                // where it stays open.
                if (product != Product.MonsterE107 && DeviceManager.getInstance().getCurrentProduct() != Product.E105) {
                    finish();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showEditNameFailTip() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.edit_name));
        msgDialogFragment.setMsg(getString(R.string.edit_device_name_failed));
        msgDialogFragment.setShowCancel(false);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void updateDeviceStyle() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) return;
        // The isMode flag alone decides both the power-off button and the mode card.
        binding.ivOffDevice.setVisibility(product.isMode() ? View.VISIBLE : View.GONE);
        binding.cvMode.setVisibility(product.isMode() ? View.VISIBLE : View.GONE);
    }

    private void updateConnectStateUI(boolean isConnect) {
        LogUtil.info(TAG, "updateConnectStateUI = " + isConnect);
        // The layout is restyled on every connection change, because the current product may have
        // changed.
        updateDeviceStyle();
        // A disconnect finishes the screen, but the name and work-mode requests below still run
        // during this same call.
        if (!isConnect) {
            finish();
        }
        // Both requests answer through the name and work-mode observers registered in initData.
        viewModel.getDeviceName();
        viewModel.getWorkMode();
    }

    private void showDialog() {
        if (progressDialogFragment.isAdded()) return;
        // The click handler is left empty, so closing happens only through dismiss on ACTION_UP or
        // ACTION_CANCEL.
        progressDialogFragment.setOnDialogClick(() -> {

        });
        progressDialogFragment.show(getSupportFragmentManager(), TAG);
    }

}
