/*
 * Lets the user view and change which function each press gesture (single, double, triple,
 * four-click and long press) runs on the left and right earbud or speaker control. initView adapts
 * the labels and visible rows to the current product, and initData subscribes to the connection
 * state, the key-function info and the battery level. Taps on a row open a picker of allowed
 * functions, and the picked one is sent to the view model. The battery observer sets haveLeft and
 * haveRight, which showSelectDialog and the picker callback read to block settings for a side that
 * reports no battery.
 */
package com.tellerix.audio.ui;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.DeviceType;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.UiInfo;
import com.tellerix.audio.databinding.ActivityKeySettingBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.tellerix.audio.viewmodel.DeviceViewModel;
import com.tellerix.audio.viewmodel.KeySettingViewModel;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import java.util.ArrayList;
import java.util.List;

public class KeySettingActivity extends BaseActivity<ActivityKeySettingBinding> {

    private KeySettingViewModel viewModel;
    private DeviceSleepViewModel deviceSleepViewModel;
    private DeviceViewModel deviceViewModel;
    /**
     * Both dialogs are created once with the activity and reused for every tap; the isAdded checks
     * before each show keep a quick second tap from adding the same fragment twice.
     */
    private final PickerDialogFragment pickerDialogFragment = new PickerDialogFragment();//选择器对话框
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();//消息对话框
    /**
     * Both flags start false and only updateBatteryUI sets them, so until the first battery
     * reading arrives showSelectDialog ignores every row tap.
     */
    private boolean haveLeft;//是否有左耳
    private boolean haveRight;//是否有右耳
    /**
     * Read once in initView; when it is null no row is relabelled or hidden, and showSelectDialog
     * applies no product-based filtering.
     */
    private Product product;//产品信息
    ADVInfoResponse advInfoResponse;

    @Override
    protected void initView() {
        // initData observes this view model's LiveData, so it relies on initView having assigned
        // it first.
        viewModel = new ViewModelProvider(this).get(KeySettingViewModel.class);

        product = DeviceManager.getInstance().getCurrentProduct();
        // Without a current product the method stops here, leaving the reset button, key image and
        // all row labels at their layout defaults.
        if (null == product) return;
        binding.tvReset.setVisibility(product.isSupportKeySetReset() ? View.VISIBLE : View.GONE);

        int imgId = product.getProductKeyImage();
        binding.image.setImageResource(imgId);

        //扬声器单独处理
        if (product != null && product.getType() == DeviceType.DEVICE_TYPE_SPEAKER) {
            binding.tvOneL.setText(R.string.power_button);
            binding.tvOneR.setText(R.string.encoder);

            binding.tvTowL.setText(R.string.power_button);
            binding.tvTowR.setText(R.string.encoder);

            binding.tvThreeL.setText(R.string.power_button);
            binding.tvThreeR.setText(R.string.encoder);

            binding.tvLongL.setText(R.string.power_button);
            binding.tvLongR.setText(R.string.encoder);

            binding.llLongLPress.setVisibility(View.GONE);
        }

        // Only the row labels and visibility change per product; the listeners in initListener
        // still send the same UiAction for each row.
        if (product == Product.E20A || product == Product.E151) {
            binding.llOneClick.setVisibility(View.GONE);
            binding.llLongPress.setVisibility(View.GONE);

        } else if (product == Product.E27A || product == Product.B36) { //选项依次显示为双击、三击、四击
            binding.tvOneClick.setText(R.string.double_click);
            binding.tvDoubleClick.setText(R.string.triple_click);
            binding.tvThreeClick.setText(R.string.four_click);
            binding.llLongPress.setVisibility(View.GONE);

        } else if (product == Product.E18T) {//E18T隐藏单击，长按项显示为四击
            binding.llOneClick.setVisibility(View.GONE);
            // The long-press row is labelled four click, while its listener still sends
            // UiAction.LONG_PRESS.
            binding.tvLongPress.setText(R.string.four_click);
        }
    }

    @Override
    protected void initData() {
        //蓝牙连接状态监听
        viewModel.getConnectStateLiveData().observe(this, status -> {
            // Losing the connection closes the screen, since no key setting can be read or written
            // without a device.
            if (!status) {
                finish();
            }
        });

        // Every key-function update repaints the function texts; showSelectDialog later reads the
        // latest value from this same LiveData.
        viewModel.getUiInfoLiveData().observe(this, this::updateKeySettingUI);

        advInfoResponse = RCSPController.getInstance().getADVInfo(RCSPController.getInstance().getUsingDevice());
        //读取电量
        if (product != null && product.getDeviceChip() == DeviceChip.WUQI ||
                (product != null && product.isSupportSleep())) {
            deviceSleepViewModel = new ViewModelProvider(this).get(DeviceSleepViewModel.class);
            deviceSleepViewModel.getBatteryLiveData().observe(this, this::updateBatteryUI);
            // The request is made after observe is attached, so its result reaches
            // updateBatteryUI.
            deviceSleepViewModel.getBattery();
        } else {
            deviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
            deviceViewModel.getBatteryLiveData().observe(this, this::updateBatteryUI);
            deviceViewModel.getBattery();
        }
    }

