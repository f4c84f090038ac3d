/*
 * Drives a control screen for the current product, with battery, play/pause, track skip, system
 * music volume and a press-and-hold power-off dialog. It closes itself when the Bluetooth listener
 * reports status 10 or 0. The view model's battery and play-state LiveData update the views, and
 * initData requests the first values after the observers are attached. A global Bluetooth listener
 * and a volume broadcast receiver are registered during setup, and onDestroy removes both and
 * clears BleManager resources. The device name and MAC arrive as intent extras set by start.
 */
package com.tellerix.audio.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.databinding.ActivityDeviceBinding;
import com.tellerix.audio.manager.BluetoothManager;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.MediaPlayManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.ProgressDialogFragment;
import com.tellerix.audio.viewmodel.DeviceM192ViewModel;
import com.selviro.lib.util.ActivityUtil;

public class DeviceB18Activity extends BaseActivity<ActivityDeviceBinding> {
    private DeviceM192ViewModel viewModel;
    /**
     * Kept in a field so onDestroy can remove the same instance it added.
     */
    private BluetoothManager.IBluetoothEventListener bluetoothEventListener;
    private BroadcastReceiver volumeReceiver;
    /**
     * Set on touch-down and cleared on release, so each press opens and closes the power-off
     * dialog at most once.
     */
    private boolean isDialogShown = false;
    private final ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
    /**
     * Last skip direction: 0 before any skip, 1 for previous, 2 for next; the play-state observer
     * reads it to pick a toast.
     */
    private int type = 0;

    /**
     * The name and MAC put here are read back by updateDeviceStyle and by the device-settings
     * shortcut.
     */
    public static void start(String deviceName, String mac, Activity activity) {
        Intent intent = new Intent(activity, DeviceB18Activity.class);
        intent.putExtra("DeviceName", deviceName);
        intent.putExtra("DeviceMac", mac);
        activity.startActivity(intent);
    }

    @Override
    protected ActivityDeviceBinding getViewBinding() {
        return ActivityDeviceBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        MediaPlayManager.getInstance().init();
        updateDeviceStyle();
        viewModel = new ViewModelProvider(this).get(DeviceM192ViewModel.class);
    }

    private void updateDeviceStyle() {
        // With no current product the layout stays as inflated, and the name and image are not
        // filled in.
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        binding.llHeadphoneControl.setVisibility(View.GONE);
        binding.llAi.setVisibility(View.GONE);
        binding.llFind.setVisibility(View.GONE);
        binding.llL.setVisibility(View.GONE);
        binding.llR.setVisibility(View.GONE);
        binding.llAll.setVisibility(View.GONE);
        binding.llHeadAll.setVisibility(View.VISIBLE);
        binding.shapeLinearLayout.setVisibility(View.GONE);
        binding.ivOffDevice.setVisibility(View.VISIBLE);
        binding.shapeLinearLayout2.setVisibility(View.VISIBLE);

        // The battery bar is display-only; updateBatteryUI sets its progress.
        binding.skViewAll.setEnabled(false);
        binding.ivDeviceImage.setImageResource(product.getProductImage());
        binding.tvDeviceName.setText(getIntent().getStringExtra("DeviceName"));
    }

    @Override
    protected void initData() {
        bluetoothEventListener = new BluetoothManager.IBluetoothEventListener() {
            @Override
            public void onConnectionChange(BluetoothDevice device, int status) {
                super.onConnectionChange(device, status);
                if (10 == status || status == 0) {
                    finish();
                }
            }
        };
        BluetoothManager.getInstance().addBluetoothEventListener(bluetoothEventListener);
        viewModel.getBatteryLiveData().observe(this, this::updateBatteryUI);
        viewModel.getPlaySettingLiveData().observe(this, integer -> {
            // A value of 1 shows the play icon and any other value the stop icon. No toast appears
            // until a skip button sets type, so the first state reply is silent. Because type is
            // never reset, every later play-state change toasts the last skip direction.
            binding.ivPlay.setImageResource(integer == 1 ? R.drawable.ic_play : R.drawable.ic_stop);
            if (type == 0) {
                return;
            }
            Toast.makeText(this, getString(type == 1 ? R.string.previous_song : R.string.next_song), Toast.LENGTH_SHORT).show();
        });
        // Both requests are made after the observers above are attached, so values posted to those
        // LiveData reach the views.
        viewModel.getBattery();
        viewModel.getPlayerSetting();
    }

