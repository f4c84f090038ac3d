/*
 * Shows a ten-band equalizer screen: preset and custom-slot buttons, ten SeekBars, numeric gain
 * labels and a line chart that mirrors the slider positions. Clicks ask EqViewModel to switch
 * preset or slot, and each CommonEqInfo it publishes is pushed back into the sliders, labels and
 * selection state by updateEqUI. When a drag ends, a one-second debounced runnable reads the
 * sliders, converts progress to gain and saves and sends the values for the current slot. Gain
 * range is ±7 by default and widened to ±11 for E27A and B36, so every gain/progress conversion
 * depends on initView having run.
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
import com.tellerix.audio.databinding.ActivityEqSettingE27aBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.util.DebounceListener;
import com.tellerix.audio.viewmodel.EqViewModel;
import com.selviro.lib.util.LogUtil;

import java.util.Arrays;

public class EqSettingE27AActivity extends BaseActivity<ActivityEqSettingE27aBinding> {

    /**
     * Not final: initView widens both limits to ±11 for some products, and gainToProgress,
     * progressToGain and clampValue all read the current values.
     */
    private float MAX_GAIN = 7f;
    private float MIN_GAIN = -7f;
    private EqViewModel viewModel;
    private boolean isBluetrum;
    private Product product;
    /**
     * Created on the thread that builds the activity, so the delayed save runs on that thread's
     * looper and may touch views.
     */
    private Handler eqHandler = new Handler();
    /**
     * Debounced save target; for E116 the sliders are locked right after sending, and only
     * updateEqUI can unlock them again.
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

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        // 预设选项点击事件
        binding.tvPresetDefault.setOnClickListener(listener);
        binding.tvPresetPop.setOnClickListener(listener);
        binding.tvPresetCountry.setOnClickListener(listener);
        binding.tvPresetClassical.setOnClickListener(listener);
        binding.tvPresetJazz.setOnClickListener(listener);
        binding.tvPresetSlowSong.setOnClickListener(listener);
        binding.tvPresetBassBoost.setOnClickListener(listener);
        binding.tvPresetPanoramicSound.setOnClickListener(listener);

        // 自定义 EQ 点击事件
        binding.tvCustomEq1.setOnClickListener(listener);
        binding.tvCustomEq2.setOnClickListener(listener);


        // EQ 调节监听
        binding.icEqAdjust.sbEq1.setOnSeekBarChangeListener(eqSeekBarChangeListener);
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
    protected ActivityEqSettingE27aBinding getViewBinding() {
        return ActivityEqSettingE27aBinding.inflate(getLayoutInflater());
    }

    /**
     * Drops a pending save so the runnable cannot reach the ViewModel or views after the activity
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        eqHandler.removeCallbacks(eqRunnable);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        product = DeviceManager.getInstance().getCurrentProduct();
        // Limits must be set before any gain is converted; changing them later would make existing
        // slider positions map to different gains.
        if (product == Product.E27A || product == Product.B36) {
            MAX_GAIN = 11f;
            MIN_GAIN = -11f;
        }
    }

    /**
     * Maps each button id to a ViewModel call; the UI is not changed here but only when the
     * ViewModel publishes new EQ info to updateEqUI.
     */
    DebounceListener listener = new DebounceListener() {
        @Override
        protected void onDebouncedClick(View v) {

            int id = v.getId();
            if (id == R.id.tv_preset_default) {
                viewModel.setEqPreset(EqPreset.E27A_NATURE);

            } else if (id == R.id.tv_preset_pop) {
                viewModel.setEqPreset(EqPreset.E27A_POP_MUSIC);

            } else if (id == R.id.tv_preset_country) {
                viewModel.setEqPreset(EqPreset.E27A_COUNTRY_MUSIC);

            } else if (id == R.id.tv_preset_classical) {
                viewModel.setEqPreset(EqPreset.E27A_CLASSIC);

            } else if (id == R.id.tv_preset_jazz) {
                viewModel.setEqPreset(EqPreset.E27A_JAZZ);

            } else if (id == R.id.tv_preset_slow_song) {
                viewModel.setEqPreset(EqPreset.E27A_SLOW_SONG);

            } else if (id == R.id.tv_preset_bass_boost) {
                viewModel.setEqPreset(EqPreset.E27A_BASS_BOOST);

            } else if (id == R.id.tv_preset_panoramic_sound) {
                viewModel.setEqPreset(EqPreset.E27A_PANORAMIC_SOUND);

            } else if (id == R.id.tv_custom_eq1) {
                // Custom slots use index 32/33 on the Bluetrum chip and 6/7 otherwise; updateEqUI
                // uses the same pairs for selection, so both places must change together.
                if (isBluetrum) {
                    viewModel.setEqCustom(32);

                } else {
                    viewModel.setEqCustom(6);
                }
            } else if (id == R.id.tv_custom_eq2) {
                if (isBluetrum) {
                    viewModel.setEqCustom(33);

                } else {
                    viewModel.setEqCustom(7);
                }
            }
        }
    };

    @Override
    protected void initData() {
        // isBluetrum must be set before the observer below first delivers data, since the listener
        // and updateEqUI branch on it.
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            isBluetrum = true;
        } else {
            isBluetrum = false;
        }
        viewModel = new ViewModelProvider(this).get(EqViewModel.class);
        viewModel.getEqInfoLiveData().observe(this, this::updateEqUI);
        viewModel.getConnectStateLiveData().observe(this, connected -> {
            // A lost connection closes the screen instead of leaving sliders that cannot reach a
            // device.
            if (!connected) finish();
        });

        // Seeds the chart with raw slider progress (0–100), not gains, matching what
        // onProgressChanged feeds it later.
        binding.lineChartBackground.setDataPoints(getEqView());
    }

    /**
     * Reads the sliders at run time, so the saved values are whatever the user left when the delay
     * expired; nothing is sent when no EQ info has arrived yet or the current index is below 6.
     */
    private void saveAndSetCustomEq() {
        CommonEqInfo commonEqInfo = viewModel.getEqInfoLiveData().getValue();
        if (commonEqInfo == null) return;
        // The check is index >= 6 only; bass boost and panoramic sound are not excluded here, and
        // it is their disabled sliders in updateEqUI that keep drags from reaching this point.
        if (commonEqInfo.getIndex() >= 6) {
            viewModel.saveEqData(commonEqInfo.getIndex(), getEqViewData());
            viewModel.setEq(commonEqInfo.getIndex(), getEqViewData());
        }
    }

    private void updateEqUI(CommonEqInfo eqInfo) {
        int index = eqInfo.getIndex();
        boolean isCustomEq = (eqInfo.getIndex() >= 6 && eqInfo.getIndex() != EqPreset.E27A_BASS_BOOST.getIndex() && eqInfo.getIndex() != EqPreset.E27A_PANORAMIC_SOUND.getIndex());
        // For the nature preset the fixed gains from EqPreset are shown instead of the gains
        // reported in eqInfo.
        if (index == EqPreset.E27A_NATURE.getIndex()) {
            setEqView(EqPreset.E27A_NATURE.getGain());
        } else {
            setEqView(eqInfo.getGain());
        }

        // 只有自定义 EQ（索引 >=6，低音增强和全景声除外）才能调节
        if (product == Product.E116 && isCustomEq) {
            // For E116 re-enabling is delayed one second on the root view's queue, which pairs
            // with the lock applied in eqRunnable after each send.
            binding.getRoot().postDelayed(() -> enableEqAdjust(true), 1000);

        } else {
            enableEqAdjust(isCustomEq);
        }

        // 预设选项
        binding.tvPresetDefault.setSelected(index == EqPreset.E27A_NATURE.getIndex());
        binding.tvPresetPop.setSelected(index == EqPreset.E27A_POP_MUSIC.getIndex());
        binding.tvPresetCountry.setSelected(index == EqPreset.E27A_COUNTRY_MUSIC.getIndex());
        binding.tvPresetClassical.setSelected(index == EqPreset.E27A_CLASSIC.getIndex());
        binding.tvPresetJazz.setSelected(index == EqPreset.E27A_JAZZ.getIndex());
        binding.tvPresetSlowSong.setSelected(index == EqPreset.E27A_SLOW_SONG.getIndex());
        binding.tvPresetBassBoost.setSelected(index == EqPreset.E27A_BASS_BOOST.getIndex());
        binding.tvPresetPanoramicSound.setSelected(index == EqPreset.E27A_PANORAMIC_SOUND.getIndex());

        // 自定义 EQ
        if (isBluetrum) {
            binding.tvCustomEq1.setSelected(index == 32);
            binding.tvCustomEq2.setSelected(index == 33);
        } else {
            binding.tvCustomEq1.setSelected(index == 6);
            binding.tvCustomEq2.setSelected(index == 7);
        }

    }


    // EQ 调节是否可点击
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

    // 数据范围 [MIN_GAIN, MAX_GAIN]，进度范围 [0, 100]
    private void setEqView(float[] data) {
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
        setEqNumber(data);
    }

    /**
     * Labels show gains clamped to the current limits and rounded to whole numbers, so fractional
     * gains from progressToGain display as integers.
     */
    private void setEqNumber(float[] data) {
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

    /**
     * Example with ±7: 2.94 shows as 3 and 8.6 is clamped to 7.
     */
    private int clampValue(float value) {
        return Math.round(Math.max(MIN_GAIN, Math.min(MAX_GAIN, value)));

    }

    // 将 SeekBar 的进度转换为 EQ band 数据
    private float[] getEqViewData() {
        float[] data = new float[10];
        data[0] = progressToGain(binding.icEqAdjust.sbEq1.getProgress());
        data[1] = progressToGain(binding.icEqAdjust.sbEq2.getProgress());
        data[2] = progressToGain(binding.icEqAdjust.sbEq3.getProgress());
        data[3] = progressToGain(binding.icEqAdjust.sbEq4.getProgress());
        data[4] = progressToGain(binding.icEqAdjust.sbEq5.getProgress());
        data[5] = progressToGain(binding.icEqAdjust.sbEq6.getProgress());
        data[6] = progressToGain(binding.icEqAdjust.sbEq7.getProgress());
        data[7] = progressToGain(binding.icEqAdjust.sbEq8.getProgress());
        data[8] = progressToGain(binding.icEqAdjust.sbEq9.getProgress());
        data[9] = progressToGain(binding.icEqAdjust.sbEq10.getProgress());
        return data;
    }

    /**
     * Raw progress values for the chart only; these are not gains and must not be sent to the
     * device.
     */
    private float[] getEqView() {
        float[] data = new float[10];
        data[0] = binding.icEqAdjust.sbEq1.getProgress();
        data[1] = binding.icEqAdjust.sbEq2.getProgress();
        data[2] = binding.icEqAdjust.sbEq3.getProgress();
        data[3] = binding.icEqAdjust.sbEq4.getProgress();
        data[4] = binding.icEqAdjust.sbEq5.getProgress();
        data[5] = binding.icEqAdjust.sbEq6.getProgress();
        data[6] = binding.icEqAdjust.sbEq7.getProgress();
        data[7] = binding.icEqAdjust.sbEq8.getProgress();
        data[8] = binding.icEqAdjust.sbEq9.getProgress();
        data[9] = binding.icEqAdjust.sbEq10.getProgress();
        return data;
    }

    // 将 [MIN_GAIN, MAX_GAIN] 范围映射到 [0, 100] 进度范围
    private int gainToProgress(float gain) {
        // Example with ±7: gain 0 gives 50 and gain 3 gives 10 / 14 * 100 = 71.4, which is
        // rounded to 71. With ±11, gain 11 gives 100.
        return Math.round((gain - MIN_GAIN) / (MAX_GAIN - MIN_GAIN) * 100);
    }

    // 将 [0, 100] 的进度映射回 [MIN_GAIN, MAX_GAIN] 范围
    private float progressToGain(int progress) {
        // Equals MIN_GAIN + progress% of the range only because MIN_GAIN is -MAX_GAIN. Example
        // with ±7: progress 71 gives 0.71 * 14 - 7 = 2.94, so a gain of 3 comes back as 2.94 after
        // one round trip.
        return (float) (progress * 0.01 * (MAX_GAIN - MIN_GAIN) - MAX_GAIN);
    }


    /**
     * SeekBar 滑动过程中更新 UI
     */
    private final SeekBar.OnSeekBarChangeListener eqSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and for setProgress from setEqView alike, since fromUser is
            // ignored.
            binding.lineChartBackground.setDataPoints(getEqView());
            setEqNumber(getEqViewData());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cancelling before re-posting means releases within one second of each other cause a
            // single save, one second after the last release.
            eqHandler.removeCallbacks(eqRunnable);
            eqHandler.postDelayed(eqRunnable, 1000);
        }
    };

}
