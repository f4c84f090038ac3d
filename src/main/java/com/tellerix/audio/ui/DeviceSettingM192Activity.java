/*
 * Settings screen for a device whose MAC address and name are passed in the intent by start, which
 * opens it for a result with request code 1001. Timed shutdown runs as a chain: getTimedShutdown
 * feeds the time observer, a value of -1 first saves a zero duration, then fetchDuration feeds the
 * duration observer, which restarts the countdown in updateTimeUI. Two Bluetooth listeners are
 * kept: one from initData until onDestroy, and one created on each onResume and removed in
 * onPause. Both finish the screen on status 10, and the first also finishes on
 * DEVICE_TYPE_UNKNOWN. Confirming a rename returns the new name to the caller under the extra
 * "key".
 */
package com.tellerix.audio.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.response.SpecificationResponse;
import com.tellerix.audio.databinding.ActivityDeviceSettingsBinding;
import com.tellerix.audio.manager.BluetoothManager;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.EditDialogFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.util.AppUtil;
import com.tellerix.audio.viewmodel.DeviceM192ViewModel;
import com.tellerix.audio.viewmodel.UserViewModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.MultiLanguageUtils;
import com.selviro.lib.util.ToastUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class DeviceSettingM192Activity extends BaseActivity<ActivityDeviceSettingsBinding> {

    /**
     * Filled from the "DeviceMac" extra in initView, used as the key for the stored countdown
     * value and handed to M192OtaUpgradeActivity.
     */
    private String mac;
    /**
     * Taken from the intent and never updated after a rename, so the rename dialog always compares
     * against the name the screen opened with.
     */
    private String deviceName;
    private UserViewModel userViewModel;
    private DeviceM192ViewModel viewModel;

    private final EditDialogFragment editDialogFragment = new EditDialogFragment();
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private CountDownTimer countDownTimer;
    private BluetoothManager.IBluetoothEventListener bluetoothEventListener;
    /**
     * A new instance is built on each resume and removed in onPause, so this listener acts only
     * while the screen is in the foreground.
     */
    private BluetoothManager.IBluetoothEventListener resumedBluetoothEventListener;

    public static void start(String mac, String deviceName, Activity activity) {
        Intent intent = new Intent(activity, DeviceSettingM192Activity.class);
        intent.putExtra("DeviceMac", mac);
        intent.putExtra("DeviceName", deviceName);
        // After a rename is confirmed, the caller receives RESULT_OK for request 1001 with the new
        // name under "key".
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected ActivityDeviceSettingsBinding getViewBinding() {
        return ActivityDeviceSettingsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The duration is fetched again on every resume, so the countdown restarts from the stored
        // value when the user comes back from another screen.
        viewModel.fetchDuration();
        resumedBluetoothEventListener = new BluetoothManager.IBluetoothEventListener() {
            @Override
            public void onConnectionChange(BluetoothDevice device, int status) {
                super.onConnectionChange(device, status);
                if (10 == status) {
                    finish();
                }
            }
        };
        BluetoothManager.getInstance().addBluetoothEventListener(resumedBluetoothEventListener);
        viewModel.getVersionLiveData().observe(this, version -> binding.tvFirmwareVersion.setText(version));
    }

    @Override
    protected void onPause() {
        super.onPause();
        BluetoothManager.getInstance().removeBluetoothEventListener(resumedBluetoothEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BluetoothManager.getInstance().removeBluetoothEventListener(bluetoothEventListener);
    }

    @Override
    protected void initView() {
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        if (currentProduct == null) return;

        binding.cvTiming.setVisibility(View.VISIBLE);
        binding.ivOffDevice.setVisibility(View.GONE);
        binding.cvPrivacyPolicy.setVisibility(View.VISIBLE);
        // Every product except A02 shows the timing card, the power-off button is always hidden,
        // and the privacy card is always shown.
        if (currentProduct == Product.A02) {
            binding.cvTiming.setVisibility(View.GONE);
        } else {
            binding.cvTiming.setVisibility(View.VISIBLE);
        }
        deviceName = getIntent().getStringExtra("DeviceName");
        mac = getIntent().getStringExtra("DeviceMac");
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(DeviceM192ViewModel.class);
        viewModel.getDurationLiveData().observe(this, this::updateTimeUI);
        bluetoothEventListener = new BluetoothManager.IBluetoothEventListener() {
            @Override
            public void onConnectionChange(BluetoothDevice device, int status) {
                super.onConnectionChange(device, status);
                // This listener also finishes on DEVICE_TYPE_UNKNOWN, while the resume listener
                // reacts only to status 10.
                if (10 == status || status == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
                    finish();
                }
            }
        };
        BluetoothManager.getInstance().addBluetoothEventListener(bluetoothEventListener);

        viewModel.getTimeLiveData().observe(this, closeTime -> {
            // A close time of -1 saves a zero duration before the fetch below, and fetchDuration
            // runs for every value.
            if (closeTime == -1) {
                viewModel.saveDuration(0L, 0L);
            }
            viewModel.fetchDuration();
        });
        // The answer comes back through the time observer above.
        viewModel.getTimedShutdown();
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.llEditName.setOnClickListener(v -> showRenameDialog());
        binding.llOtaUpdate.setOnClickListener(v -> {
            // JIE_LI devices use the shared upgrade screen, and every other chip goes to
            // M192OtaUpgradeActivity with this device's MAC address.
            if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.JIE_LI) {
                ActivityUtil.jump(this, FirmwareUpgradeActivity.class);
            } else {
                M192OtaUpgradeActivity.start(mac, this);
            }
        });
        binding.cvTiming.setOnClickListener(v -> ActivityUtil.jump(this, AutoPowerOffActivity.class));
        binding.llSpecification.setOnClickListener(v -> getSpecification());
    }

    private void getSpecification() {
        String language = MultiLanguageUtils.isChinese(this) ? "zh" : "en";
        int productId = DeviceManager.getInstance().getCurrentProduct().getProductId();
        userViewModel.getSpecification(language, productId, new UserViewModel.IDataCallBack<SpecificationResponse>() {
            @Override
            public void onSuccess(SpecificationResponse data) {
                if (data.getErrorCode() == 0) {
                    JsonArray specifications = data.getData();
                    if (specifications != null && !specifications.isEmpty()) {
                        JsonElement jsonElement = specifications.get(0);
                        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                            String specificationUrl = jsonElement.getAsString();
                            AppUtil.jumpInnerWeb(DeviceSettingM192Activity.this, getString(R.string.specification), specificationUrl);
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
        if (editDialogFragment.isAdded()) return;
        editDialogFragment.setTitle(getString(R.string.edit_name));
        editDialogFragment.setLastEditText(deviceName);

        editDialogFragment.setOnDialogClick(new EditDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm(String newName) {
                if (newName.equals(deviceName)) {
                    return;
                }
                Product product = DeviceManager.getInstance().getCurrentProduct();
                if (product == null) {
                    return;
                }
                int maxByteLength = product.getMaxEditNameByteLength();
                // The limit counts UTF-8 bytes: with a limit of 30, "Headset" (7 bytes) passes,
                // and eleven Chinese characters (33 bytes) are rejected.
                if (newName.getBytes(StandardCharsets.UTF_8).length > maxByteLength) {
                    ToastUtil.showToast(DeviceSettingM192Activity.this, getString(R.string.edit_name_limit));
                    return;
                }
                viewModel.setDeviceName(newName, isSuccess -> {
                    if (isSuccess) {
                        showEditNameSuccessTip();
                    } else {
                        showEditNameFailTip();
                    }
                });
                // The result is set as soon as the request is sent, before the callback reports
                // success or failure.
                Intent intent = new Intent();
                // 附加数据到 Intent
                intent.putExtra("key", newName);
                // 设置结果
                setResult(RESULT_OK, intent);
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
        msgDialogFragment.setShowCancel(true);

        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Confirming always closes this screen, which hands the result set on rename back
                // to the caller.
                finish();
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

    private void updateTimeUI(Long seconds) {
        // The old timer is cancelled first, so only one countdown writes to tvTiming.
        if (countDownTimer != null)
            countDownTimer.cancel();
        // A zero duration shows "none" and stores -1 under this device's MAC address.
        if (seconds == 0) {
            binding.tvTiming.setText(R.string.none);
            spModel.putData(mac, -1);
        } else {
            // The seconds are turned into milliseconds, and the timer ticks once a second, so 90
            // seconds give a 90000 ms timer.
            countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 更新UI显示剩余时间
                    long totalSeconds = millisUntilFinished / 1000;
                    // The check stops a tick from touching the view once binding is gone.
                    if (binding == null) return;
                    // With 754 seconds left this gives 12 minutes and 34 seconds, shown as 12 : 34
                    // with tabs around the colon. A whole hour or more leads with the hours:
                    // 3900 seconds show as 01 : 05 : 00.
                    long hours = totalSeconds / 3600;
                    long minutes = (totalSeconds % 3600) / 60;
                    long seconds = totalSeconds % 60;
                    // 这里可以更新一个TextView来显示剩余时间
                    binding.tvTiming.setText(hours > 0
                            ? String.format(Locale.getDefault(), "\t%02d\t:\t%02d\t:\t%02d", hours, minutes, seconds)
                            : String.format(Locale.getDefault(), "\t%02d\t:\t%02d", minutes, seconds));
                }

                @Override
                public void onFinish() {
                    if (binding == null) return;
                    // When the countdown ends, the screen is left in the same state as a zero
                    // duration: -1 is stored and "none" is shown.
                    spModel.putData(mac, -1);
                    binding.tvTiming.setText(R.string.none);
                }
            };
            countDownTimer.start();
        }
    }
}
