/*
 * Shows and edits a ten-band equaliser for the connected device. Preset and custom-slot buttons
 * send a choice through EqViewModel, and each CommonEqInfo the view model publishes is drawn back
 * onto ten sliders, their number labels, a line chart and the button selection. Dragging a slider
 * redraws the chart and labels at once; releasing it starts a one-second delay, after which the
 * slider gains are saved and sent if a custom slot is active. The product and chip read from
 * DeviceManager decide the custom slot indices and the E116 and B21 special cases. The screen
 * closes when the view model reports a disconnect.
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
import com.tellerix.audio.databinding.ActivityEqSettingBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.util.DebounceListener;
import com.tellerix.audio.viewmodel.EqViewModel;
import com.selviro.lib.util.LogUtil;

import java.util.Arrays;

public class EqSettingActivity extends BaseActivity<ActivityEqSettingBinding>
{
    private Product product;
    private EqViewModel viewModel;
    /**
     * True for the BLUETRUM_5656C3 chip, whose custom slots are indices 32 and 33; other chips use
     * 6 and 7. Both schemes pass the index >= 6 custom test.
     */
    private boolean isBluetrum;
    /**
     * Runs eqRunnable on the thread that built the activity; onDestroy removes it so a pending
     * save cannot run after the activity is gone.
     */
    private Handler eqHandler = new Handler();
    /**
     * Posted on the root view by updateEqUI for E116 to unlock the sliders one second late; it is
     * removed before each repost and in onDestroy.
     */
    private final Runnable enableEqRunnable = () -> enableEqAdjust(true);

    /**
     * Runs one second after the last slider release. For E116 it then locks the sliders, and they
     * stay locked until updateEqUI runs again with a custom index and posts enableEqRunnable.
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
    protected ActivityEqSettingBinding getViewBinding() {
        return ActivityEqSettingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onDestroy() {
        // Both delayed tasks touch the binding, so they are cancelled before the base class tears
        // down.
        eqHandler.removeCallbacks(eqRunnable);
        binding.getRoot().removeCallbacks(enableEqRunnable);
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        binding.tvPresetDefault.setOnClickListener(listener);
        binding.tvPresetPop.setOnClickListener(listener);
        binding.tvPresetCountry.setOnClickListener(listener);
        binding.tvPresetClassical.setOnClickListener(listener);
        binding.tvPresetJazz.setOnClickListener(listener);
        binding.tvPresetSlowSong.setOnClickListener(listener);
        binding.tvCustomEq1.setOnClickListener(listener);
        binding.tvCustomEq2.setOnClickListener(listener);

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
    protected void initView() {
        // Read once here; a null product just makes every product comparison false.
        this.product = DeviceManager.getInstance().getCurrentProduct();
    }

    @Override
    protected void initData() {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            isBluetrum = true;
        } else {
            isBluetrum = false;
        }
        viewModel = new ViewModelProvider(this).get(EqViewModel.class);

        viewModel.getEqInfoLiveData().observe(this, this::updateEqUI);
        // Any false connection state closes the screen; true values are ignored.
        viewModel.getConnectStateLiveData().observe(this, connect -> {
            if (!connect) {
                finish();
            }
        });

        // Draws the chart from the sliders' starting progress before any eq info arrives; later
        // redraws come from onProgressChanged.
        binding.lineChartBackground.setDataPoints(getEqView());
    }

    private void saveAndSetCustomEq() {
        // Null until the view model has published eq info, in which case nothing is saved or sent.
        CommonEqInfo commonEqInfo = this.viewModel.getEqInfoLiveData().getValue();
        if (commonEqInfo == null) {
            return;
        }
        // Presets (indices below 6) are fixed, so slider moves made while one is active are never
        // saved.
        if (commonEqInfo.getIndex() >= 6) {
            // The gains are read back from the sliders, so they carry the rounding of
            // gainToProgress rather than the exact values last received.
            viewModel.saveEqData(commonEqInfo.getIndex(), getEqViewData());
            viewModel.setEq(commonEqInfo.getIndex(), getEqViewData());
        }
    }

    private void updateEqUI(CommonEqInfo commonEqInfo) {
        int index = commonEqInfo.getIndex();
        // Custom means index 6 or above, which covers both chip schemes (6 and 7, or 32 and 33).
        boolean isCustom = commonEqInfo.getIndex() >= 6;

        // On B21 the Nature preset shows the gains stored in EqPreset.NATURE instead of the gains
        // in the received info.
        if (product == Product.B21 && index == EqPreset.NATURE.getIndex()) {
            setEqView(EqPreset.NATURE.getGain());
        } else {
            setEqView(commonEqInfo.getGain());
        }

        // Cancels an earlier delayed enable so it cannot unlock the sliders after a preset has
        // since been chosen.
        binding.getRoot().removeCallbacks(enableEqRunnable);
        if (product == Product.E116 && isCustom) {
            // For E116 a custom slot unlocks the sliders one second late; presets, and all other
            // products, lock or unlock at once.
            binding.getRoot().postDelayed(enableEqRunnable, 1000);
        } else {
            enableEqAdjust(isCustom);
        }

        // 重置按钮选中状态
        binding.tvPresetDefault.setSelected(index == EqPreset.NATURE.getIndex());
        // A button is selected only when the index matches its preset or custom slot; an index
        // matching none leaves all of them unselected.
        binding.tvPresetPop.setSelected(index == EqPreset.POP_MUSIC.getIndex());
        binding.tvPresetCountry.setSelected(index == EqPreset.COUNTRY_MUSIC.getIndex());
        binding.tvPresetClassical.setSelected(index == EqPreset.CLASSIC.getIndex());
        binding.tvPresetJazz.setSelected(index == EqPreset.JAZZ.getIndex());
        binding.tvPresetSlowSong.setSelected(index == EqPreset.SLOW_SONG.getIndex());
        // The custom buttons compare against the same chip-dependent indices that the click
        // listener sends.
        if (isBluetrum) {
            binding.tvCustomEq1.setSelected(index == 32);
            binding.tvCustomEq2.setSelected(index == 33);
        } else {
            binding.tvCustomEq1.setSelected(index == 6);
            binding.tvCustomEq2.setSelected(index == 7);
        }
    }

    /**
     * Toggles all ten sliders together; the labels and chart stay visible either way.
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

    /**
     * Needs at least ten gains, or indexing throws ArrayIndexOutOfBoundsException. Each
     * setProgress that changes a slider fires onProgressChanged, which redraws the chart, but not
     * onStopTrackingTouch, so showing received data never triggers a save.
     */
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
        // Runs last so the labels show the exact received gains rather than the slider-rounded
        // values written by onProgressChanged.
        setEqNumber(data);
    }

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

    private int clampValue(float value) {
        // Caps the label at ±7 and rounds half up: 8.3 shows 7 and -2.5 shows -2.
        return Math.round(Math.max(-7, Math.min(7, value)));
    }

    private final SeekBar.OnSeekBarChangeListener eqSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and programmatic changes alike, because fromUser is not checked.
            binding.lineChartBackground.setDataPoints(getEqView());
            setEqNumber(getEqViewData());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Removing before reposting means only the last release within a second sends, one
            // second after that release.
            eqHandler.removeCallbacks(eqRunnable);
            eqHandler.postDelayed(eqRunnable, 1000);
        }
    };

    /**
     * Slider gains in band order via progressToGain, used for the labels and for saving.
     */
    private float[] getEqViewData() {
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

    /**
     * Raw 0..100 progress values, not gains, passed as floats to the line chart.
     */
    private float[] getEqView() {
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

    /**
     * Only requests a change from the view model; it sets no selection itself, and updateEqUI does
     * that when the eq info changes.
     */
    DebounceListener listener = new DebounceListener() {

        @Override
        protected void onDebouncedClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_preset_default) {
                viewModel.setEqPreset(EqPreset.NATURE);
            } else if (id == R.id.tv_preset_pop) {
                viewModel.setEqPreset(EqPreset.POP_MUSIC);
            } else if (id == R.id.tv_preset_country) {
                viewModel.setEqPreset(EqPreset.COUNTRY_MUSIC);
            } else if (id == R.id.tv_preset_classical) {
                viewModel.setEqPreset(EqPreset.CLASSIC);
            } else if (id == R.id.tv_preset_jazz) {
                viewModel.setEqPreset(EqPreset.JAZZ);
            } else if (id == R.id.tv_preset_slow_song) {
                viewModel.setEqPreset(EqPreset.SLOW_SONG);
            } else if (id == R.id.tv_custom_eq1) {
                // Custom slots depend on the chip: Bluetrum uses 32 and 33, the others 6 and 7.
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

    /**
     * Gains outside -7..7 are not clamped here and give progress outside 0..100; for example, -8
     * gives -7.
     */
    private int gainToProgress(float gain) {
        // Maps a gain of -7..7 dB onto a 0..100 slider, rounding to nearest: gain 0 gives 50,
        // gain 1 gives 8/14*100 = 57.14, stored as 57. Both product branches use the same formula.
        return this.product == Product.E103 ? Math.round((gain - -7) / (7 - -7) * 100) : Math.round((gain - -7) / (7 - -7) * 100);
    }

    /**
     * Progress 0 gives -7, and the result is not clamped.
     */
    private float progressToGain(int progress) {
        // Inverse of gainToProgress, but not exact after rounding: progress 57 gives 0.57*14-7 =
        // 0.98, not 1, which maps back to 57. Progress 50 gives 0 and progress 100 gives 7.
        return this.product == Product.E103 ? (float) (((progress *0.01) * (7 - -7)) + -7) : (float) (((progress * 0.01) * (7 - -7)) + -7);
    }

}
