/*
 * Screen for viewing and changing what each button gesture does on the M192 device. It requests
 * the current key settings from DeviceM192ViewModel and redraws one text row per side and gesture
 * whenever the LiveData delivers a list. Tapping a row opens a picker built from the current
 * product's function list, and the chosen entry is sent through the view model. The reset option
 * writes a reset command over BLE and requests the settings again. A Bluetooth listener closes the
 * screen on certain connection status values, and it is removed again in onDestroy.
 */
package com.tellerix.audio.ui;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.BleCommand;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiM192Function;
import com.tellerix.audio.data.KeyConfig;
import com.tellerix.audio.databinding.ActivityKeySettingBinding;
import com.tellerix.audio.manager.BluetoothManager;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;
import com.tellerix.audio.viewmodel.DeviceM192ViewModel;

import java.util.ArrayList;
import java.util.List;

public class KeySettingM192Activity extends BaseActivity<ActivityKeySettingBinding> {

    /**
     * A single picker instance is reused for every row, so showSelectDialog checks isAdded before
     * showing it again.
     */
    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private DeviceM192ViewModel viewModel;
    private BluetoothManager.IBluetoothEventListener bluetoothEventListener;

    @Override
    protected ActivityKeySettingBinding getViewBinding() {
        return ActivityKeySettingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.tvReset.setVisibility(View.VISIBLE);
        // Every row in the shared layout is relabelled: the left column is the power button and
        // the right column is the encoder.
        binding.image.setImageResource(R.drawable.image_product_m192);
        binding.tvOneL.setText(R.string.power_button);
        binding.tvOneR.setText(R.string.encoder);
        binding.tvTowL.setText(R.string.power_button);
        binding.tvTowR.setText(R.string.encoder);
        binding.tvThreeL.setText(R.string.power_button);
        binding.tvThreeR.setText(R.string.encoder);
        binding.tvLongL.setText(R.string.power_button);
        binding.tvLongR.setText(R.string.encoder);
        // The left long-press row is hidden, so it cannot be tapped, but updateSingleKeyConfig
        // still writes its text when such a config arrives.
        binding.llLongLPress.setVisibility(View.GONE);
        // The view model is created here, so initData, which observes it and calls getKeySet, must
        // run after this method.
        viewModel = new ViewModelProvider(this).get(DeviceM192ViewModel.class);
    }

    @Override
    protected void initData() {
        bluetoothEventListener = new BluetoothManager.IBluetoothEventListener() {
            @Override
            public void onConnectionChange(BluetoothDevice device, int status) {
                super.onConnectionChange(device, status);
                // A connection status of 10 or 0 closes this screen; any other status leaves it
                // open.
                if (10 == status || status == 0) {
                    KeySettingM192Activity.this.finish();
                }
            }
        };
        // The listener is registered on a shared singleton, and onDestroy removes it; without that
        // step the singleton would keep a reference to a finished activity.
        BluetoothManager.getInstance().addBluetoothEventListener(bluetoothEventListener);

        viewModel.getKeyConfigsLiveData().observe(this, this::updateKeyConfigsUI);
        // This only asks for the settings; the rows are filled later, when the LiveData observed
        // above delivers a list.
        viewModel.getKeySet();
    }

    /**
     * 更新键位配置界面显示
     */
    private void updateKeyConfigsUI(List<KeyConfig> configs) {
        // A null or empty list leaves every row showing its previous text.
        if (configs == null || configs.isEmpty()) {
            return;
        }

        // Both branches route each config through updateSingleKeyConfig in list order, so a later
        // config for the same key and action overwrites an earlier one.
        if (configs.size() == 1) {
            // 单个键位更新
            updateSingleKeyConfig(configs.get(0));
        } else {
            // 多个键位更新
            for (KeyConfig config : configs) {
                updateSingleKeyConfig(config);
            }
        }
    }

