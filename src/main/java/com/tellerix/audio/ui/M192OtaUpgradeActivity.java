/*
 * Runs an over-the-air firmware upgrade for an M192 device over BLE, using a firmware image
 * bundled in the app's assets. Tapping the upgrade control opens a fresh BLE connection, copies
 * the image into internal storage and asks for confirmation. Confirming calls prepare(). When the
 * listener reports status 3, startOta() launches the upgrade, and progress, success and error
 * callbacks then drive the UI. The last status reported is kept in mOTAStatus, which decides
 * whether leaving or cancelling has to go through the OTA manager.
 */
package com.tellerix.audio.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.actions.bluetooth.ota.OTAManager;
import com.actions.bluetooth.ota.RemoteStatus;
import com.actions.ibluz.device.BluzDeviceBle;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.databinding.ActivityFirmwareUpgradeBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.DeviceM192ViewModel;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.VersionUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * M192设备Ota升级
 * 流程: 准备升级 -> 开始升级 -> 获取升级进度
 */
public class M192OtaUpgradeActivity extends BaseActivity<ActivityFirmwareUpgradeBinding> implements OTAManager.OTAListener {
    private static final String TAG = "M192OtaUpgradeActivity";
    private BluetoothDevice bluetoothDevice;
    private BluzDeviceBle bluzDeviceBle;
    private OTAManager mOTAManager;
    private DeviceM192ViewModel viewModel;
    /**
     * One dialog instance serves both the upgrade confirmation and the exit warning. Each show
     * call replaces its title, message and click handler, and isAdded() stops a second one from
     * stacking.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();

    // 手动设置升级文件版本号
    private final String currentVersion = "2.0.8";
    private final String targetVersion = "2.1.8";
    /**
     * Asset name of the bundled image. The same name is used for the copy under getFilesDir(), so
     * copyOtaFileFromAssets() and startOta() resolve to the same path.
     */
    private static final String DEFAULT_OTA_FILE = "ota_v218.bin";

    public static void start(String deviceMac, Activity activity) {
        Intent intent = new Intent(activity, M192OtaUpgradeActivity.class);
        intent.putExtra("DeviceMac", deviceMac);
        activity.startActivity(intent);
    }

    @Override
    protected ActivityFirmwareUpgradeBinding getViewBinding() {
        return ActivityFirmwareUpgradeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product != null) binding.ivDeviceImg.setImageResource(product.getProductImage());

        String  deviceAddress = getIntent().getStringExtra("DeviceMac");

