/*
 * Drives the detail screen for a connected speaker-type device: it shows battery, play state, name
 * and the Bluetooth broadcast switch, lets the user change phone volume, and opens the EQ, key,
 * light, device-settings, auto-off and find screens. initView reads the current product from
 * DeviceManager and shows or hides rows to match it. initData registers a Bluetooth connection
 * listener, observes the view model's LiveData and then asks the device for each value. Click
 * handlers send commands through the same view model. initData and initListener both use
 * viewModel, which initView assigns, so initView must run first.
 */
package com.tellerix.audio.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.Constant;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.databinding.ActivityDeviceSpeakerBinding;
import com.tellerix.audio.manager.BluetoothManager;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.MediaPlayManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.ProgressDialogFragment;
import com.tellerix.audio.viewmodel.DeviceM192ViewModel;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.LocationUtil;

import java.util.List;
import java.util.Locale;

public class DeviceM192Activity extends BaseActivity<ActivityDeviceSpeakerBinding> {

    /**
     * Puts the "DeviceName" and "DeviceMac" extras that updateDeviceStyle and the device-settings
     * row read back from getIntent().
     */
    public static void start(String deviceName , String mac ,Activity activity) {
        Intent intent = new Intent(activity, DeviceM192Activity.class);
        intent.putExtra("DeviceName" , deviceName);
        intent.putExtra("DeviceMac" , mac);
        activity.startActivity(intent);
    }

    /**
     * Set when a press on the power-off icon shows the progress dialog, and cleared on release, so
     * one press shows the dialog at most once.
     */
    private boolean isDialogShown = false;
    /**
     * Assigned in initView; initData compares it with A02 to decide whether to observe the timer
     * LiveData.
     */
    private Product product;
    private DeviceM192ViewModel viewModel;
    /**
     * At most one timer runs, because updateTimeUI cancels the previous one before it starts
     * another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Registered in setupVolumeChangeListener and unregistered in onDestroy.
     */
    private BroadcastReceiver volumeReceiver;
    private BluetoothManager.IBluetoothEventListener bluetoothEventListener;
    /**
     * These dialog fragments are single reused instances, and each show method checks isAdded so
     * the same instance is never shown twice.
     */
    private final ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
    /**
     * Shared by the permission prompt and the location tip, so while either is shown the other
     * returns without showing.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private int type = 0;

    @Override
    protected ActivityDeviceSpeakerBinding getViewBinding() {
        return ActivityDeviceSpeakerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        MediaPlayManager.getInstance().init();
        // Runs before the null check below; updateDeviceStyle does its own null check, so a
        // missing product leaves the inflated layout untouched.
        updateDeviceStyle();
        viewModel = new ViewModelProvider(this).get(DeviceM192ViewModel.class);
        product = DeviceManager.getInstance().getCurrentProduct();
        // With no current product there is nothing to show, so the screen closes before any row is
        // configured.
        if (product == null) {
            finish();
            return;
        }
        binding.llBluetoothBroadcast.setVisibility(product.isSupportBluetoothBroadcast() ? View.VISIBLE : View.GONE);
        binding.llLightSetting.setVisibility(product.isSupportLightSetting() ? View.VISIBLE : View.GONE);
        // The timing row appears only for A02, and the same check in initData gates the countdown
        // observers.
        if (product == Product.A02){
            binding.llTiming.setVisibility(View.VISIBLE);
        }else {
            binding.llTiming.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up a single combined layout: the per-side and headphone rows are hidden and the
     * combined battery row is shown. skViewAll is disabled and only receives the battery level
     * from updateBatteryUI, so it works as a gauge.
     */
    private void updateDeviceStyle() {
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
        binding.skViewAll.setEnabled(false);
        binding.ivDeviceImage.setImageResource(product.getProductImage());
        // This is the initial name from the intent; it is replaced when the device-name LiveData
        // emits or a result arrives in onActivityResult.
        binding.tvDeviceName.setText(getIntent().getStringExtra("DeviceName"));
        binding.llKeySetting.setVisibility(product.isSupportKeySet()?View.VISIBLE:View.GONE);
    }