    private void updateBatteryUI(int battery) {
        // A battery of 0 shows a dash, not 0%; a battery of 75 shows 75% and sets the bar to 75.
        binding.tvAllBattery.setText(battery == 0 ? "-" : battery + "%");
        binding.skViewAll.setProgress(battery);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());
        binding.llEqSetting.setOnClickListener(v -> ActivityUtil.jump(this, EqSettingM192Activity.class));
        binding.llKeySetting.setOnClickListener(v -> ActivityUtil.jump(this, KeySettingM192Activity.class));
        binding.llDeviceSetting.setOnClickListener(v -> DeviceSettingM192Activity.start(getIntent().getStringExtra("DeviceMac"), getIntent().getStringExtra("DeviceName"), this));
        binding.ivPrevious.setOnClickListener(v -> {
            type = 1;
            viewModel.setUpTheNextSong(1);
        });
        binding.ivNext.setOnClickListener(v -> {
            type = 2;
            viewModel.setUpTheNextSong(2);
        });
        binding.ivPlay.setOnClickListener(v -> {
            // A null value (no state yet) counts as not playing, so the tap sends 1.
            Integer value = viewModel.getPlaySettingLiveData().getValue();
            if (value != null && value == 1) {
                viewModel.setPlayerSetting(0);
            } else {
                viewModel.setPlayerSetting(1);
                // Sending 1 also pauses the in-app media player.
                MediaPlayManager.getInstance().pause();
            }
        });

        setupVolumeControl();
        setupVolumeChangeListener();
        setupDeviceOffTouchListener();
    }

    private void setupVolumeControl() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Maps the stream volume onto 0-100; for example, 7 of a maximum of 15 gives 46.67,
        // truncated to 46.
        binding.seekBarVolume.setProgress((int) ((currentVolume / (float) maxVolume) * 100));

        binding.seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the volume, so setProgress calls from the volume receiver
                // do not feed back into AudioManager.
                if (fromUser) {
                    // The inverse mapping also truncates: progress 50 with a maximum of 15 gives
                    // 7.5, which sets volume 7.
                    int volume = (int) ((progress / 100.0f) * maxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setupVolumeChangeListener() {
        // Keeps the bar in step when the music volume changes outside the seek bar, for example
        // through the hardware keys.
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        volumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int progress = (int) ((currentVolume / (float) maxVolume) * 100);
                binding.seekBarVolume.setProgress(progress);
            }
        };
        // Unregistered in onDestroy with the same receiver instance.
        registerReceiver(volumeReceiver, filter);
    }

    private void setupDeviceOffTouchListener() {
        // The dialog appears on touch-down and is dismissed on release or cancel. Returning true
        // consumes the gesture, which is what lets the later UP or CANCEL events reach this
        // listener.
        binding.ivOffDevice.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (!isDialogShown) {
                    showDialog();
                    isDialogShown = true;
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (isDialogShown) {
                    progressDialogFragment.dismiss();
                    isDialogShown = false;
                }
            }
            return true;
        });
    }

    private void showDialog() {
        if (progressDialogFragment.isAdded()) {
            return;
        }
        // The dialog's click callback sends the shutdown command through the view model.
        progressDialogFragment.setOnDialogClick(() -> viewModel.shutdown());
        progressDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A name returned under the "key" extra replaces the title; results without it leave the
        // title unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String key = data.getStringExtra("key");
            if (key != null) {
                binding.tvDeviceName.setText(key);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Resources, the receiver and the Bluetooth listener are released before super.onDestroy
        // runs.
        BleManager.getInstance().clearResources();
        unregisterReceiver(volumeReceiver);
        BluetoothManager.getInstance().removeBluetoothEventListener(bluetoothEventListener);
        super.onDestroy();
    }
}