    @Override
    protected ActivityKeySettingBinding getViewBinding() {
        return ActivityKeySettingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        //左耳按键配置
        binding.llOneLClick.setOnClickListener(v -> showSelectDialog(UiAction.CLICK, DeviceSide.LEFT));
        binding.llDoubleLClick.setOnClickListener(v -> showSelectDialog(UiAction.DOUBLE_CLICK, DeviceSide.LEFT));
        binding.llThreeLClick.setOnClickListener(v -> showSelectDialog(UiAction.TRIPLE_HIT, DeviceSide.LEFT));
        binding.llLongLPress.setOnClickListener(v -> showSelectDialog(UiAction.LONG_PRESS, DeviceSide.LEFT));
        binding.llFourLClick.setOnClickListener(v -> showSelectDialog(UiAction.FOUR_CLICK, DeviceSide.LEFT));

        //右耳按键配置
        binding.llOneRClick.setOnClickListener(v -> showSelectDialog(UiAction.CLICK, DeviceSide.RIGHT));
        binding.llDoubleRClick.setOnClickListener(v -> showSelectDialog(UiAction.DOUBLE_CLICK, DeviceSide.RIGHT));
        binding.llThreeRClick.setOnClickListener(v -> showSelectDialog(UiAction.TRIPLE_HIT, DeviceSide.RIGHT));
        binding.llLongRPress.setOnClickListener(v -> showSelectDialog(UiAction.LONG_PRESS, DeviceSide.RIGHT));
        binding.llFourRClick.setOnClickListener(v -> showSelectDialog(UiAction.FOUR_CLICK, DeviceSide.RIGHT));
        //重置按键设置
        binding.tvReset.setOnClickListener(v -> showResetDialog());

    }

