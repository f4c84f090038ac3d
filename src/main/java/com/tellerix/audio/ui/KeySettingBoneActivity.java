/*
 * Lets the user view and change which function each left or right key gesture triggers on the
 * current product, using the products key image and a reset option. `initView` creates the
 * `KeySettingViewModel` that `initData` and the click handlers rely on, so it has to run before
 * them. `initData` observes connection state and the current `UiInfo`, which rewrites every label
 * on each change. Each row click goes through `showSelectDialog`, which reads the cached `UiInfo`
 * and opens the shared picker. Whatever the user picks is sent back through `viewModel.setUi`.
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
import com.tellerix.audio.databinding.ActivityKeySettingBoneBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;
import com.tellerix.audio.viewmodel.KeySettingViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Key settings page
 */
public class KeySettingBoneActivity extends BaseActivity<ActivityKeySettingBoneBinding> {

    /**
     * Set only in `initView`, and all observers and dialogs read it.
     */
    private KeySettingViewModel viewModel;
    /**
     * One picker instance is reused for every key row. Its data, listener and default position are
     * replaced each time it is opened.
     */
    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();

    @Override
    protected ActivityKeySettingBoneBinding getViewBinding() {
        return ActivityKeySettingBoneBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Assigned before the product null check, so `initData` and the listeners still have a
        // view model when no product is current.
        viewModel = new ViewModelProvider(this).get(KeySettingViewModel.class);
        final Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        if (currentProduct == null)
            return;
        binding.tvReset.setVisibility(currentProduct.isSupportKeySetReset() ? View.VISIBLE : View.GONE);
        final int productKeyImage = currentProduct.getProductKeyImage();
        binding.image.setImageResource(productKeyImage);
    }

