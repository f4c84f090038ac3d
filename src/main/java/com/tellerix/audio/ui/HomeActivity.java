/*
 * Home screen of the app: it lists saved audio devices, sends each tap into a connect flow and
 * then to a screen chosen by product, and pops up a dialog when a scan reports a nearby device.
 * initData creates the list and popup view models and observes their LiveData. onResume refreshes
 * the list and starts scanning, and onPause stops it. A tap on a list item or popup runs a BLE
 * connect for JU_XING and WUQI chips and a plain connect for other products, then calls
 * jumpDeviceActivity on success. The prompts share one dialog instance, so a new prompt is dropped
 * while another is still shown.
 */
package com.tellerix.audio.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.Constant;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.DeviceType;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.DeviceListItem;
import com.tellerix.audio.data.DevicePopInfo;
import com.tellerix.audio.databinding.ActivityHomeBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.DeviceListModel;
import com.tellerix.audio.model.DevicePopModel;
import com.tellerix.audio.ui.adapter.DeviceListAdapter;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.DeviceDialogFragment;
import com.tellerix.audio.ui.dialog.LoadingDialogFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.DeviceListViewModel;
import com.tellerix.audio.viewmodel.DevicePopViewModel;
import com.hjq.permissions.XXPermissions;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.LocationUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.ToastUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity whose binding comes from getViewBinding. initListener uses the adapter that initView
 * creates, so initView must run before initListener.
 */
public class HomeActivity extends BaseActivity<ActivityHomeBinding> {

    private DeviceListAdapter adapter;

    /**
     * One loading dialog is reused by every connect flow. showLoadingDialog skips the show when it
     * is already added, so overlapping connects show it only once.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    /**
     * Shared by the delete, Bluetooth, location and permission prompts. Each show method
     * overwrites title, message and click listener before showing it, and each returns early while
     * it is already added.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();

    private final DeviceDialogFragment deviceDialogFragment = new DeviceDialogFragment();

    /**
     * Main-looper handler that delays and collapses popup requests from the scan LiveData.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Last scheduled popup task, kept so a newer scan result can cancel it before it runs.
     */
    private Runnable deviceDialogRunnable;

    private DeviceListViewModel viewModel;

    private DevicePopViewModel devicePopViewModel;

    /**
     * Cached value of the "DeviceMac" preference, read again on resume and before a delete.
     */
    String macSp;

    @Override
    protected ActivityHomeBinding getViewBinding() {
        return ActivityHomeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        adapter = new DeviceListAdapter();
        binding.rvDeviceList.setAdapter(adapter);
        binding.rvDeviceList.setHasFixedSize(true);
    }