        // 初始化蓝牙设备
        bluetoothDevice = BluetoothUtil.getBluetoothDevice(deviceAddress);

    }

    /**
     * Called on every tap of the upgrade control. Any earlier manager is cancelled and released,
     * and any earlier BLE link is dropped, before new ones are made, so repeated taps do not pile
     * up connections or listeners.
     */
    private void initBluzDevice() {
        if (mOTAManager != null) {
            mOTAManager.cancel();
            mOTAManager.release();
        }
        if (bluzDeviceBle != null) {
            bluzDeviceBle.disconnect();
        }
        bluzDeviceBle = new BluzDeviceBle(this);
        bluzDeviceBle.connect(bluetoothDevice);
        mOTAManager = new OTAManager(bluzDeviceBle);
        mOTAManager.setListener(this);
        // The copy runs after mOTAManager is assigned, so it can register the file path right
        // away.
        copyOtaFileFromAssets();
    }

    @Override
    protected void initData() {
        // Shows the last version saved by onUpgradeSuccess(), or "2.0.8" if nothing has been
        // stored. Against targetVersion "2.1.8" this lets the upgrade offer appear on a first
        // launch.
        String deviceVersion = (String)spModel.getData("固件升级","2.0.8");
        updateUpgradeInfoUI(deviceVersion, targetVersion);
        viewModel = new ViewModelProvider(this).get(DeviceM192ViewModel.class);
        // A version posted later by the view model replaces the stored one in the same comparison.
        viewModel.getVersionLiveData().observe(this, cloudFirmwareVersion -> {
            // 更新固件信息，处理升级状态
            updateUpgradeInfoUI(cloudFirmwareVersion, targetVersion);
        });
    }

    /**
     * Copies the asset into internal storage in chunks of up to 1024 bytes, overwriting any
     * earlier copy, because the OTA manager takes a file path. On IOException a toast is shown and
     * no path is set.
     */
    private void copyOtaFileFromAssets() {
        try {
            String otaFilePath = getFilesDir() + "/" + DEFAULT_OTA_FILE;
            InputStream is = getAssets().open(DEFAULT_OTA_FILE);
            FileOutputStream fos = new FileOutputStream(otaFilePath);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
            fos.close();
            is.close();
            if (mOTAManager != null) mOTAManager.setOTAFile(otaFilePath);

        } catch (IOException e) {
            Toast.makeText(this, "OTA文件准备失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void startOta() {
        if (mOTAManager == null) {
            Toast.makeText(this, "设备未就绪，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        String otaFilePath = getFilesDir() + "/" + DEFAULT_OTA_FILE;
        // The path is set again here, and its boolean result decides between starting the upgrade
        // and showing the failure state.
        boolean setFileSuccess = mOTAManager.setOTAFile(otaFilePath);
        if (setFileSuccess) {
            // The control is disabled so that taps during the transfer cannot restart the
            // connection. onUpgradeFail() enables it again.
            binding.piUpgrade.setEnabled(false);
            mOTAManager.upgrade();
        } else {
            onUpgradeFail();
        }
    }

    /**
     *比较当前固件版本与目标版本，刷新升级信息，
     *目前目标版本为手动设置的升级文件版本 targetVersion
     */
    private void updateUpgradeInfoUI(String currentFirmwareVersion, String targetVersion) {
        // The upgrade path is taken only when both strings pass isValidVersion and
        // compareVersions(target, current) is positive. Any other result, including an invalid
        // string, shows the latest-version state with the control disabled.
        if (VersionUtil.isValidVersion(currentFirmwareVersion)
                &&VersionUtil.isValidVersion(targetVersion) && VersionUtil.compareVersions(targetVersion, currentFirmwareVersion) > 0) {
            binding.tvFirmwareVersion.setText(getString(R.string.current_firmware_version, currentFirmwareVersion));
            binding.tvUpgradeTip.setText(getString(R.string.upgrade_available, targetVersion));
            binding.tvUpgrade.setText(R.string.upgrade_now);
            // A full indicator marks the control as a ready button. The other branch empties it to
            // 0.
            binding.piUpgrade.setProgress(100);
            binding.piUpgrade.setEnabled(true);
            binding.llUpgradeHint.setVisibility(View.VISIBLE);
            binding.tvUpgrade.setTextColor(getColor(R.color.bg_color));
        }else {
            binding.llUpgradeHint.setVisibility(View.GONE);
            binding.piUpgrade.setEnabled(false);
            binding.piUpgrade.setProgress(0);
            binding.tvUpgradeTip.setText(R.string.latest_version);
            binding.tvFirmwareVersion.setText(getString(R.string.current_firmware_version, currentFirmwareVersion));
            binding.tvUpgrade.setText(R.string.upgrade_now);
            binding.tvUpgrade.setTextColor(getColor(R.color.text_color));
        }
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            // While the last status is 4, the on-screen back icon asks for confirmation instead of
            // closing the screen.
            if (mOTAStatus == 4) {
                showExitDialog();
            } else {
                finish();
            }
        });

        binding.piUpgrade.setOnClickListener(v -> {
            // 先尝试连接BLE设备
            initBluzDevice();
            if (mOTAManager == null) {
                Toast.makeText(this, getString(R.string.upgrade_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            showUpgradeConfirmDialog(targetVersion);
        });
    }

    @Override
    public void onBackPressed() {
        // System back uses the default behaviour. Only the on-screen back icon checks the upgrade
        // status.
        super.onBackPressed();
    }

    // 升级成功
    private void onUpgradeSuccess() {
        binding.tvUpgrade.setText(R.string.upgrade_success);
        binding.piUpgrade.setEnabled(false);
        binding.tvUpgrade.setTextColor(getColor(R.color.bg_color));
        // Saved under the same key that initData() reads, so the next launch shows the new
        // version.
        spModel.putData("固件升级", targetVersion);
        binding.tvUpgradeTip.setText(R.string.latest_version);
        binding.llUpgradeHint.setVisibility(View.GONE);
        binding.tvFirmwareVersion.setText(getString(R.string.current_firmware_version, targetVersion));
    }

    // 升级失败
    private void onUpgradeFail() {
        binding.piUpgrade.setEnabled(true);
        binding.tvUpgrade.setText(R.string.upgrade_failed);
        binding.tvUpgrade.setTextColor(getColor(R.color.text_color));
    }

    private void showUpgradeConfirmDialog(String targetVersion) {
        if (targetVersion == null) return;
        // Returns without doing anything while the shared dialog is already showing.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.firmware_upgrade));
        msgDialogFragment.setMsg(getString(R.string.upgrade_confirm, targetVersion));
        msgDialogFragment.setIconResId(R.drawable.ic_hint);
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    // Only starts preparation. The transfer itself begins in onStatus when status
                    // 3 arrives.
                    mOTAManager.prepare(); // 准备升级
                }

                @Override
                public void onCancel() {
                    // A cancel reaches the OTA manager only while status 4 is current. Otherwise
                    // dismissing just closes the dialog.
                    if (mOTAStatus == 4) {
                        mOTAManager.cancel();
                    }
                }
            });

        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    // 升级中退出提示弹窗
    private void showExitDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.upgrade_exit_tip));
        msgDialogFragment.setMsg(getString(R.string.upgrade_exit_confirm));
        msgDialogFragment.setIconResId(R.drawable.ic_hint);
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same teardown as initBluzDevice(), so a transfer in progress is cancelled and the BLE
        // link is closed when the screen goes away.
        if (mOTAManager != null) {
            mOTAManager.cancel();
            mOTAManager.release();
        }
        if (bluzDeviceBle != null) {
            bluzDeviceBle.disconnect();
        }
    }

    /**
     * Starts at 1, which none of the status checks match, so before any callback the back icon
     * simply closes the screen.
     */
    private int mOTAStatus = 1;

    @Override
    public void onStatus(int status) {
        // Written on the callback's thread before posting to the UI thread, so the back and cancel
        // checks see the new status straight away.
        mOTAStatus = status;
        runOnUiThread(() -> {
            switch (status) {
                case 3://准备完成
                    // The upgrade starts here once prepare reports ready.
                    startOta();
                    break;
                case 4:// 开始升级
                    binding.piUpgrade.setVisibility(View.VISIBLE);
                    break;

                case 5: //升级成功
                    onUpgradeSuccess();
                    break;
            }
        });
    }

    @Override
    public void onProgress(int progress, int total) {
        runOnUiThread(() -> {
            // Integer arithmetic on the UI thread. For example, 1023 of 2048 gives 102300 / 2048 =
            // 49, so the shown percentage rounds down.
            int percent = progress * 100 / total;
            binding.piUpgrade.setProgress(percent);
            binding.tvUpgrade.setText(getString(R.string.be_updating,percent));
            binding.tvUpgrade.setTextColor(getColor(R.color.bg_color));
        });
    }

    @Override
    public void onError(int errcode, String errmsg) {
        // Every error code has the same effect: the control is enabled again and shows the failed
        // label, so the user can retry.
        runOnUiThread(this::onUpgradeFail);
    }

    @Override
    public void onRemoteStatusReceived(RemoteStatus remoteStatus) {

    }

    @Override
    public void onAudioDataReceived(int channel, int length, byte[] data) {

    }
}