    @Override
    protected void initData() {
        // 蓝牙连接状态回调
        bluetoothEventListener = new BluetoothManager.IBluetoothEventListener() {

            // Either of the two states closes the screen; every other state is ignored.
            @Override
            public void onConnectionChange(BluetoothDevice device, int connectionState) {
                super.onConnectionChange(device, connectionState);
                if (connectionState == 10) { // 蓝牙断开
                    finish();
                } else if (connectionState ==0) { // 蓝牙未连接
                    finish();
                }
            }

        };
        // The listener refers to this activity, so onDestroy removes it again.
        BluetoothManager.getInstance().addBluetoothEventListener(bluetoothEventListener);

        // 电池数据回调事件
        viewModel.getBatteryLiveData().observe(this, this::updateBatteryUI);

        // 播放状态回调
        viewModel.getPlaySettingLiveData().observe(this, integer -> {
            // A value of 1 shows ic_play and any other value shows ic_stop; the play click handler
            // uses the same value-1 test.
            binding.ivPlay.setImageResource(integer == 1 ? R.drawable.ic_play : R.drawable.ic_stop);
        });

        // 设备名字回调
        viewModel.getDeviceNameLiveData().observe(this, name -> {
            binding.tvDeviceName.setText(name);
        });

        // 蓝牙广播回调
        viewModel.getBluetoothBroadcastLiveData().observe(this, commonOffOn -> {  // 蓝牙广播设置

            // Setting the switch here also fires its change listener, which the isPressed guard in
            // initListener filters out.
            binding.swBluetoothBroadcast.setChecked(commonOffOn ==  CommonOffOn.ON);
        });

        // 获取电池
        viewModel.getBattery();
        // 获取播放状态
        viewModel.getPlayerSetting();
        // 获取设备名
        viewModel.getDeviceName();
        // 获取蓝牙广播
        viewModel.getBluetoothBroadcast();
        // Only for A02. A time value of -1 first saves a zero duration and then re-reads it with
        // fetchDuration. The duration LiveData feeds updateTimeUI, which starts or clears the
        // countdown.
        if (product == Product.A02){
            viewModel.getDurationLiveData().observe(this, this::updateTimeUI);
            viewModel.getTimeLiveData().observe(this, integer -> {
                if (integer ==  -1){
                    viewModel.saveDuration(0L ,0L);
                }
                viewModel.fetchDuration();
            });
            viewModel.getTimedShutdown();

        }

    }

