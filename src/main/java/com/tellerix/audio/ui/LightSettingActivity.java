/*
 * Settings screen for the device's RGB light. It asks LightSettingViewModel for the current
 * LightMode and redraws the switch and the mode buttons each time the LiveData emits a value. The
 * master switch sends ON or OFF, and each mode button sends its own mode. The screen does not
 * change its own selection state; it waits for the LiveData to report the new mode.
 */
package com.tellerix.audio.ui;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.constant.protocol.LightMode;
import com.tellerix.audio.databinding.ActivityLightSettingBinding;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.viewmodel.LightSettingViewModel;

/**
 * 灯光设置页面
 */
public class LightSettingActivity extends BaseActivity<ActivityLightSettingBinding> {
    
    private LightSettingViewModel viewModel;
    
    @Override
    protected ActivityLightSettingBinding getViewBinding() {
        return ActivityLightSettingBinding.inflate(getLayoutInflater());
    }
    
    @Override
    protected void initView() {
    }
    
    @Override
    protected void initData() {
        // The observer is attached before getLightMode is called, so the value the request
        // produces reaches updateLightModeUI.
        viewModel = new ViewModelProvider(this).get(LightSettingViewModel.class);
        
        // 监听灯光模式变化
        viewModel.getLightModeLiveData().observe(this, this::updateLightModeUI);
        
        // 加载当前灯光模式
        viewModel.getLightMode();
    }
    
    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        
        // RGB灯总开关
        binding.swRgbLight.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked in updateLightModeUI also fires this listener, so only changes made by
            // the user's touch are sent; without this check, every update from the device would be
            // sent straight back.
            if (!buttonView.isPressed()) {
                return;
            }
            viewModel.setLightMode(isChecked ? LightMode.ON : LightMode.OFF);
        });
        
        // 灯光模式选择
        binding.tvDefault.setOnClickListener(v -> 
            viewModel.setLightMode(LightMode.DEFAULT));
        binding.tvMode1.setOnClickListener(v -> 
            viewModel.setLightMode(LightMode.MODE_ONE));
        binding.tvMode2.setOnClickListener(v -> 
            viewModel.setLightMode(LightMode.MODE_TWO));
        binding.tvMode3.setOnClickListener(v -> 
            viewModel.setLightMode(LightMode.MODE_THREE));
        binding.tvMode4.setOnClickListener(v -> 
            viewModel.setLightMode(LightMode.MODE_FOUR));
        binding.tvMode5.setOnClickListener(v -> 
            viewModel.setLightMode(LightMode.MODE_FIVE));
    }
    
    /**
     * 更新灯光模式UI
     */
    private void updateLightModeUI(LightMode lightMode) {
        // Any mode other than OFF counts as lit, including ON itself. When the light is off, the
        // mode buttons are dimmed to half opacity and disabled.
        boolean isOpenLight = lightMode != LightMode.OFF;
        binding.swRgbLight.setChecked(isOpenLight);
        binding.llLightMode.setAlpha(isOpenLight ? 1.0f : 0.5f);
        binding.tvDefault.setEnabled(isOpenLight);
        binding.tvMode1.setEnabled(isOpenLight);
        binding.tvMode2.setEnabled(isOpenLight);
        binding.tvMode3.setEnabled(isOpenLight);
        binding.tvMode4.setEnabled(isOpenLight);
        binding.tvMode5.setEnabled(isOpenLight);
        // At most one mode button is selected. For ON or OFF, none of the six is highlighted.
        binding.tvDefault.setSelected(lightMode == LightMode.DEFAULT);
        binding.tvMode1.setSelected(lightMode == LightMode.MODE_ONE);
        binding.tvMode2.setSelected(lightMode == LightMode.MODE_TWO);
        binding.tvMode3.setSelected(lightMode == LightMode.MODE_THREE);
        binding.tvMode4.setSelected(lightMode == LightMode.MODE_FOUR);
        binding.tvMode5.setSelected(lightMode == LightMode.MODE_FIVE);
    }
}