    @Override
    protected void initData() {
        viewModel.getConnectStateLiveData().observe(this, isConnect -> {
            // Leaves the page as soon as the connection is reported lost.
            if (! isConnect) {
                finish();
            }
        });

        viewModel.getUiInfoLiveData().observe(this, this::updateKeySettingUI);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        // Each row is bound to one (action, side) pair. `showSelectDialog` uses the same pair both
        // to read the current function and to write the new one.
        binding.llOneLClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.CLICK, DeviceSide.LEFT);
        });

        binding.llDoubleLClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.DOUBLE_CLICK, DeviceSide.LEFT);
        });

        binding.llThreeLClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.TRIPLE_HIT, DeviceSide.LEFT);
        });

        binding.llLongLPress.setOnClickListener(v -> {
            showSelectDialog(UiAction.LONG_PRESS, DeviceSide.LEFT);
        });

        binding.llFourLClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.FOUR_CLICK, DeviceSide.LEFT);
        });

        binding.llOneRClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.CLICK, DeviceSide.RIGHT);
        });

        binding.llDoubleRClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.DOUBLE_CLICK, DeviceSide.RIGHT);
        });

        binding.llThreeRClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.TRIPLE_HIT, DeviceSide.RIGHT);
        });

        binding.llLongRPress.setOnClickListener(v -> {
            showSelectDialog(UiAction.LONG_PRESS, DeviceSide.RIGHT);
        });

        binding.llFourRClick.setOnClickListener(v -> {
            showSelectDialog(UiAction.FOUR_CLICK, DeviceSide.RIGHT);
        });

        binding.tvReset.setOnClickListener(v -> {
            showResetDialog();
        });
    }

    /**
     * `getUiFunctionString` returns a string resource id. That id goes straight to `setText(int)`
     * here, and through `getString` in the picker.
     */
    private void updateKeySettingUI(UiInfo uiInfo) {
        binding.tvLOneClickFun.setText(viewModel.getUiFunctionString(uiInfo.getLeftOneClickFunction()));
        binding.tvLDoubleClickFun.setText(viewModel.getUiFunctionString(uiInfo.getLeftTwoClickFunction()));
        binding.tvLThreeClickFun.setText(viewModel.getUiFunctionString(uiInfo.getLeftThreeClickFunction()));
        binding.tvLLongPressFun.setText(viewModel.getUiFunctionString(uiInfo.getLeftLongClickFunction()));
        binding.tvLFourClickFun.setText(viewModel.getUiFunctionString(uiInfo.getLeftFourClickFunction()));

        binding.tvROneClickFun.setText(viewModel.getUiFunctionString(uiInfo.getRightOneClickFunction()));
        binding.tvRDoubleClickFun.setText(viewModel.getUiFunctionString(uiInfo.getRightTwoClickFunction()));
        binding.tvRThreeClickFun.setText(viewModel.getUiFunctionString(uiInfo.getRightThreeClickFunction()));
        binding.tvRLongPressFun.setText(viewModel.getUiFunctionString(uiInfo.getRightLongClickFunction()));
        binding.tvRFourClickFun.setText(viewModel.getUiFunctionString(uiInfo.getRightFourClickFunction()));
    }

    private void showResetDialog() {
        // Stops a second reset dialog when the button is tapped again while one is already
        // showing.
        if (msgDialogFragment.isAdded())
            return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.reset_key_settings));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // The labels are not touched here. They change only when the `UiInfo` observer
                // receives a new value.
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
     * Builds the picker for one gesture on one side. It bails out quietly if a picker is already
     * shown, the page is hidden or destroyed, there is no `UiInfo` yet, or the function list is
     * null or empty.
     */
    private void showSelectDialog(UiAction uiAction, DeviceSide side) {
        if (pickerDialogFragment.isAdded())
            return;
        if (! isVisible || isDestroyed())
            return;
        // This is the last value posted to the LiveData, which is null until the first emission.
        final UiInfo uiInfo = viewModel.getUiInfoLiveData().getValue();
        if (uiInfo == null || side == null)
            return;
        final List<UiFunction> uiFunctionList = uiInfo.getUiFunctionList();
        if (uiFunctionList == null || uiFunctionList.isEmpty())
            return;

        UiFunction uiFunction = UiFunction.NONE;

        // Removes `TF_RANDOM` and `TF_SEQUENCE` for every action except `TRIPLE_HIT`. For example,
        // with `[A, TF_RANDOM, B]` and `CLICK`, the list becomes `[A, B]`.
        List<UiFunction> functionList = new ArrayList<>();
        for (UiFunction func : uiFunctionList) {
            if (uiAction != UiAction.TRIPLE_HIT) {//TF functions are only offered for three clicks
                if (func == UiFunction.TF_RANDOM || func == UiFunction.TF_SEQUENCE) {
                    continue;
                }
            }
            functionList.add(func);
        }

        // The side chooses the left or right getter set. Any other side returns without showing a
        // picker, so `uiFunction` stays `NONE` only for an action missing from the switch.
        if (side == DeviceSide.LEFT) {
            switch (uiAction) {
                case CLICK: uiFunction = uiInfo.getLeftOneClickFunction(); break;
                case DOUBLE_CLICK: uiFunction = uiInfo.getLeftTwoClickFunction(); break;
                case TRIPLE_HIT: uiFunction = uiInfo.getLeftThreeClickFunction(); break;
                case LONG_PRESS: uiFunction = uiInfo.getLeftLongClickFunction(); break;
                case FOUR_CLICK: uiFunction = uiInfo.getLeftFourClickFunction(); break;
            }
        } else if (side == DeviceSide.RIGHT) {
            switch (uiAction) {
                case CLICK: uiFunction = uiInfo.getRightOneClickFunction(); break;
                case DOUBLE_CLICK: uiFunction = uiInfo.getRightTwoClickFunction(); break;
                case TRIPLE_HIT: uiFunction = uiInfo.getRightThreeClickFunction(); break;
                case LONG_PRESS: uiFunction = uiInfo.getRightLongClickFunction(); break;
                case FOUR_CLICK: uiFunction = uiInfo.getRightFourClickFunction(); break;
            }
        } else
            return;

        // The index is looked up in the filtered list so it matches the displayed rows. It is -1
        // if the current function is absent, such as a TF function on a non-triple action.
        final int defaultPos = functionList.indexOf(uiFunction);

        final List<String> strings = new ArrayList<>();
        for (UiFunction function : functionList) {
            strings.add(getString(viewModel.getUiFunctionString(function)));
        }

        pickerDialogFragment.setData(strings);

        pickerDialogFragment.setSelectedListener((position, data) -> {
            // The position indexes `functionList`, not `uiFunctionList`. In the `[A, TF_RANDOM,
            // B]` example, position 1 is B; looking it up in the unfiltered list would give
            // `TF_RANDOM`.
            UiFunction selectFunction = functionList.get(position);
            //Set key function
            viewModel.setUi(side, uiAction, selectFunction);
        });
        pickerDialogFragment.setDefaultPosition(defaultPos);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);

    }
}
