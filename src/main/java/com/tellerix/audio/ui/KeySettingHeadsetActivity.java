/*
 * Headset version of the key settings page. It maps three physical controls (function, volume up,
 * volume down) onto the `LEFT`, `RIGHT` and `VOLUME_DECREASE` sides of `UiInfo`, each with click,
 * double click and long press. `initView` creates the `KeySettingViewModel` and caches the current
 * product. `initData` closes the page on disconnect and redraws the nine labels on each `UiInfo`
 * change. Row clicks open the shared picker through `showSelectDialog`, which writes the choice
 * back with `viewModel.setUi`. Unlike the bone page, the full function list is offered for every
 * action.
 */
package com.tellerix.audio.ui;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.data.UiInfo;
import com.tellerix.audio.databinding.ActivityKeySettingHeadsetBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.tellerix.audio.viewmodel.DeviceViewModel;
import com.tellerix.audio.viewmodel.KeySettingViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Key Settings
 */
public class KeySettingHeadsetActivity extends BaseActivity<ActivityKeySettingHeadsetBinding> {

    private KeySettingViewModel viewModel;
    /**
     * One picker is reused for all nine rows. Each call to `showSelectDialog` replaces its data,
     * listener and default position.
     */
    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private DeviceSleepViewModel deviceSleepViewModel;
    private DeviceViewModel deviceViewModel;
    /**
     * Cached in `initView`; it is null when no product is current.
     */
    private Product product;

    @Override
    protected ActivityKeySettingHeadsetBinding getViewBinding() {
        return ActivityKeySettingHeadsetBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Assigned before the product check, so the later observers and handlers always have a
        // view model.
        viewModel = new ViewModelProvider(this).get(KeySettingViewModel.class);
        product = DeviceManager.getInstance().getCurrentProduct();
        // Without a product, the reset visibility and key image keep their layout values.
        if (product == null)
            return;
        binding.tvReset.setVisibility(product.isSupportKeySetReset() ? View.VISIBLE : View.GONE);
        final int productKeyImage = product.getProductKeyImage();
        binding.image.setImageResource(productKeyImage);
    }