    //更新界面数据
    private void updateKeySettingUI(UiInfo uiInfo) {
        // getUiFunctionString yields a string resource id, which setText(int) resolves to the
        // label text.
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

    //显示重置按键设置对话框
    private void showResetDialog() {
        // Returns while the dialog is already shown so repeated taps do not add it twice.
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setMsg(getString(R.string.reset_key_settings));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Only confirming triggers the reset; cancelling leaves the settings unchanged.
                viewModel.resetUi();
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    //显示选择对话框
    private void showSelectDialog(UiAction action, DeviceSide side) {
        // A side whose battery reads zero is treated as absent, and taps on its rows do nothing.
        if (side == DeviceSide.LEFT && !haveLeft) {
            return;
        } else if (side == DeviceSide.RIGHT && !haveRight) {
            return;
        }
        // Also skips showing when the screen is not visible or already destroyed.
        if (pickerDialogFragment.isAdded() || !isVisible || isDestroyed()) return;
        UiInfo uiInfo = viewModel.getUiInfoLiveData().getValue();
        if (null == uiInfo || null == side) return;
        final List<UiFunction> uiFunctionList = uiInfo.getUiFunctionList();
        if (null == uiFunctionList || uiFunctionList.isEmpty()) return;
        List<UiFunction> functionList = new ArrayList<>();
        // Builds the offered list from the device's functions. For a product with isOnlyClickNone
        // that is also a speaker, a DOUBLE_CLICK tap over [NONE, SPATIAL_AUDIO, RESTORE_FACTORY]
        // offers only [SPATIAL_AUDIO]: NONE is kept for CLICK only and RESTORE_FACTORY for
        // LONG_PRESS only.
        for (UiFunction function : uiFunctionList) {
            //只有单击可选无功能
            if (product != null && product.isOnlyClickNone()) {
                if (action != UiAction.CLICK) {
                    if (function == UiFunction.NONE) {
                        continue;
                    }
                }
            }

            //扬声器只有长按可选恢复出厂
            if (product != null && product.getType() == DeviceType.DEVICE_TYPE_SPEAKER) {
                if (action != UiAction.LONG_PRESS) {
                    if (function == UiFunction.RESTORE_FACTORY) {
                        continue;
                    }
                }
            }
            functionList.add(function);
        }


        // Stays NONE when the gesture matches no case, so the picker highlights NONE if it is in
        // the list.
        UiFunction defaultFunction = UiFunction.NONE;
        if (side == DeviceSide.LEFT) {
            switch (action) {
                case CLICK:
                    defaultFunction = uiInfo.getLeftOneClickFunction();
                    break;
                case DOUBLE_CLICK:
                    defaultFunction = uiInfo.getLeftTwoClickFunction();
                    break;
                case TRIPLE_HIT:
                    defaultFunction = uiInfo.getLeftThreeClickFunction();
                    break;
                case LONG_PRESS:
                    defaultFunction = uiInfo.getLeftLongClickFunction();
                    break;
                case FOUR_CLICK:
                    defaultFunction = uiInfo.getLeftFourClickFunction();
                default:
                    break;
            }
        } else if (side == DeviceSide.RIGHT) {
            switch (action) {
                case CLICK:
                    defaultFunction = uiInfo.getRightOneClickFunction();
                    break;
                case DOUBLE_CLICK:
                    defaultFunction = uiInfo.getRightTwoClickFunction();
                    break;
                case TRIPLE_HIT:
                    defaultFunction = uiInfo.getRightThreeClickFunction();
                    break;
                case LONG_PRESS:
                    defaultFunction = uiInfo.getRightLongClickFunction();
                    break;
                case FOUR_CLICK:
                    defaultFunction = uiInfo.getRightFourClickFunction();
                default:
                    break;
            }
        } else {
            return;
        }

        // indexOf gives -1 when the current function was filtered out above or is not in the
        // device's list, and that value is passed to the picker unchanged.
        int position = functionList.indexOf(defaultFunction);
        List<String> data = new ArrayList<>();
        for (UiFunction function : functionList) {
            // data is built in the same order as functionList, so the picker's index maps straight
            // back to a UiFunction in the callback.
            data.add(getString(viewModel.getUiFunctionString(function)));
        }
        pickerDialogFragment.setData(data);
        // The flags are read again when the user picks, since a battery update may have changed
        // them while the dialog was open.
        pickerDialogFragment.setSelectedListener((index, item) -> {
            UiFunction chosenFunction = functionList.get(index);
            // Spatial audio is checked first and needs both sides present, whichever side was
            // tapped; only then are the tapped side's own checks applied, and a setting is sent
            // only when all pass.
            if (((!haveLeft || !haveRight) && chosenFunction == UiFunction.SPATIAL_AUDIO)) {
                Toast.makeText(this, getString(R.string.spatial_audio_under_both_ears), Toast.LENGTH_SHORT).show();
            } else if (!haveLeft && side == DeviceSide.LEFT) {
                Toast.makeText(this, getText(R.string.left_ear_eorr), Toast.LENGTH_SHORT).show();
            } else if (!haveRight && side == DeviceSide.RIGHT) {
                Toast.makeText(this, getText(R.string.right_ear_error), Toast.LENGTH_SHORT).show();
            } else {
                viewModel.setUi(side, action, chosenFunction);
            }
        });
        pickerDialogFragment.setDefaultPosition(position);
        pickerDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    //更新电量界面数据
    private void updateBatteryUI(BatteryInfo batteryInfo) {
        int leftBattery = batteryInfo.getLeftBattery();
        int rightBattery = batteryInfo.getRightBattery();
        //电量为0认为没有
        haveLeft = leftBattery != 0;
        haveRight = rightBattery != 0;

        // Rows of an absent side are greyed out with unselected_color; a present side uses
        // text_color for the gesture label and hint_text_color for its function text.
        binding.tvOneL.setTextColor(getColor(haveLeft ? R.color.text_color : R.color.unselected_color));
        binding.tvLOneClickFun.setTextColor(getColor(haveLeft ? R.color.hint_text_color : R.color.unselected_color));
        binding.tvTowL.setTextColor(getColor(haveLeft ? R.color.text_color : R.color.unselected_color));
        binding.tvLDoubleClickFun.setTextColor(getColor(haveLeft ? R.color.hint_text_color : R.color.unselected_color));
        binding.tvThreeL.setTextColor(getColor(haveLeft ? R.color.text_color : R.color.unselected_color));
        binding.tvLThreeClickFun.setTextColor(getColor(haveLeft ? R.color.hint_text_color : R.color.unselected_color));
        binding.tvLongL.setTextColor(getColor(haveLeft ? R.color.text_color : R.color.unselected_color));
        binding.tvLLongPressFun.setTextColor(getColor(haveLeft ? R.color.hint_text_color : R.color.unselected_color));
        binding.tvFourL.setTextColor(getColor(haveLeft ? R.color.text_color : R.color.unselected_color));
        binding.tvLFourClickFun.setTextColor(getColor(haveLeft ? R.color.hint_text_color : R.color.unselected_color));


        binding.tvOneR.setTextColor(getColor(haveRight ? R.color.text_color : R.color.unselected_color));
        binding.tvROneClickFun.setTextColor(getColor(haveRight ? R.color.hint_text_color : R.color.unselected_color));
        binding.tvTowR.setTextColor(getColor(haveRight ? R.color.text_color : R.color.unselected_color));
        binding.tvRDoubleClickFun.setTextColor(getColor(haveRight ? R.color.hint_text_color : R.color.unselected_color));
        binding.tvThreeR.setTextColor(getColor(haveRight ? R.color.text_color : R.color.unselected_color));
        binding.tvRThreeClickFun.setTextColor(getColor(haveRight ? R.color.hint_text_color : R.color.unselected_color));
        binding.tvLongR.setTextColor(getColor(haveRight ? R.color.text_color : R.color.unselected_color));
        binding.tvRLongPressFun.setTextColor(getColor(haveRight ? R.color.hint_text_color : R.color.unselected_color));
        binding.tvFourR.setTextColor(getColor(haveRight ? R.color.text_color : R.color.unselected_color));
        binding.tvRFourClickFun.setTextColor(getColor(haveRight ? R.color.hint_text_color : R.color.unselected_color));
    }
}
