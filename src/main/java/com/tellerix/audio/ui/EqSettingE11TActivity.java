/*
 * Shows an equalizer screen with five preset buttons, two custom-slot buttons and ten sliders, and
 * keeps them in step with the EQ state held by EqViewModel. Each EQ update from the view model
 * moves the sliders, refreshes the gain numbers and highlights the active button. Dragging a
 * slider redraws the chart and numbers at once. Releasing it schedules a single save-and-send of
 * all ten gains one second later, and only while a custom index (6 or above) is active. Losing the
 * connection closes the screen.
 */
package com.tellerix.audio.ui;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.EqPreset;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.databinding.ActivityEqSettingE11tBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.util.DebounceListener;
import com.tellerix.audio.viewmodel.EqViewModel;
import com.selviro.lib.util.LogUtil;

import java.util.Arrays;

public class EqSettingE11TActivity extends BaseActivity<ActivityEqSettingE11tBinding> {

    private EqViewModel eqViewModel;
    /**
     * Created with no looper argument, so it posts to the thread that builds the activity, which
     * is the main thread, and eqRunnable may touch views.
     */
    private Handler eqHandler = new Handler();
    private boolean isBluetrum;
    private Product product;
    /**
     * Runs one second after the last slider release. It pushes the current slider gains, and on
     * E116 it locks the sliders until updateEqUI re-enables them.
     */
    private Runnable eqRunnable = new Runnable() {
        @Override
        public void run() {
            saveAndSetCustomEq();
            if (product == Product.E116) {
                enableEqAdjust(false);
            }
        }
    };
    // SeekBar 滑动监听
    private final SeekBar.OnSeekBarChangeListener eqSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // fromUser is not checked, so programmatic setProgress calls from setEqView also land here
        // and redraw the chart.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 更新UI数字
            binding.lineChartBackground.setDataPoints(getEqView());
            // The numbers come from the slider positions converted back to gains, so they can
            // differ slightly from the gains received, for example 0.98 shown as 1.
            setEqNumber(getEqViewData());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 延迟发送命令
            eqHandler.removeCallbacks(eqRunnable);
            // Removing the pending runnable before posting restarts the one-second timer.
            // Releasing several sliders within a second therefore sends once, with every slider's
            // final value.
            eqHandler.postDelayed(eqRunnable, 1000);
        }
    };

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvPresetDefault.setOnClickListener(listener);
        binding.tvPresetMovie.setOnClickListener(listener);
        binding.tvPresetClassic.setOnClickListener(listener);
        binding.tvPresetRock.setOnClickListener(listener);
        binding.tvPresetHeavyBass.setOnClickListener(listener);
        binding.tvCustomEq1.setOnClickListener(listener);
        binding.tvCustomEq2.setOnClickListener(listener);

        // eq
        binding.icEqAdjust.sbEq1.setOnSeekBarChangeListener(eqSeekBarChangeListener);
        // All ten sliders share one listener, because every change resends the whole ten-band
        // array rather than a single band.
        binding.icEqAdjust.sbEq2.setOnSeekBarChangeListener(eqSeekBarChangeListener);
        binding.icEqAdjust.sbEq3.setOnSeekBarChangeListener(eqSeekBarChangeListener);
        binding.icEqAdjust.sbEq4.setOnSeekBarChangeListener(eqSeekBarChangeListener);
        binding.icEqAdjust.sbEq5.setOnSeekBarChangeListener(eqSeekBarChangeListener);
        binding.icEqAdjust.sbEq6.setOnSeekBarChangeListener(eqSeekBarChangeListener);
        binding.icEqAdjust.sbEq7.setOnSeekBarChangeListener(eqSeekBarChangeListener);
        binding.icEqAdjust.sbEq8.setOnSeekBarChangeListener(eqSeekBarChangeListener);
        binding.icEqAdjust.sbEq9.setOnSeekBarChangeListener(eqSeekBarChangeListener);
        binding.icEqAdjust.sbEq10.setOnSeekBarChangeListener(eqSeekBarChangeListener);
    }

    @Override
    protected ActivityEqSettingE11tBinding getViewBinding() {
        return ActivityEqSettingE11tBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Read once here. Both eqRunnable and updateEqUI compare this value against E116.
        product = DeviceManager.getInstance().getCurrentProduct();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending send so it cannot fire after the screen is destroyed.
        eqHandler.removeCallbacks(eqRunnable);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // The chip decides which indices stand for the two custom slots: 32 and 33 for
        // BLUETRUM_5656C3, and 6 and 7 otherwise.
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            isBluetrum = true;
        } else {
            isBluetrum = false;
        }
        // Scoped to this activity, so the same view model survives configuration changes while the
        // screen is open.
        eqViewModel = new ViewModelProvider(this).get(EqViewModel.class);

        // 观察EQ状态变化
        eqViewModel.getEqInfoLiveData().observe(this, this::updateEqUI);
        // A false connection state closes the screen, because no device is left to send EQ to.
        eqViewModel.getConnectStateLiveData().observe(this, connected -> {
            if (!connected) {
                finish();
            }
        });

        // Draws the chart from the sliders' current positions so it is not empty before the first
        // EQ update arrives.
        binding.lineChartBackground.setDataPoints(getEqView());
    }

    // 保存自定义EQ并设置
    private void saveAndSetCustomEq() {
        // Reads the latest EQ info. If none has arrived yet, nothing is saved or sent.
        CommonEqInfo eqInfo = eqViewModel.getEqInfoLiveData().getValue();
        if (eqInfo == null) return;
        // Every custom slot index (6, 7, 32, 33) passes this check, so slider edits are sent only
        // while a custom slot is active.
        if (eqInfo.getIndex() >= 6) {
            // 保存自定义EQ
            eqViewModel.saveEqData(eqInfo.getIndex(), getEqViewData());
            // The same ten gains are stored for the slot and applied to the device.
            eqViewModel.setEq(eqInfo.getIndex(), getEqViewData());
        }
    }

    /**
     * Shared by all seven preset and custom buttons, which are told apart by view id.
     */
    DebounceListener listener = new DebounceListener() {
        @Override
        protected void onDebouncedClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_preset_default) {
                eqViewModel.setEqPreset(EqPreset.NATURE);
            } else if (id == R.id.tv_preset_movie) {
                eqViewModel.setEqPreset(EqPreset.SLOW_SONG);
            } else if (id == R.id.tv_preset_classic) {
                eqViewModel.setEqPreset(EqPreset.POP_MUSIC);
            } else if (id == R.id.tv_preset_rock) {
                eqViewModel.setEqPreset(EqPreset.CLASSIC);
            } else if (id == R.id.tv_preset_heavy_bass) {
                eqViewModel.setEqPreset(EqPreset.JAZZ);
            } else if (id == R.id.tv_custom_eq1) {
                // Chooses the custom slot index that matches the chip detected in initData.
                if (isBluetrum) {
                    eqViewModel.setEqCustom(32);
                } else {
                    eqViewModel.setEqCustom(6);
                }
            } else if (id == R.id.tv_custom_eq2) {
                if (isBluetrum) {
                    eqViewModel.setEqCustom(33);
                } else {
                    eqViewModel.setEqCustom(7);
                }
            }
        }
    };


    // 更新EQ UI
    private void updateEqUI(CommonEqInfo eqInfo) {

        // Each button's selected state below is a plain equality test against this index.
        int index = eqInfo.getIndex();

        // Only custom slots are editable, so the sliders are enabled exactly when this is true.
        boolean isCustom = eqInfo.getIndex() >= 6;
        // 更新自定义EQ值
        setEqView(eqInfo.getGain());
        // 更新自定义EQ可调节状态
        if (product == Product.E116 && isCustom) {
            // On E116 the sliders stay locked for one more second after a custom update, which
            // ends the lock that eqRunnable set after sending.
            binding.getRoot().postDelayed(() -> {
                enableEqAdjust(true);
            }, 1000);
        } else {
            enableEqAdjust(isCustom);
        }

        // 更新预设按钮状态
        binding.tvPresetDefault.setSelected(index == EqPreset.NATURE.getIndex());
        binding.tvPresetMovie.setSelected(index == EqPreset.SLOW_SONG.getIndex());
        binding.tvPresetClassic.setSelected(index == EqPreset.POP_MUSIC.getIndex());
        binding.tvPresetRock.setSelected(index == EqPreset.CLASSIC.getIndex());
        binding.tvPresetHeavyBass.setSelected(index == EqPreset.JAZZ.getIndex());
        // 更新自定义EQ按钮状态
        if (isBluetrum) {
            // Exactly one custom button is highlighted, and only when the index matches a slot for
            // this chip. Otherwise both are cleared.
            binding.tvCustomEq1.setSelected(index == 32);
            binding.tvCustomEq2.setSelected(index == 33);
        } else {
            binding.tvCustomEq1.setSelected(index == 6);
            binding.tvCustomEq2.setSelected(index == 7);
        }
    }

    /**
     * Enabled state follows the active EQ: editable for custom slots, read-only for presets.
     */
    private void enableEqAdjust(boolean isEnable) {
        binding.icEqAdjust.sbEq1.setEnabled(isEnable);
        binding.icEqAdjust.sbEq2.setEnabled(isEnable);
        binding.icEqAdjust.sbEq3.setEnabled(isEnable);
        binding.icEqAdjust.sbEq4.setEnabled(isEnable);
        binding.icEqAdjust.sbEq5.setEnabled(isEnable);
        binding.icEqAdjust.sbEq6.setEnabled(isEnable);
        binding.icEqAdjust.sbEq7.setEnabled(isEnable);
        binding.icEqAdjust.sbEq8.setEnabled(isEnable);
        binding.icEqAdjust.sbEq9.setEnabled(isEnable);
        binding.icEqAdjust.sbEq10.setEnabled(isEnable);
    }

    // 更新EQ值到SeekBar
    private void setEqView(float[] data) {
        // data must hold at least ten gains, or indexing it throws. Each setProgress that changes
        // a value also fires onProgressChanged.
        LogUtil.info(TAG, "setEqView data =" + Arrays.toString(data));
        binding.icEqAdjust.sbEq1.setProgress(gainToProgress(data[0]));
        binding.icEqAdjust.sbEq2.setProgress(gainToProgress(data[1]));
        binding.icEqAdjust.sbEq3.setProgress(gainToProgress(data[2]));
        binding.icEqAdjust.sbEq4.setProgress(gainToProgress(data[3]));
        binding.icEqAdjust.sbEq5.setProgress(gainToProgress(data[4]));
        binding.icEqAdjust.sbEq6.setProgress(gainToProgress(data[5]));
        binding.icEqAdjust.sbEq7.setProgress(gainToProgress(data[6]));
        binding.icEqAdjust.sbEq8.setProgress(gainToProgress(data[7]));
        binding.icEqAdjust.sbEq9.setProgress(gainToProgress(data[8]));
        binding.icEqAdjust.sbEq10.setProgress(gainToProgress(data[9]));
        // Shows the received gains directly instead of the values converted back from slider
        // positions.
        setEqNumber(data);
    }

    // 更新EQ数字显示到TextView
    private void setEqNumber(float[] data) {
        // Each band shows a whole number from -7 to 7, for example 3.6 shows as 4 and 9.2 shows as
        // 7.
        binding.icEqAdjust.tvEqValue1.setText(String.valueOf(clampValue(data[0])));
        binding.icEqAdjust.tvEqValue2.setText(String.valueOf(clampValue(data[1])));
        binding.icEqAdjust.tvEqValue3.setText(String.valueOf(clampValue(data[2])));
        binding.icEqAdjust.tvEqValue4.setText(String.valueOf(clampValue(data[3])));
        binding.icEqAdjust.tvEqValue5.setText(String.valueOf(clampValue(data[4])));
        binding.icEqAdjust.tvEqValue6.setText(String.valueOf(clampValue(data[5])));
        binding.icEqAdjust.tvEqValue7.setText(String.valueOf(clampValue(data[6])));
        binding.icEqAdjust.tvEqValue8.setText(String.valueOf(clampValue(data[7])));
        binding.icEqAdjust.tvEqValue9.setText(String.valueOf(clampValue(data[8])));
        binding.icEqAdjust.tvEqValue10.setText(String.valueOf(clampValue(data[9])));
    }

    private int clampValue(float value) {
        // Math.round rounds halves upward, so -0.5 shows as 0 and 2.5 shows as 3.
        return Math.round(Math.max(-7, Math.min(7, value)));
    }


    // 获取EQ值（转换为-7dB~+7dB）
    private float[] getEqViewData() {
        // Converts slider positions into the gains that are saved and sent, in band order 1 to 10.
        return new float[]{
                progressToGain(binding.icEqAdjust.sbEq1.getProgress()),
                progressToGain(binding.icEqAdjust.sbEq2.getProgress()),
                progressToGain(binding.icEqAdjust.sbEq3.getProgress()),
                progressToGain(binding.icEqAdjust.sbEq4.getProgress()),
                progressToGain(binding.icEqAdjust.sbEq5.getProgress()),
                progressToGain(binding.icEqAdjust.sbEq6.getProgress()),
                progressToGain(binding.icEqAdjust.sbEq7.getProgress()),
                progressToGain(binding.icEqAdjust.sbEq8.getProgress()),
                progressToGain(binding.icEqAdjust.sbEq9.getProgress()),
                progressToGain(binding.icEqAdjust.sbEq10.getProgress())
        };
    }

    private float[] getEqView() {
        // Raw 0..100 positions are used for the chart, not dB, so the chart shape follows the
        // sliders exactly.
        return new float[]{
                binding.icEqAdjust.sbEq1.getProgress(),
                binding.icEqAdjust.sbEq2.getProgress(),
                binding.icEqAdjust.sbEq3.getProgress(),
                binding.icEqAdjust.sbEq4.getProgress(),
                binding.icEqAdjust.sbEq5.getProgress(),
                binding.icEqAdjust.sbEq6.getProgress(),
                binding.icEqAdjust.sbEq7.getProgress(),
                binding.icEqAdjust.sbEq8.getProgress(),
                binding.icEqAdjust.sbEq9.getProgress(),
                binding.icEqAdjust.sbEq10.getProgress()
        };
    }

    // EQ增益转换为SeekBar进度
    private int gainToProgress(float gain) {
        // Maps -7..+7 dB onto progress 0..100 and rounds; e.g. 0 dB gives 50, +1 dB gives 57
        // (57.14 rounded), +7 dB gives 100.
        return Math.round((gain - -7.0F) / 14.0F * 100.0F);
    }

    // SeekBar进度转换为EQ增益
    private float progressToGain(int progress) {
        // Inverse of gainToProgress: 0 gives -7, 50 gives 0, and 57 gives 0.98 rather than exactly
        // 1.
        return (float) (progress * 0.01 * 14.0 - 7.0);
    }
}