    /**
     * 更新单个键位配置显示
     */
    private void updateSingleKeyConfig(KeyConfig config) {
        // Only a key equal to LEFT's value goes to the left column; every other key value,
        // including unexpected ones, is drawn in the right column.
        if (config.getKey() == DeviceSide.LEFT.getValue()) {
            // 左侧键位
            switch (config.getAction()) {
                // Action values outside 1 to 4 match no case, so that config changes nothing on
                // screen.
                case 1: // 单击
                    binding.tvLOneClickFun.setText(getKeyConfigDescription(config.getFunction()));
                    break;
                case 2: // 双击
                    binding.tvLDoubleClickFun.setText(getKeyConfigDescription(config.getFunction()));
                    break;
                case 3: // 三击
                    binding.tvLThreeClickFun.setText(getKeyConfigDescription(config.getFunction()));
                    break;
                case 4: // 长按
                    binding.tvLLongPressFun.setText(getKeyConfigDescription(config.getFunction()));
                    break;
            }
        } else {
            // 右侧键位
            switch (config.getAction()) {
                case 1: // 单击
                    binding.tvROneClickFun.setText(getKeyConfigDescription(config.getFunction()));
                    break;
                case 2: // 双击
                    binding.tvRDoubleClickFun.setText(getKeyConfigDescription(config.getFunction()));
                    break;
                case 3: // 三击
                    binding.tvRThreeClickFun.setText(getKeyConfigDescription(config.getFunction()));
                    break;
                case 4: // 长按
                    binding.tvRLongPressFun.setText(getKeyConfigDescription(config.getFunction()));
                    break;
            }
        }
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        // 设置各个功能按钮的点击事件
        binding.llOneLClick.setOnClickListener(v ->
                showSelectDialog(binding.tvLOneClickFun.getText().toString(), UiAction.CLICK, DeviceSide.LEFT));
        binding.llDoubleLClick.setOnClickListener(v ->
                showSelectDialog(binding.tvLDoubleClickFun.getText().toString(), UiAction.DOUBLE_CLICK, DeviceSide.LEFT));
        binding.llThreeLClick.setOnClickListener(v ->
                showSelectDialog(binding.tvLThreeClickFun.getText().toString(), UiAction.TRIPLE_HIT, DeviceSide.LEFT));
        binding.llLongLPress.setOnClickListener(v ->
                showSelectDialog(binding.tvLLongPressFun.getText().toString(), UiAction.LONG_PRESS, DeviceSide.LEFT));
        binding.llOneRClick.setOnClickListener(v ->
                showSelectDialog(binding.tvROneClickFun.getText().toString(), UiAction.CLICK, DeviceSide.RIGHT));
        binding.llDoubleRClick.setOnClickListener(v ->
                showSelectDialog(binding.tvRDoubleClickFun.getText().toString(), UiAction.DOUBLE_CLICK, DeviceSide.RIGHT));
        binding.llThreeRClick.setOnClickListener(v ->
                showSelectDialog(binding.tvRThreeClickFun.getText().toString(), UiAction.TRIPLE_HIT, DeviceSide.RIGHT));
        binding.llLongRPress.setOnClickListener(v ->
                showSelectDialog(binding.tvRLongPressFun.getText().toString(), UiAction.LONG_PRESS, DeviceSide.RIGHT));
        binding.tvReset.setOnClickListener(v -> showResetDialog());
    }

    /**
     * 显示重置键位设置确认对话框
     */
    private void showResetDialog() {
        // Returns early if the dialog is already attached, so a second tap cannot add the same
        // fragment twice.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.reset_key_settings));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                BleManager.getInstance().writeCommonData(BleCommand.resetKey());
                // Requesting the settings again after the reset lets the observer in initData
                // redraw the rows with the values the device reports.
                viewModel.getKeySet(); // 刷新界面以反映恢复后的默认配置
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 获取键位配置描述
     */
    private String getKeyConfigDescription(int function) {
        // Function codes 0 to 5 and 10 to 12 each have their own label; any other code falls back
        // to the "none" label. For example, 3 gives next_song and 7 gives none.
        String description = getString(R.string.none);
        switch (function) {
            case 0:
                description = getString(R.string.none);
                break;
            case 1:
                description = getString(R.string.play_or_pause);
                break;
            case 2:
                description = getString(R.string.previous_song);
                break;
            case 3:
                description = getString(R.string.next_song);
                break;
            case 4:
                description = getString(R.string.increase_volume);
                break;
            case 5:
                description = getString(R.string.decrease_volume);
                break;
            case 10:
                description = getString(R.string.disconnect_reconnection);
                break;
            case 11:
                description = getString(R.string.tws_pairing);
                break;
            case 12:
                description = getString(R.string.aux_mode_switch);
                break;
        }
        return description;
    }

    /**
     * 显示选择对话框
     *
     * @param selectedString 当前选中的值
     * @param uiAction       操作类型
     * @param deviceSide     设备侧
     */
    private void showSelectDialog(String selectedString, UiAction uiAction, DeviceSide deviceSide) {
        // The picker is not shown while it is already attached, or while the activity is not
        // visible or has been destroyed.
        if (pickerDialogFragment.isAdded() || !isVisible || isDestroyed()) {
            return;
        }
        // The picker options come from the current product, not from the codes handled in
        // getKeyConfigDescription; if the product gives no functions, nothing is shown.
        List<UiM192Function> functions = DeviceManager.getInstance().getCurrentProduct().getUiM192Function();
        if (functions == null || functions.isEmpty()) {
            return;
        }
        // The labels are built in the same order as functions, so a picker position indexes both
        // lists.
        List<String> data = new ArrayList<>();
        for (UiM192Function key : functions) {
            String description = getKeyConfigDescription(key.getValue());
            data.add(description);
        }
        pickerDialogFragment.setData(data);
        // The selected position is mapped back to the UiM192Function object, and the side and
        // gesture from the tapped row are sent with it.
        pickerDialogFragment.setSelectedListener((position, item) ->
                viewModel.setKey(deviceSide, uiAction, functions.get(position)));
        // The row's current text is matched against each label, and the first match becomes the
        // start position. For example, with functions [0, 1, 3] and the text next_song, the
        // position is 2. If no label matches, the picker starts at 0.
        int defaultPosition = 0;
        for (int i = 0; i < functions.size(); i++) {
            if (TextUtils.equals(getKeyConfigDescription(functions.get(i).getValue()), selectedString)) {
                defaultPosition = i;
                break;
            }
        }
        pickerDialogFragment.setDefaultPosition(defaultPosition);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BluetoothManager.getInstance().removeBluetoothEventListener(bluetoothEventListener);
    }

}