    /**
     * A battery value of 0 shows "-" while the gauge still goes to 0; a value of 57 shows "57%"
     * and sets the gauge to 57.
     */
    private void updateBatteryUI(int battery) {
        // 更新UI，显示电池百分比
        binding.tvAllBattery.setText(battery == 0 ? "-" : String.format("%s%%", battery));
        binding.skViewAll.setProgress(battery);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });

        // 均衡设置
        binding.llEqSetting.setOnClickListener(v -> {
            // The product is read afresh on each click; M193, M194 and M196 open
            // EqSettingM193Activity, and every other product opens EqSettingM192Activity.
            if (DeviceManager.getInstance().getCurrentProduct() == Product.M193 || DeviceManager.getInstance().getCurrentProduct() == Product.M194 || DeviceManager.getInstance().getCurrentProduct() == Product.M196){
                ActivityUtil.jump(DeviceM192Activity.this, EqSettingM193Activity.class);
            }else {
                ActivityUtil.jump(DeviceM192Activity.this, EqSettingM192Activity.class);
            }
         });

        //按键设置
        binding.llKeySetting.setOnClickListener(view ->{
            // The choice depends on the device chip rather than the product: JIE_LI opens
            // KeySettingActivity, and any other chip opens the M192 variant.
            if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.JIE_LI){
                ActivityUtil.jump(DeviceM192Activity.this, KeySettingActivity.class);
            }else {
                ActivityUtil.jump(DeviceM192Activity.this, KeySettingM192Activity.class);
            }
        });

        // 蓝牙广播设置
        binding.swBluetoothBroadcast.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Without this guard, a programmatic setChecked from the broadcast observer would be
            // sent back to the device as if the user had toggled it.
            if (!compoundButton.isPressed()) return;
            viewModel.setBluetoothBroadcast( isChecked ? CommonOffOn.ON : CommonOffOn.OFF);
        });

        // 定位
        binding.llFind.setOnClickListener(v -> {
            // Uses the MAC held by DeviceManager, not the "DeviceMac" intent extra.
            checkPermissionsAndJumpDeviceFind(DeviceManager.getInstance().getCurrentMac());
        });

        // 灯效设置
        binding.llLightSetting.setOnClickListener(v -> {
            ActivityUtil.jump(DeviceM192Activity.this, LightSettingActivity.class);
        });
        binding.llDeviceSetting.setOnClickListener(view ->{
            // DeviceSettingM192Activity.start takes the MAC first and then the name, the reverse
            // of this class's start.
            DeviceSettingM192Activity.start(getIntent().getStringExtra("DeviceMac"), getIntent().getStringExtra("DeviceName") , DeviceM192Activity.this );
        });


        binding.ivPrevious.setOnClickListener(v -> {
            type = 1;
            // The value 1 is sent for previous and 2 for next, through the same view-model call.
            viewModel.setUpTheNextSong(1);
         });

        binding.ivNext.setOnClickListener(v -> {
            type = 2;
            viewModel.setUpTheNextSong(2);
         });

        binding.ivPlay.setOnClickListener(v -> {
            type = 0;
            // Reads the last cached play value; null (no reply yet) takes the else branch, which
            // sends 1 and pauses local playback.
            Integer playSetting = viewModel.getPlaySettingLiveData().getValue();
            if (playSetting != null && playSetting == 1){
                viewModel.setPlayerSetting(0);
            }else {
                viewModel.setPlayerSetting(1);
                MediaPlayManager.getInstance().pause();
            }
         });

        binding.llTiming.setOnClickListener(view ->{
            ActivityUtil.jump(DeviceM192Activity.this, AutoPowerOffActivity.class);
        });
        setupVolumeControl();
        setupVolumeChangeListener();
        setupDeviceOffTouchListener();
    }

    /**
     * Maps the music stream volume onto a 0–100 bar with truncation both ways. For example, 7 of
     * max 15 gives 46, and dragging to 46 gives 46/100×15 = 6.9, which becomes 6.
     */
    private void setupVolumeControl() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Set the progress based on current volume
        binding.seekBarVolume.setProgress((int) ((float) currentVolume / maxVolume * 100));
        // Update volume on SeekBar change
        binding.seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume, so progress set by the volume receiver is not
                // written back to the stream.
                if (fromUser) {
                    int newVolume = (int) (progress / 100f * maxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }
    private void setupVolumeChangeListener() {
        // The volume-change broadcast is matched by its literal action string.
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        volumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Uses the same 0–100 mapping as setupVolumeControl, so the bar follows volume
                // changes made with hardware keys or elsewhere.
                int progress = (int) ((float) currentVolume / maxVolume * 100);
                binding.seekBarVolume.setProgress(progress);
                // Update progress
            }
        };
        registerReceiver(volumeReceiver, filter);
    }

    private void setupDeviceOffTouchListener() {
        // Returning true consumes the whole gesture, so the matching ACTION_UP or ACTION_CANCEL
        // arrives here and dismisses the dialog when the finger lifts.
        binding.ivOffDevice.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下时显示 Dialog
                    if (!isDialogShown) {
                        showDialog();
                        isDialogShown = true; // 更新状态
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 松开或取消时隐藏 Dialog
                    if (isDialogShown) {
                        progressDialogFragment.dismiss();
                        isDialogShown = false; // 更新状态
                    }
                    break;
                default:
                    break;
            }
            return true; // 返回 true 表示触摸事件已处理
        });
    }

    /**
     * The duration is in seconds. Zero clears the label and stores -1 under the current MAC; the
     * old timer is cancelled first so that two timers never write the same label.
     */
    private void updateTimeUI(Long duration) {
        // 更新UI，显示剩余时间
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        if (duration == 0){
            binding.tvTiming.setText("");
            spModel.putData(DeviceManager.getInstance().getCurrentMac() , -1);
        }else {
            // The timer ticks once per second, and millisUntilFinished/1000 truncates, so 12,999
            // ms shows as 12 s.
            countDownTimer = new CountDownTimer(duration * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    if (binding == null)return;

                    // Shows minutes within the hour and seconds, led by the hours from one hour on.
                    // 754 s shows "12 : 34", and 3725 s shows "01 : 02 : 05".
                    binding.tvTiming.setText(secondsRemaining >= 3600
                            ? String.format(Locale.getDefault(), "%02d\t:\t%02d\t:\t%02d", secondsRemaining / 3600, (secondsRemaining % 3600) / 60, (secondsRemaining % 60))
                            : String.format(Locale.getDefault(), "%02d\t:\t%02d", (secondsRemaining % 3600) / 60, (secondsRemaining % 60)));
                }

                @Override
                public void onFinish() {
                    // 倒计时结束的操作
                    if (binding == null)return;
                    // On finish, stores the same -1 marker as the zero-duration case and clears
                    // the label.
                    spModel.putData(DeviceManager.getInstance().getCurrentMac() , -1);
                    binding.tvTiming.setText("");
                }
            };
            countDownTimer.start();
        }

    }



    private void showDialog(){
        // 按下时显示 Dialog
        if (progressDialogFragment.isAdded()) {
                return;
        }
        // The confirm action is bound on every show and sends the shutdown command through the
        // view model.
        progressDialogFragment.setOnDialogClick(() -> viewModel.shutdown());
        progressDialogFragment.show(getSupportFragmentManager(),TAG);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries a non-null "key" extra updates the shown name; any other
        // result is ignored.
        if (resultCode == RESULT_OK) {
            if (null != data) {
                String key = data.getStringExtra("key");
                if (key != null) {
                    binding.tvDeviceName.setText(key);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes what initData and initListener registered, so neither the receiver nor the
        // Bluetooth listener outlives the activity.
        unregisterReceiver(volumeReceiver);
        BluetoothManager.getInstance().removeBluetoothEventListener(bluetoothEventListener);
    }

    /**
     * Checks run in order: location services must be on, then Constant.PERMISSIONS must be
     * granted, either already or after the prompt dialog and the request. Navigation happens only
     * when every permission is granted.
     */
    private void checkPermissionsAndJumpDeviceFind(String mac) {
        if (!LocationUtil.isLocationOpen(this)) {
            showOpenLocationTip();
            return;
        }
        if (XXPermissions.isGranted(this, Constant.PERMISSIONS)) {
            jumpDeviceFindActivity(mac);
        } else {
            showPermissionDialog(getString(R.string.location_permission_prompt), new MsgTitleIconDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    XXPermissions.with(DeviceM192Activity.this)
                            .permission(Constant.PERMISSIONS)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean allGranted) {
                                    if (allGranted) {
                                        jumpDeviceFindActivity(mac);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                    if (doNotAskAgain) {
                                        // After a permanent denial the system dialog will not
                                        // appear again, so the user is sent to the permission
                                        // settings page instead.
                                        XXPermissions.startPermissionActivity(DeviceM192Activity.this, permissions);
                                    }
                                }
                            });
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Returns without effect if the shared message dialog is already shown; otherwise it sets a
     * title, a message and a cancel button before showing.
     */
    private void showPermissionDialog(String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClickListener) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(onDialogClickListener);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Confirming opens the system location settings; cancelling only closes the dialog.
     */
    private void showOpenLocationTip() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.location_disable));
        msgDialogFragment.setMsg(getString(R.string.location_open_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                LocationUtil.jumpLocationSetting(DeviceM192Activity.this);
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void jumpDeviceFindActivity(String mac) {
        // A MAC that fails the address check returns silently without opening the find screen.
        if (!BluetoothUtil.isBluetoothAddress(mac)) return;
        Intent intent = new Intent(this, DeviceFindActivity.class);
        intent.putExtra("mac", mac);
        startActivity(intent);
    }



}
