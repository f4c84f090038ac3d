/*
 * Lets the user pick one of seven fixed EQ presets or a custom slot, and on the custom slot shape
 * ten band gains with seek bars. Gains arrive from EqViewModel's LiveData into updateEqUI, which
 * moves the bars, selects the matching button and unlocks the bars only for the custom index.
 * Moving a bar redraws the chart and value labels at once. Releasing a bar restarts a one-second
 * timer whose runnable saves and sends the bar gains. isBluetrum, set in initData, picks the
 * custom index (32 or 6) for both the display and the custom button.
 */
package com.tellerix.audio.ui;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.EqPresetM193;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.databinding.ActivityEqSettingM193Binding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.util.DebounceListener;
import com.tellerix.audio.viewmodel.EqViewModel;
import com.selviro.lib.util.LogUtil;

import java.util.Arrays;

public class EqSettingM193Activity extends BaseActivity<ActivityEqSettingM193Binding> {

    private EqViewModel viewModel;
    private Product product;
    /**
     * True only when the current chip is BLUETRUM_5656C3; updateEqUI and the custom button click
     * read it to choose the custom EQ index.
     */
    private boolean isBluetrum;

    /**
     * Built while the activity is constructed on the main thread, so the delayed save also runs
     * there and can read the bars.
     */
    private Handler eqHandler = new Handler();
    /**
     * A single shared instance, so removeCallbacks with this reference cancels whatever save is
     * still pending.
     */
    private Runnable eqRunnable = new Runnable() {
        @Override
        public void run() {
            saveAndSetCustomEq();
        }
    };

