/*
 * Lists scanned devices and connects to the one the user taps, closing with RESULT_ADD_SUCCESS
 * once the connection succeeds. The scan view model's device list LiveData feeds the adapter. The
 * tap handler chooses one of two connect calls on the view model based on the product's chip: a
 * BLE connect that also passes the device's BLE MAC, or a plain connect by MAC. One shared loading
 * dialog covers either attempt, and both callbacks hide it.
 */
package com.tellerix.audio.ui;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.BundleConstant;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.DeviceListItem;
import com.tellerix.audio.databinding.ActivityDeviceAddBinding;
import com.tellerix.audio.model.DeviceScanModel;
import com.tellerix.audio.ui.adapter.DeviceScanListAdapter;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.LoadingDialogFragment;
import com.tellerix.audio.viewmodel.DeviceScanViewModel;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ToastUtil;

public class DeviceAddActivity extends BaseActivity<ActivityDeviceAddBinding> {
    /**
     * A single instance is reused for every connection attempt, so showLoadingDialog checks
     * isAdded before showing it again.
     */
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    private DeviceScanViewModel viewModel;

    private DeviceScanListAdapter adapter;

    @Override
    protected ActivityDeviceAddBinding getViewBinding() {
        return ActivityDeviceAddBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        adapter = new DeviceScanListAdapter();
        binding.rvScanDeviceList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvScanDeviceList.setAdapter(adapter);
        binding.rvScanDeviceList.setHasFixedSize(true);
    }

    @Override
    protected void initData() {
        // Product id filter from the caller, 0 when the extra is absent; it is passed to the view
        // model only after the observer is attached.
        int filterPid = getIntent().getIntExtra("filter_pid", 0);
        viewModel = new ViewModelProvider(this).get(DeviceScanViewModel.class);
        viewModel.getDeviceListLiveData().observe(this, list -> {
            // Each emitted list replaces the adapter's current contents.
            adapter.submitList(list);
        });
        viewModel.setPidFilter(filterPid);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });

        adapter.setOnItemClickListener(this::clickScannedDevice);
    }

    private void clickScannedDevice(DeviceListItem data) {
        // The lookup can return null for an unknown id, and that case falls through to the else
        // branch.
        Product product = Product.getProductById(data.getProductId());
        // These two chip families use the BLE connect, which needs both the scanned MAC and the
        // BLE MAC from the device info.
        if (product != null && (product.getDeviceChip() == DeviceChip.JU_XING || product.getDeviceChip() == DeviceChip.WUQI)) {
            showLoadingDialog();
            viewModel.connectBle(data.getMac(), data.getDeviceInfo().getBleMac(), new DeviceScanModel.IResultCallBack() {
                @Override
                public void onSuccess() {
                    hideLoadingDialog();
                    setResult(BundleConstant.RESULT_ADD_SUCCESS);
                    finish();
                }

                @Override
                public void onFail() {
                    hideLoadingDialog();
                    ToastUtil.showToast(DeviceAddActivity.this, getString(R.string.device_connect_fail));
                }
            });
        } else {
            // For the E18T, the classic Bluetooth link to this MAC must already be up; otherwise
            // the user sees a hint and no connect is attempted.
            if (product == Product.E18T && !BluetoothUtil.isConnectClassicBT(data.getMac())) {
                ToastUtil.showToast(this, getString(R.string.connect_bt_tip));
                return;
            }
            connectDevice(data.getMac());
        }
    }

    public void connectDevice(String mac) {
        showLoadingDialog();
        viewModel.connectDevice(mac, new DeviceScanModel.IResultCallBack() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                setResult(BundleConstant.RESULT_ADD_SUCCESS);
                finish();
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                ToastUtil.showToast(DeviceAddActivity.this, getString(R.string.device_connect_fail));
            }
        });
    }

    private void hideLoadingDialog() {
        // Connection callbacks can arrive after the activity is destroyed, so the dismiss is
        // skipped then; dismissAllowingStateLoss also lets it run after state has been saved.
        if (isDestroyed()) {
            return;
        }
        loadingDialogFragment.dismissAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showLoadingDialog() {
        // Showing a DialogFragment that is already added would fail, so a second tap during a
        // connection only keeps the current dialog.
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
