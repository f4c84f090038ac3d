/*
 * Shows and edits a ten-band equalizer for the connected audio device. initData gets the view
 * model, observes its EQ LiveData and asks for the current EQ. Each published value goes to
 * updateEqUI, which moves the sliders and marks the chosen preset or custom slot. Sliders are
 * editable only for the custom slots, index 6 and 7. A drag redraws the chart and value labels on
 * every progress step, and on release saves and sends the gains. A Bluetooth listener closes the
 * screen when the connection state becomes 10 or 0, and onDestroy unregisters it.
 */
package com.tellerix.audio.ui;

import android.bluetooth.BluetoothDevice;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.EqPresetM192;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.databinding.ActivityEqSettingBinding;
import com.tellerix.audio.manager.BluetoothManager;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.viewmodel.DeviceM192ViewModel;

public class EqSettingM192Activity extends BaseActivity<ActivityEqSettingBinding> {
    private DeviceM192ViewModel viewModel;
    private BluetoothManager.IBluetoothEventListener bluetoothEventListener;
    /**
     * All ten sliders share this listener. fromUser is not checked, so it also runs when setEqView
     * calls setProgress, and the chart and labels follow view-model updates as well as drags.
     */
    private final SeekBar.OnSeekBarChangeListener eqSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The chart gets raw progress values from 0 to 100, not gains. The labels below get
            // converted gains.
            binding.lineChartBackground.setDataPoints(getEqView());
            setEqNumber(getEqViewData());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Saving waits for release, so a drag leads to at most one save-and-send, not one per
            // progress step.
            saveAndSetCustomEq();
        }
    };

    @Override
    protected ActivityEqSettingBinding getViewBinding() {
        return ActivityEqSettingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        // Only A01 and A02 change the layout: the six preset buttons are regrouped into three rows
        // of two, and the default preset gets another label. Other products keep the layout as
        // inflated.
        if (currentProduct == Product.A01 || currentProduct == Product.A02) {
            binding.llLine1.removeAllViews();
            binding.llLine2.removeAllViews();
            binding.llLine3.removeAllViews();
            binding.llLine1.addView(binding.tvPresetDefault);
            binding.llLine1.addView(binding.tvPresetPop);
            binding.llLine2.addView(binding.tvPresetClassical);
            binding.llLine2.addView(binding.tvPresetCountry);
            binding.llLine3.addView(binding.tvPresetJazz);
            binding.llLine3.addView(binding.tvPresetSlowSong);
            binding.tvPresetDefault.setText(R.string.eq_default2);
        }
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(DeviceM192ViewModel.class);
        // Draws the chart from the sliders' starting progress before any EQ has arrived.
        binding.lineChartBackground.setDataPoints(getEqView());
        // The observer is registered before getEq, so the answer to that request reaches
        // updateEqUI.
        viewModel.getEqUiLiveData().observe(this, this::updateEqUI);
        viewModel.getEq();
        bluetoothEventListener = new BluetoothManager.IBluetoothEventListener() {
            @Override
            public void onConnectionChange(BluetoothDevice device, int state) {
                super.onConnectionChange(device, state);
                // Leave the screen once the connection is gone
                if (10 == state || state == 0) {
                    finish();
                }
            }

        };
        // The listener is added to a shared singleton. onDestroy removes it again, so the
        // singleton stops calling into this activity.
        BluetoothManager.getInstance().addBluetoothEventListener(bluetoothEventListener);

    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> finish());

        // Presets are sent as enum values. The two custom buttons pass raw indexes 6 and 7, which
        // match the index >= 6 checks in updateEqUI and saveAndSetCustomEq.
        binding.tvPresetDefault.setOnClickListener(view -> viewModel.setEqPreset(EqPresetM192.NATURE));
        binding.tvPresetPop.setOnClickListener(view -> viewModel.setEqPreset(EqPresetM192.POP_MUSIC));
        binding.tvPresetCountry.setOnClickListener(view -> viewModel.setEqPreset(EqPresetM192.COUNTRY_MUSIC));
        binding.tvPresetClassical.setOnClickListener(view -> viewModel.setEqPreset(EqPresetM192.CLASSICAL_MUSIC));
        binding.tvPresetJazz.setOnClickListener(view -> viewModel.setEqPreset(EqPresetM192.JAZZ));
        binding.tvPresetSlowSong.setOnClickListener(view -> viewModel.setEqPreset(EqPresetM192.SLOW_SONG));
        binding.tvCustomEq1.setOnClickListener(view -> viewModel.setEqCustom(6));
        binding.tvCustomEq2.setOnClickListener(view -> viewModel.setEqCustom(7));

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

    private void saveAndSetCustomEq() {
        // This is the last EQ the view model published. It is null until the first one arrives,
        // and then a release saves nothing.
        CommonEqInfo value = viewModel.getEqUiLiveData().getValue();
        if (null == value) {
            return;
        }
        // Only index 6 or above is saved and sent. For lower indexes updateEqUI has already
        // disabled the sliders.
        if (value.getIndex() >= 6) {
            // Both calls read the sliders' current positions, so the stored gains and the sent
            // gains are the same array contents.
            viewModel.saveEqData(value.getIndex(), getEqViewData());
            viewModel.setEq(getEqViewData());
        }
    }

    private void updateEqUI(CommonEqInfo commonEqInfo) {
        int index = commonEqInfo.getIndex();
        // Sliders are enabled only for index 6 or higher. The presets' gains are shown but cannot
        // be dragged.
        enableEqAdjust(commonEqInfo.getIndex() >= 6);
        // Each setProgress that changes a slider fires eqSeekBarChangeListener, which redraws the
        // chart with the new positions.
        setEqView(commonEqInfo.getGain());
        binding.tvPresetDefault.setSelected(index == EqPresetM192.NATURE.getIndex());
        binding.tvPresetPop.setSelected(index == EqPresetM192.POP_MUSIC.getIndex());
        binding.tvPresetCountry.setSelected(index == EqPresetM192.COUNTRY_MUSIC.getIndex());
        binding.tvPresetClassical.setSelected(index == EqPresetM192.CLASSICAL_MUSIC.getIndex());
        binding.tvPresetJazz.setSelected(index == EqPresetM192.JAZZ.getIndex());
        binding.tvPresetSlowSong.setSelected(index == EqPresetM192.SLOW_SONG.getIndex());
        binding.tvCustomEq1.setSelected(index == 6);
        binding.tvCustomEq2.setSelected(index == 7);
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

    /**
     * data must hold at least ten gains, one per band in order, or the indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private void setEqView(float[] data) {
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
        // The labels are written from the incoming gains, not read back from rounded slider
        // progress.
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

    /**
     * Limits a gain to -7..7 and rounds it for display. 9.2 gives 7, 0.98 gives 1, -0.98 gives -1,
     * and -0.5 gives 0 because Math.round rounds halves upward.
     */
    private int clampValue(float value) {
        return Math.round(Math.max(-7, Math.min(7, value)));
    }

    /**
     * Returns the gains in band order, converted from slider progress. This is what gets saved and
     * sent to the device.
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
     * Returns the sliders' raw progress in band order, for the chart only.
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
     * Gains outside -7..7 map outside 0..100: 8 gives 107 and -8 gives -7.
     */
    private int gainToProgress(float gain) {
        // Maps a gain in -7..7 to slider progress 0..100, rounding to nearest: 0 gives 50, 3.5
        // gives 75, 1 gives 57 (57.14 rounded).
        return Math.round(((gain - (-7)) / (7 - (-7))) * 100);
    }

    /**
     * The result is computed in double and then cast to float. For example, 25 gives -3.5 and 43
     * gives about -0.98.
     */
    private float progressToGain(int progress) {
        // Inverse of gainToProgress: 0 gives -7, 50 gives 0, 100 gives 7. 1 becomes 57 and comes
        // back as 0.98, which gainToProgress rounds to 57 again.
        return (float) (progress * 0.01 * (7 - (-7)) + (-7));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initData, so later connection changes no longer call
        // finish on this destroyed activity.
        BluetoothManager.getInstance().removeBluetoothEventListener(bluetoothEventListener);
    }
}