    /**
     * Shared by all ten bars. onProgressChanged fires for user drags and also for setProgress
     * calls from setEqView, so the chart and labels follow both.
     */
    private final SeekBar.OnSeekBarChangeListener eqSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The chart gets raw progress values in 0 to 100, not gains, because getEqView reads
            // the bars without conversion.
            binding.lineChartBackground.setDataPoints(getEqView());
            setEqNumber(getEqViewData());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cancelling before posting restarts the delay, so several releases within a second
            // lead to one save, one second after the last release.
            eqHandler.removeCallbacks(eqRunnable);
            eqHandler.postDelayed(eqRunnable, 1000);
        }
    };

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        binding.tvPresetDefault.setOnClickListener(listener);
        binding.tvPresetBassBoost.setOnClickListener(listener);
        binding.tvPresetOutdoor.setOnClickListener(listener);
        binding.tvPresetRockRoll.setOnClickListener(listener);
        binding.tvPresetRap.setOnClickListener(listener);
        binding.tvPresetAudioBook.setOnClickListener(listener);
        binding.tvPresetMovie.setOnClickListener(listener);
        binding.tvCustom.setOnClickListener(listener);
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
    protected ActivityEqSettingM193Binding getViewBinding() {
        return ActivityEqSettingM193Binding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        product = DeviceManager.getInstance().getCurrentProduct();
    }

    @Override
    protected void initData() {

        DeviceChip deviceChip = DeviceManager.getInstance().getCurrentDeviceChip();
        if (deviceChip == DeviceChip.BLUETRUM_5656C3) {
            isBluetrum = true;
        } else {
            isBluetrum = false;
        }

        viewModel = new ViewModelProvider(this).get(EqViewModel.class);
        // Observation starts only after isBluetrum is assigned, because updateEqUI reads that flag
        // to decide the custom index.
        viewModel.getEqInfoLiveData().observe(this, this::updateEqUI);

        viewModel.getConnectStateLiveData().observe(this, isConnected -> {
            if (!isConnected) {
                // Drops any pending save before closing, so the runnable does not write to the
                // view model after the device is gone.
                eqHandler.removeCallbacks(eqRunnable);
                finish();
            }
        });

        // Seeds the chart from the bars' current progress before any EQ data has been observed.
        binding.lineChartBackground.setDataPoints(getEqView());
    }

    @Override
    protected void onDestroy() {
        // Removes a save still queued from the last release, so it cannot run after the activity
        // is destroyed.
        eqHandler.removeCallbacks(eqRunnable);
        super.onDestroy();
    }

    private void saveAndSetCustomEq() {
        // Uses the last value the view model delivered; if none has arrived there is no slot to
        // write, and the call returns.
        CommonEqInfo commonEqInfo = viewModel.getEqInfoLiveData().getValue();
        if (commonEqInfo == null) return;
        // Only indices of 6 or more are written, which covers both custom indices (6 and 32);
        // lower indices are left unchanged. Example: at index 32 the ten gains read from the bars
        // are saved and sent for slot 32.
        if (commonEqInfo.getIndex() >= 6) {
            viewModel.saveEqData(commonEqInfo.getIndex(), getEqViewData());
            viewModel.setEq(commonEqInfo.getIndex(), getEqViewData());
        }
    }

    private void updateEqUI(CommonEqInfo commonEqInfo) {
        boolean isCustom;
        int index = commonEqInfo.getIndex();
        // Custom EQ slot differs per chip: 32 on Bluetrum, 6 otherwise
        if (isBluetrum) {
            isCustom = index == 32;
        } else {
            isCustom = index == 6;
        }

        // getGain must hold at least ten values, one per bar, or setEqView reads past its end.
        // Moving the bars here also triggers the shared change listener, which redraws the chart.
        setEqView(commonEqInfo.getGain());
        // Bars are locked on presets, so dragging can only edit the custom slot.
        enableEqAdjust(isCustom);
        binding.tvPresetDefault.setSelected(index == EqPresetM193.NATURE.getIndex());
        binding.tvPresetBassBoost.setSelected(index == EqPresetM193.BASS_BOOST.getIndex());
        binding.tvPresetOutdoor.setSelected(index == EqPresetM193.OUTDOOR.getIndex());
        binding.tvPresetRockRoll.setSelected(index == EqPresetM193.ROCK_ROLL.getIndex());
        binding.tvPresetRap.setSelected(index == EqPresetM193.RAP.getIndex());
        binding.tvPresetAudioBook.setSelected(index == EqPresetM193.AUDIO_BOOK.getIndex());
        binding.tvPresetMovie.setSelected(index == EqPresetM193.MOVIE.getIndex());
        // Uses the same per-chip custom index as above, so the custom button is highlighted
        // exactly when the bars are unlocked.
        if (isBluetrum) {
            binding.tvCustom.setSelected(index == 32);
        } else {
            binding.tvCustom.setSelected(index == 6);
        }
    }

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
        // Labels are also set directly because SeekBar skips its change callback when setProgress
        // gets the value it already holds.
        setEqNumber(data);
    }

    private void setEqNumber(float[] data) {
        // Each label shows the band gain clamped to [-7, 7] and rounded to a whole number.
        // Example: progress 57 gives gain 0.98, shown as 1.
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
        // The clamp limits gains outside the bar range, for example 9.4 shows as 7. Math.round
        // rounds halves upward, so -3.5 shows as -3.
        value = Math.max(-7.0f, Math.min(7.0f, value));
        return Math.round(value);
    }

    /**
     * Converts each bar's progress to a gain, giving the array that is shown in the labels, saved
     * and sent to the device.
     */
    private float[] getEqViewData() {
        float[] eqValue = new float[10];
        eqValue[0] = progressToGain(binding.icEqAdjust.sbEq1.getProgress());
        eqValue[1] = progressToGain(binding.icEqAdjust.sbEq2.getProgress());
        eqValue[2] = progressToGain(binding.icEqAdjust.sbEq3.getProgress());
        eqValue[3] = progressToGain(binding.icEqAdjust.sbEq4.getProgress());
        eqValue[4] = progressToGain(binding.icEqAdjust.sbEq5.getProgress());
        eqValue[5] = progressToGain(binding.icEqAdjust.sbEq6.getProgress());
        eqValue[6] = progressToGain(binding.icEqAdjust.sbEq7.getProgress());
        eqValue[7] = progressToGain(binding.icEqAdjust.sbEq8.getProgress());
        eqValue[8] = progressToGain(binding.icEqAdjust.sbEq9.getProgress());
        eqValue[9] = progressToGain(binding.icEqAdjust.sbEq10.getProgress());
        return eqValue;
    }

    /**
     * Returns raw progress for the chart; unlike getEqViewData it does not convert to gain.
     */
    private float[] getEqView() {
        float[] eqValue = new float[10];
        eqValue[0] = binding.icEqAdjust.sbEq1.getProgress();
        eqValue[1] = binding.icEqAdjust.sbEq2.getProgress();
        eqValue[2] = binding.icEqAdjust.sbEq3.getProgress();
        eqValue[3] = binding.icEqAdjust.sbEq4.getProgress();
        eqValue[4] = binding.icEqAdjust.sbEq5.getProgress();
        eqValue[5] = binding.icEqAdjust.sbEq6.getProgress();
        eqValue[6] = binding.icEqAdjust.sbEq7.getProgress();
        eqValue[7] = binding.icEqAdjust.sbEq8.getProgress();
        eqValue[8] = binding.icEqAdjust.sbEq9.getProgress();
        eqValue[9] = binding.icEqAdjust.sbEq10.getProgress();
        return eqValue;
    }

    // Maps a gain in [-7, 7] dB to seek bar progress in [0, 100]
    private int gainToProgress(float gain) {
        float maxGain = 7.0f;

        // Rounds to nearest, so the round trip is stable: gain 1 gives (8 / 14) * 100 = 57.14,
        // stored as 57, which maps back to 0.98 and then to 57 again. Gain 0 gives 50, -7 gives 0
        // and 7 gives 100.
        return Math.round(((gain - (-maxGain)) / (maxGain * 2)) * 100);
    }

    // Maps seek bar progress in [0, 100] to a gain in [-7, 7] dB
    private float progressToGain(int progress) {
        float maxGain = 7.0f;

        // Linear inverse of gainToProgress: progress 0 gives -7, 50 gives 0 and 100 gives 7. The
        // arithmetic runs in double and is cast back to float.
        return (float) ((progress * 0.01) * (maxGain * 2) - maxGain);
    }

    /**
     * One debounced handler serves all eight preset and custom buttons, told apart by view id. It
     * changes no views itself; selection and bar positions change only through updateEqUI when new
     * EQ info is observed.
     */
    DebounceListener listener = new DebounceListener() {
        @Override
        protected void onDebouncedClick(View v) {
            int vId = v.getId();

            if (R.id.tv_preset_default == vId) {
                viewModel.setEqPresetM193(EqPresetM193.NATURE);
            } else if (R.id.tv_preset_bass_boost == vId) {
                viewModel.setEqPresetM193(EqPresetM193.BASS_BOOST);
            } else if (R.id.tv_preset_outdoor == vId) {
                viewModel.setEqPresetM193(EqPresetM193.OUTDOOR);
            } else if (R.id.tv_preset_rock_roll == vId) {
                viewModel.setEqPresetM193(EqPresetM193.ROCK_ROLL);
            } else if (R.id.tv_preset_rap == vId) {
                viewModel.setEqPresetM193(EqPresetM193.RAP);
            } else if (R.id.tv_preset_audio_book == vId) {
                viewModel.setEqPresetM193(EqPresetM193.AUDIO_BOOK);
            } else if (R.id.tv_preset_movie == vId) {
                viewModel.setEqPresetM193(EqPresetM193.MOVIE);
            } else if (R.id.tv_custom == vId) {
                // Picks the custom index by the same per-chip rule as updateEqUI, so this button
                // requests the slot that unlocks the bars.
                if (isBluetrum) {
                    viewModel.setEqCustom(32);
                } else {
                    viewModel.setEqCustom(6);
                }
            }
        }
    };


}