    @Override
    protected void initListener() {
        binding.ivLocation.setOnClickListener(view -> {
            // Scanning permissions are checked before opening the find screen. If none are missing
            // it jumps at once, otherwise it asks first.
            String[] needGrantPermission = getNeedGrantPermission();
            if (needGrantPermission.length > 0) {
                showPermissionDialog(getString(R.string.scanning_permission_prompt), new MsgTitleIconDialogFragment.OnDialogClick() {
                    @Override
                    public void onConfirm() {
                        // It navigates only when the request reports all permissions granted. A
                        // denial leaves the user on this screen with no message.
                        XXPermissions.with(HomeActivity.this)
                                .permission(needGrantPermission).request((list, isGranted) -> {
                                    if (isGranted) {
                                        ActivityUtil.jump(HomeActivity.this, DeviceListFindActivity.class);
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                return;
            }

            ActivityUtil.jump(HomeActivity.this, DeviceListFindActivity.class);
        });

        binding.ivContactUs.setOnClickListener(view -> ActivityUtil.jump(HomeActivity.this, ContactActivity.class));

        binding.ivSetting.setOnClickListener(view -> ActivityUtil.jump(HomeActivity.this, MoreSettingActivity.class));

        // Adding a device needs Bluetooth on, location services on and the permissions granted.
        // They are checked in that order, and the first failure shows its own prompt and stops.
        binding.llAddDevice.setOnClickListener(view -> {
            if (!BluetoothUtil.isBluetoothEnable()) {
                showOpenBluetoothTip();
                return;
            }

            if (!LocationUtil.isLocationOpen(HomeActivity.this)) {
                showOpenLocationTip();
                return;
            }

            String[] needGrantPermission = getNeedGrantPermission();

            if (needGrantPermission.length > 0) {
                showPermissionDialog(getString(R.string.scanning_permission_prompt), new MsgTitleIconDialogFragment.OnDialogClick() {
                    @Override
                    public void onConfirm() {
                        XXPermissions.with(HomeActivity.this)
                                .permission(needGrantPermission).request((list, isGranted) -> {
                                    if (isGranted) {
                                        jumpDeviceAddActivity();
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                return;
            }

            jumpDeviceAddActivity();
        });

        // The click branches on the chip of the product looked up from the item's product id. An
        // unknown id gives null and takes the else branch.
        adapter.setOnItemClickListener(data -> {
            Product product = Product.getProductById(data.getProductId());
            if (product != null && (product.getDeviceChip() == DeviceChip.JU_XING || product.getDeviceChip() == DeviceChip.WUQI)) {
                showLoadingDialog();
                // JU_XING and WUQI devices connect over BLE, passing both the item's MAC and its
                // DeviceInfo BLE MAC. On success the product screen opens with the BLE MAC.
                viewModel.connectBle(data.getMac(), data.getDeviceInfo().getBleMac(), new DeviceListModel.IConnectCallBack() {
                    @Override
                    public void onSuccess() {
                        hideLoadingDialog();
                        jumpDeviceActivity(product, data.getDeviceName(), data.getDeviceInfo().getBleMac());
                    }

                    @Override
                    public void onFail() {
                        hideLoadingDialog();
                        ToastUtil.showToast(HomeActivity.this, getString(R.string.device_connect_fail));
                    }
                });
            } else {
                if (product != null && (product.getDeviceChip() == DeviceChip.JU_XING || product.getDeviceChip() == DeviceChip.WUQI)) {
                    BleManager.getInstance().disconnectGatt();
                    BleManager.getInstance().clearResources();
                }
                // Every other product goes through clickDevice, which adds the Bluetooth and E18T
                // checks before connecting.
                clickDevice(data);
            }
        });

        adapter.setOnItemLongClickListener(this::longClickDevice);
    }

    /**
     * A long press asks for confirmation before deleting the device with this MAC.
     */
    private void longClickDevice(DeviceListItem deviceListItem) {
        showDeleteDeviceDialog(deviceListItem.getMac());
    }

    private void jumpDeviceAddActivity() {
        ActivityUtil.jump(this, DeviceAddActivity.class);
    }

    /**
     * The branches are tried in order, so a speaker-type product opens DeviceM192Activity whatever
     * its chip. E18T and E15T_Pro reach DeviceSleepE18TActivity only if neither earlier branch
     * matched. A null product fails every test and opens DeviceActivity.
     */
    private void jumpDeviceActivity(Product product, String deviceName, String bleMac) {
        if (product != null && product.getType() == DeviceType.DEVICE_TYPE_SPEAKER) {
            DeviceM192Activity.start(deviceName, bleMac, HomeActivity.this);
        } else if (product != null && product.getDeviceChip() == DeviceChip.WUQI) {
            ActivityUtil.jump(HomeActivity.this, DeviceSleepActivity.class);
        } else if (product == Product.E18T || product == Product.E15T_Pro) {
            ActivityUtil.jump(HomeActivity.this, DeviceSleepE18TActivity.class);
        } else if (product != null && product.isSupportEarphoneMonitor()) {
            ActivityUtil.jump(HomeActivity.this, DeviceEarActivity.class);
        } else {
            ActivityUtil.jump(HomeActivity.this, DeviceActivity.class);
        }
    }

    private void showDeleteDeviceDialog(String mac) {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.delete_device_msg));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // After the delete request, the stored "DeviceMac" is cleared only when it equals
                // the deleted MAC. For example, deleting A while the stored value is B leaves B
                // stored.
                viewModel.deleteDevice(mac);
                macSp = (String) spModel.getData("DeviceMac", "");
                if (!TextUtils.equals(macSp, mac)) return;
                spModel.putData("DeviceMac", "");
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showOpenBluetoothTip() {
        if (msgDialogFragment.isAdded()) return;
        // Icon id 0 is set here because the same dialog instance may still hold an icon from an
        // earlier use.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.please_open_bluetooth));
        msgDialogFragment.setMsg(getString(R.string.open_bluetooth_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Confirm opens the system Bluetooth settings screen and does not wait for a
                // result.
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so the screen shows the current list after the
        // user returns from adding or deleting a device.
        viewModel.getDeviceList();
        macSp = (String) spModel.getData("DeviceMac", "");
        startScan();
    }

    /**
     * Scanning starts only when every required permission is already granted. No prompt is shown
     * here; the user is asked only from the location and add buttons.
     */
    private void startScan() {
        String[] needGrantPermission = getNeedGrantPermission();
        if (needGrantPermission.length == 0) {
            devicePopViewModel.startScan();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause");
        // Stops the scan that onResume started, so scanning runs only while the screen is in the
        // foreground.
        devicePopViewModel.stopScan();
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(DeviceListViewModel.class);
        viewModel.getDeviceListLiveData().observe(this, list -> {
            // A null or empty list shows the empty-state image and text and hides the list,
            // without submitting anything to the adapter.
            if (list == null || list.isEmpty()) {
                binding.ivNoDevice.setVisibility(View.VISIBLE);
                binding.tvNoDevice.setVisibility(View.VISIBLE);
                binding.rvDeviceList.setVisibility(View.INVISIBLE);
            } else {
                binding.ivNoDevice.setVisibility(View.INVISIBLE);
                binding.tvNoDevice.setVisibility(View.INVISIBLE);
                binding.rvDeviceList.setVisibility(View.VISIBLE);
                adapter.submitList(list);
            }
        });

        devicePopViewModel = new ViewModelProvider(this).get(DevicePopViewModel.class);
        devicePopViewModel.getDevicePopInfoLiveData().observe(this, info -> {
            // The popup is hidden when the info says not to show it or when the device popup
            // setting is off.
            if (!info.isShow() || !DevicePopViewModel.isDevicePopupOn()) {
                hideDeviceDialog();
            } else {
                DeviceInfo deviceInfo = info.getDeviceInfo();
                // No popup is shown for missing device info, for a MAC the view model reports as
                // connecting internally, or for a device already in the saved list.
                if (deviceInfo == null || devicePopViewModel.isInnerConnect(deviceInfo.getMac()) || devicePopViewModel.isAlreadyInDeviceList(deviceInfo.getMac()))
                    return;

                // The pending popup is cancelled and rescheduled 100 ms later. If two results
                // arrive 40 ms apart, only the second one's dialog is shown.
                if (deviceDialogRunnable != null) {
                    handler.removeCallbacks(deviceDialogRunnable);
                }

                deviceDialogRunnable = () -> showDeviceDialog(info);

                handler.postDelayed(deviceDialogRunnable, 100L);
            }
        });
    }

    /**
     * Collects the permissions from the set for this platform level that are not yet granted. An
     * empty array means all are granted, which callers test with length.
     */
    private String[] getNeedGrantPermission() {
        Set<String> permissionSet = new HashSet<>();

        // Levels above R, that is API 31 and later, use the PERMISSIONS_V31 set. Older levels use
        // PERMISSIONS.
        String[] allPermissionArr = Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                ? Constant.PERMISSIONS_V31
                : Constant.PERMISSIONS;

        for (String permission : allPermissionArr) {
            if (!XXPermissions.isGranted(this, permission)) {
                permissionSet.add(permission);
            }
        }

        return permissionSet.toArray(new String[0]);
    }

    private void clickDevice(DeviceListItem data) {
        String mac = data.getMac();
        // The Bluetooth check runs before any connect attempt, so with Bluetooth off the user gets
        // the settings prompt instead.
        if (!BluetoothUtil.isBluetoothEnable()) {
            showOpenBluetoothTip();
            return;
        }

        // E18T needs its classic Bluetooth link to this MAC already in place. Without it the user
        // gets a toast and no connect is tried.
        if (Product.getProductById(data.getProductId()) == Product.E18T &&
                !BluetoothUtil.isConnectClassicBT(mac)) {
            ToastUtil.showToast(this, getString(R.string.connect_bt_tip));
            return;
        }

        showLoadingDialog();
        viewModel.connectDevice(mac, new DeviceListModel.IConnectCallBack() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                // The connected MAC is recorded in DeviceManager before the device screen opens,
                // so it is set when that screen starts.
                DeviceManager.getInstance().setCurrentMac(mac);
                Product product = Product.getProductById(data.getProductId());
                jumpDeviceActivity(product, data.getDeviceName(), data.getDeviceInfo().getBleMac());
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                ToastUtil.showToast(HomeActivity.this, getString(R.string.device_connect_fail));
            }
        });
    }

    private void showLoadingDialog() {
        if (loadingDialogFragment.isAdded()) return;
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        // dismissAllowingStateLoss is used so a connect callback that arrives after the activity
        // saved its state does not throw.
        loadingDialogFragment.dismissAllowingStateLoss();
    }

    private void jumpDeviceActivity(String mac) {
        if (!BluetoothUtil.isBluetoothAddress(mac)) return;

        ActivityUtil.jump(this, DeviceActivity.class);
    }

    /**
     * Shows the shared dialog with the caller's message and listener. It returns without showing
     * anything if another prompt is already up.
     */
    private void showPermissionDialog(String msg, MsgTitleIconDialogFragment.OnDialogClick listener) {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(listener);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showOpenLocationTip() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.location_disable));
        msgDialogFragment.setMsg(getString(R.string.location_open_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                LocationUtil.jumpLocationSetting(HomeActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showDeviceDialog(DevicePopInfo devicePopInfo) {
        // The popup shows one device at a time. A request made while it is already added is
        // ignored.
        if (deviceDialogFragment.isAdded()) return;
        deviceDialogFragment.setDevicePopInfo(devicePopInfo);
        deviceDialogFragment.setOnDialogClick(new DeviceDialogFragment.OnDialogClick() {
            @Override
            public void onClickConnect(DevicePopInfo devicePopInfo) {
                DeviceInfo deviceInfo = devicePopInfo.getDeviceInfo();
                // A popup with no device info cannot connect, so the tap does nothing.
                if (deviceInfo == null) return;

                if (!BluetoothUtil.isBluetoothEnable()) {
                    showOpenBluetoothTip();
                    return;
                }

                showLoadingDialog();

                Product product = Product.getProductById(deviceInfo.getProductId());
                // BLE chips wait 1000 ms on a new main-looper handler before the BLE connect
                // starts. The loading dialog is already showing during that wait.
                if (product != null && (product.getDeviceChip() == DeviceChip.JU_XING || product.getDeviceChip() == DeviceChip.WUQI)) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        devicePopViewModel.bleConnect(deviceInfo.getMac(), deviceInfo.getBleMac(), new DevicePopModel.IResultCallBack() {
                            @Override
                            public void onSuccess() {
                                hideLoadingDialog();

                                jumpDeviceActivity(product, deviceInfo.getDeviceName(), deviceInfo.getBleMac());
                            }

                            @Override
                            public void onFail() {
                                hideLoadingDialog();
                                ToastUtil.showToast(HomeActivity.this, getString(R.string.device_connect_fail));
                            }
                        });
                    }, 1000);
                } else {
                    // Other products use the view model's plain connect with the device MAC only.
                    devicePopViewModel.connectDevice(deviceInfo.getMac(), new DevicePopModel.IResultCallBack() {
                        @Override
                        public void onSuccess() {
                            hideLoadingDialog();

                            // The product is looked up again from the product id, and the device
                            // screen opens with the name and BLE MAC from the popup info.
                            Product product = Product.getProductById(deviceInfo.getProductId());
                            jumpDeviceActivity(product, deviceInfo.getDeviceName(), deviceInfo.getBleMac());
                        }

                        @Override
                        public void onFail() {
                            hideLoadingDialog();
                            ToastUtil.showToast(HomeActivity.this, getString(R.string.device_connect_fail));
                        }
                    });
                }
            }

            @Override
            public void onCancel(DevicePopInfo devicePopInfo) {
                DeviceInfo deviceInfo = devicePopInfo.getDeviceInfo();
                if (deviceInfo == null) return;
                // Declining the popup passes this MAC and 20000 ms (20 s) to addDeviceToBlock.
                devicePopViewModel.addDeviceToBlock(deviceInfo.getMac(), 20000L);
            }

            @Override
            public void overTime(DevicePopInfo devicePopInfo) {
                DeviceInfo deviceInfo = devicePopInfo.getDeviceInfo();
                if (deviceInfo == null) return;
                // A timeout is handled the same as declining: the MAC is passed with the same
                // 20000 ms duration.
                devicePopViewModel.addDeviceToBlock(deviceInfo.getMac(), 20000L);
            }
        });

        // show can throw IllegalStateException when the fragment manager cannot commit, for
        // example after state is saved. That case is logged and the popup is skipped, so the app
        // does not crash.
        try {
            deviceDialogFragment.show(getSupportFragmentManager(), TAG);
        } catch (IllegalStateException e) {
            LogUtil.info(TAG, "showDeviceDialog" + " ERROR");
        }
    }

    private void hideDeviceDialog() {
        // Dismissing is skipped when the popup was never added, because dismiss needs an attached
        // fragment.
        if (!deviceDialogFragment.isAdded()) return;
        deviceDialogFragment.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the activity dismisses a visible popup, so it is not left on screen while the
        // activity is in the background.
        if (deviceDialogFragment.isVisible()) {
            deviceDialogFragment.dismiss();
        }
    }
}