    @Override
    protected void initData() {

        viewModel.getConnectStateLiveData().observe(this, isConnect -> {
            // Closes the page once the connection is reported lost.
            if (! isConnect) {
                finish();
            }
        });

        viewModel.getUiInfoLiveData().observe(this, this::updateKeySettingUI);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        // The "function" key rows write to `DeviceSide.LEFT`.
        binding.llFunctionOneClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.CLICK, DeviceSide.LEFT);
        });

        binding.llFunctionDoubleClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.DOUBLE_CLICK, DeviceSide.LEFT);
        });

        binding.llFunctionLongClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.LONG_PRESS, DeviceSide.LEFT);
        });

        // The volume-up rows are stored under `DeviceSide.RIGHT`, so they read and write the
        // right-side getters.
        binding.llIncreaseVolumeOneClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.CLICK, DeviceSide.RIGHT);
        });

        binding.llIncreaseVolumeDoubleClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.DOUBLE_CLICK, DeviceSide.RIGHT);
        });

        binding.llIncreaseVolumeLongClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.LONG_PRESS, DeviceSide.RIGHT);
        });

        // The volume-down rows use `DeviceSide.VOLUME_DECREASE`, which only this page handles.
        binding.llDecreaseVolumeOneClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.CLICK, DeviceSide.VOLUME_DECREASE);
        });

        binding.llDecreaseVolumeDoubleClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.DOUBLE_CLICK, DeviceSide.VOLUME_DECREASE);
        });

        binding.llDecreaseVolumeLongClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.LONG_PRESS, DeviceSide.VOLUME_DECREASE);
        });

        binding.tvReset.setOnClickListener(v -> {
            showResetDialog();
        });
    }

    /**
     * Each label gets a string resource id from `getUiFunctionString`. Left maps to function,
     * right to volume up, and the volume-decrease getters to volume down.
     */
    private void updateKeySettingUI(UiInfo uiInfo) {
        binding.tvFunctionOneFun.setText(viewModel.getUiFunctionString(uiInfo.getLeftOneClickFunction()));
        binding.tvFunctionDoubleFun.setText(viewModel.getUiFunctionString(uiInfo.getLeftTwoClickFunction()));
        binding.tvFunctionLongFun.setText(viewModel.getUiFunctionString(uiInfo.getLeftLongClickFunction()));

        binding.tvIncreaseVolumeOneFun.setText(viewModel.getUiFunctionString(uiInfo.getRightOneClickFunction()));
        binding.tvIncreaseVolumeDoubleFun.setText(viewModel.getUiFunctionString(uiInfo.getRightTwoClickFunction()));
        binding.tvIncreaseVolumeLongFun.setText(viewModel.getUiFunctionString(uiInfo.getRightLongClickFunction()));

        binding.tvDecreaseVolumeOneFun.setText(viewModel.getUiFunctionString(uiInfo.getVolumeDecreaseOneClickFunction()));
        binding.tvDecreaseVolumeDoubleFun.setText(viewModel.getUiFunctionString(uiInfo.getVolumeDecreaseTwoClickFunction()));
        binding.tvDecreaseVolumeLongFun.setText(viewModel.getUiFunctionString(uiInfo.getVolumeDecreaseLongClickFunction()));
    }

    private void showResetDialog() {
        // A tap while the dialog is already added is ignored, so the fragment is never shown
        // twice.
        if (msgDialogFragment.isAdded())
            return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.reset_key_settings));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // The labels are refreshed only by the `UiInfo` observer, not by this callback.
                viewModel.resetUi();
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Opens the picker for one (action, side) pair. It returns without showing anything if the
     * picker is already up, the page is hidden or destroyed, `UiInfo` is missing, or the function
     * list is null or empty.
     */
    private void showSelectDialog(UiAction uiAction, DeviceSide side) {
        if (pickerDialogFragment.isAdded())
            return;
        if (! isVisible || isDestroyed())
            return;
        // This is the cached LiveData value, which is null before any `UiInfo` has been posted.
        final UiInfo uiInfo = viewModel.getUiInfoLiveData().getValue();
        if (uiInfo == null || side == null)
            return;
        final List<UiFunction> uiFunctionList = uiInfo.getUiFunctionList();
        if (uiFunctionList == null || uiFunctionList.isEmpty())
            return;

        // `NONE` remains for actions the switches do not cover, such as `FOUR_CLICK`. For those,
        // `defaultPos` is whatever index `NONE` has in the list, or -1.
        UiFunction uiFunction = UiFunction.NONE;

        if (side == DeviceSide.LEFT) {
            switch (uiAction) {
                case CLICK: uiFunction = uiInfo.getLeftOneClickFunction(); break;
                case DOUBLE_CLICK: uiFunction = uiInfo.getLeftTwoClickFunction(); break;
                case TRIPLE_HIT: uiFunction = uiInfo.getLeftThreeClickFunction(); break;
                case LONG_PRESS: uiFunction = uiInfo.getLeftLongClickFunction(); break;
            }
        } else if (side == DeviceSide.RIGHT) {
            switch (uiAction) {
                case CLICK: uiFunction = uiInfo.getRightOneClickFunction(); break;
                case DOUBLE_CLICK: uiFunction = uiInfo.getRightTwoClickFunction(); break;
                case TRIPLE_HIT: uiFunction = uiInfo.getRightThreeClickFunction(); break;
                case LONG_PRESS: uiFunction = uiInfo.getRightLongClickFunction(); break;
            }
        } else if (side == DeviceSide.VOLUME_DECREASE) {
            switch (uiAction) {
                case CLICK: uiFunction = uiInfo.getVolumeDecreaseOneClickFunction(); break;
                case DOUBLE_CLICK: uiFunction = uiInfo.getVolumeDecreaseTwoClickFunction(); break;
                case TRIPLE_HIT: uiFunction = uiInfo.getVolumeDecreaseThreeClickFunction(); break;
                case LONG_PRESS: uiFunction = uiInfo.getVolumeDecreaseLongClickFunction(); break;
            }
        } else
            return;

        // The index comes from the unfiltered list, since the picker shows `uiFunctionList`
        // exactly as given. It is -1 when the current function is not in it.
        final int defaultPos = uiFunctionList.indexOf(uiFunction);

        final List<String> strings = new ArrayList<>();
        for (UiFunction function : uiFunctionList) {
            strings.add(getString(viewModel.getUiFunctionString(function)));
        }

        pickerDialogFragment.setData(strings);

        pickerDialogFragment.setSelectedListener((position, data) -> {
            // The position maps one to one onto `uiFunctionList`, because `strings` was built from
            // it in the same order.
            final UiFunction selectFunction = uiFunctionList.get(position);
            //Set key function
            viewModel.setUi(side, uiAction, selectFunction);
        });
        pickerDialogFragment.setDefaultPosition(defaultPos);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);

    }
}
