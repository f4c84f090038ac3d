/*
 * Shows the main control screen for the currently selected audio device, which it reads from the
 * DeviceManager singleton. initView hides or shows each feature row according to what the current
 * Product supports, and finishes the activity when there is no product. initData subscribes to
 * DeviceViewModel LiveData, and the update methods push each reported state into the views; a
 * disconnect report closes the screen. initListener turns taps and switch changes into view-model
 * commands, screen jumps or dialogs. One shared message dialog serves the reboot, permission,
 * location and sleep-mode prompts, and the cached call state blocks noise-control changes during a
 * call.
 */
package com.tellerix.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.BatteryType;
import com.tellerix.audio.constant.BrandType;
import com.tellerix.audio.constant.Constant;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.DeviceType;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CallType;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.SpatialAudioMode;
import com.tellerix.audio.constant.protocol.WorkMode;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.databinding.ActivityDeviceBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.LoginManager;
import com.tellerix.audio.manager.MediaPlayManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.customview.DebounceSwitchListener;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.PlaySetting2DialogFragment;
import com.tellerix.audio.viewmodel.DeviceViewModel;
import com.tellerix.audio.viewmodel.MusicStopViewModel;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.data.AuthCodeLimit;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.util.AppUtil;
import com.selviro.lib.util.ActivityUtil;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.LocationUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;
import com.selviro.lib.util.ToastUtil;

import java.util.List;
import java.util.UUID;

public class DeviceActivity extends BaseActivity<ActivityDeviceBinding> {
    /**
     * A single dialog instance is reused for every message prompt; each show method first checks
     * isAdded, so a second prompt is dropped while one is open, and otherwise sets its title, text
     * and callback again.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private final PlaySetting2DialogFragment playSetting2DialogFragment = new PlaySetting2DialogFragment();
    private DeviceViewModel viewModel;
    private MusicStopViewModel musicStopViewModel;
    /**
     * Cached from the call-type LiveData and starts as CALL_TYPE_OFF, so the ANC buttons work
     * until the device first reports a call.
     */
    private CallType callType = CallType.CALL_TYPE_OFF;

    @Override
    protected ActivityDeviceBinding getViewBinding() {
        return ActivityDeviceBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // viewModel stays null when initData returned early because there was no current product,
        // so this guard avoids a crash on resume.
        if (viewModel != null) {
            viewModel.getDeviceName();
        }
    }

    @Override
    protected void initView() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        // The AI entry appears only when the device info exists and carries a license of exactly
        // 16 characters; a null, empty or differently sized license hides it.
        if (deviceInfo == null || StringUtil.isNullOrEmpty(deviceInfo.getLicense()) || deviceInfo.getLicense().length() != 16) {
            binding.llAi.setVisibility(View.GONE);
        } else {
            binding.llAi.setVisibility(View.VISIBLE);
        }

        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            // 防止是 null 会摔
            finish();
            return;
        }

        // Spatial audio takes precedence: a product that supports both spatial audio and game mode
        // gets the spatial audio label and icon.
        if (product.isSupportSpatialAudio()) {
            binding.tvAudio.setText(R.string.spatial_audio);
            binding.ivAudio.setImageResource(R.drawable.ic_headphone_control);
        } else if (product.isSupportGameMode()) {
            binding.tvAudio.setText(R.string.game_mode);
            binding.ivAudio.setImageResource(R.drawable.ic_game_mode_head);
        }

        binding.llHeadphoneControl.setVisibility(product.isSupportSpatialAudio() || product.isSupportGameMode() ? View.VISIBLE : View.GONE);
        // The combined battery row is shown only for the ALL battery type, but the headset and
        // bone-conduction branch below hides it again whatever this line decided.
        binding.llAll.setVisibility(product.getBatteryType() == BatteryType.ALL ? View.VISIBLE : View.GONE);
        binding.shapeLinearLayout.setVisibility(product.isSupportAnc() ? View.VISIBLE : View.GONE);
        binding.llBluetoothBroadcast.setVisibility(product.isSupportBluetoothBroadcast() ? View.VISIBLE : View.GONE);
        binding.llLightSetting.setVisibility(product.isSupportLightSetting() ? View.VISIBLE : View.GONE);
        binding.llImmerseSleepMode.setVisibility(product.isSupportImmerseSleepMode() ? View.VISIBLE : View.GONE);
        binding.llPlaySetting.setVisibility(product.isSupportSleepAudio() ? View.VISIBLE : View.GONE);

        // Headsets and bone-conduction devices show one head battery row in place of the left,
        // right and combined rows.
        if (product.getType() == DeviceType.DEVICE_TYPE_HEADSET || product.getType() == DeviceType.DEVICE_TYPE_BONE_CONDUCTION) {
            binding.llL.setVisibility(View.GONE);
            binding.llR.setVisibility(View.GONE);
            binding.llAll.setVisibility(View.GONE);
            binding.llHeadAll.setVisibility(View.VISIBLE);
        }

        // Pre-selects OFF so one noise-control button is highlighted before the device reports its
        // real ANC mode through updateAncModeUI.
        binding.ivBtnOff.setSelected(true);

        // Only this brand type replaces the top logo; every other brand keeps the layout's default
        // image.
        if (product.getBrandType() == BrandType.JVC) {
            binding.ivTopLogo.setImageResource(R.drawable.img_jvc);
        }
    }

    /**
     * Called on each connect-state change so the device image follows the current product; it does
     * nothing when no product is set.
     */
    private void updateDeviceStyle() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) return;
        binding.ivDeviceImage.setImageResource(product.getProductImage());
    }

    @Override
    protected void initData() {
        // Without a product, initView has already called finish, so no observers are attached and
        // viewModel stays null.
        if (DeviceManager.getInstance().getCurrentProduct() == null) return;

        viewModel = new ViewModelProvider(this).get(DeviceViewModel.class);

        viewModel.getConnectStateLiveData().observe(this, this::updateConnectStateUI);
        viewModel.getDeviceNameLiveData().observe(this, this::updateDeviceNameUI);
        viewModel.getBatteryLiveData().observe(this, this::updateBatteryUI);
        viewModel.getAncModeLiveData().observe(this, this::updateAncModeUI);
        viewModel.getSpatialAudioModeLiveData().observe(this, this::updateSpatialAudioModeUI);
        viewModel.getWorkModeLiveData().observe(this, this::updateWorkMode);
        viewModel.getImmerseSleepModeLiveData().observe(this, this::updateImmerseSleepModeUI);
        // Only caches the value; the ANC click handlers read it.
        viewModel.getCallTypeLiveData().observe(this, callType -> this.callType = callType);

        // Requests the connection state; the observer on that LiveData then schedules the
        // remaining queries once the device is connected.
        viewModel.getConnectStatus();
        viewModel.getCallType();

        // 5656C3 芯片的工作模式由设备通信管理器单独上报
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            // For this chip the base device info is requested 300 ms later on the thread that
            // built the Handler, and work mode arrives from the device communication manager
            // instead of the view-model query.
            new Handler().postDelayed(() -> {
                viewModel.getBaseDeviceInfo();
            }, 300);
            DeviceManager.getInstance().getDeviceCommManager().getDeviceWorkMode().observe(this, workModeValue -> {
                if (workModeValue == null) return;
                // The reported value is shifted by one before lookup, so a report of 0 becomes
                // WorkMode.valueOf(1).
                updateWorkMode(WorkMode.valueOf(workModeValue + 1));
            });
        }

        musicStopViewModel = new ViewModelProvider(this).get(MusicStopViewModel.class);
        // The returned LiveData is neither kept nor observed here; showPlaySettingDialog reads the
        // stored values later.
        musicStopViewModel.getDurationLiveData();
    }

    private void updateSpatialAudioModeUI(SpatialAudioMode spatialAudioMode) {
        // Both this method and updateWorkMode drive the same switch, so the most recent report
        // from either source sets its state.
        binding.swSpatialAudio.setChecked(spatialAudioMode == SpatialAudioMode.ON);
    }

    private void updateWorkMode(WorkMode workMode) {
        // Any work mode other than NORMAL, for example GAME, shows the switch as on.
        binding.swSpatialAudio.setChecked(workMode != WorkMode.NORMAL);
    }

    private void updateImmerseSleepModeUI(CommonOffOn commonOffOn) {
        binding.swImmerseSleepMode.setChecked(commonOffOn == CommonOffOn.ON);
    }

    private void updateDeviceNameUI(String deviceName) {
        binding.tvDeviceName.setText(deviceName);
    }

    /**
     * The image refresh runs for both connect and disconnect reports, before the branch.
     */
    private void updateConnectStateUI(boolean connect) {
        LogUtil.info(TAG, "updateConnectStateUI = " + connect);
        // 更新一下图片样式
        updateDeviceStyle();

        // 断开连接了退出
        if (connect) {
            // The state queries are posted 300 ms after the connect report; each answer arrives
            // through the LiveData observers attached in initData.
            new Handler().postDelayed(() -> {
                viewModel.getDeviceName();
                viewModel.getBattery();
                viewModel.getSpatialAudioMode();
                viewModel.getAncMode();
                viewModel.getWorkMode(); // 获取设备工作模式状态
            }, 300);
        } else {
            // The battery texts are reset to "-" even while the screen closes; the spatial-audio
            // switch treats "-" as a missing earbud.
            finish();

            binding.tvBatteryLeft.setText("-");
            binding.tvBatteryRight.setText("-");
            binding.tvBatteryCase.setText("-");

            ToastUtil.showToast(this, getString(R.string.disconnect));
        }
    }

    /**
     * A level of 0 is shown as "-", meaning no reading for that side; the spatial-audio listener
     * compares these texts against "-".
     */
    private void updateBatteryUI(BatteryInfo batteryInfo) {
        int left = batteryInfo.getLeftBattery();
        binding.tvBatteryLeft.setText(left == 0 ? "-" : (left + "%"));

        int right = batteryInfo.getRightBattery();
        binding.tvBatteryRight.setText(right == 0 ? "-" : (right + "%"));

        int caseBat = batteryInfo.getCaseBattery();
        // Case levels below 10 show as 0%, so a reported 7 reads "0%" while 45 reads "45%".
        binding.tvBatteryCase.setText(caseBat < 10 ? "0%" : (caseBat + "%"));

        // The combined display and the seek bar reuse the left earbud level; a left level of 0
        // shows "-" with the bar at 0.
        binding.tvAllBattery.setText(left == 0 ? "-" : (left + "%"));
        binding.skViewAll.setProgress(left);
    }

    /**
     * Exactly one of the three buttons ends up selected for OFF, ANC or PASS; any other value
     * leaves all three unselected.
     */
    private void updateAncModeUI(AncMode ancMode) {
        binding.ivBtnOff.setSelected(ancMode == AncMode.OFF);
        binding.ivBtnAnc.setSelected(ancMode == AncMode.ANC);
        binding.ivBtnPass.setSelected(ancMode == AncMode.PASS);
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> finish());

        // EQ 设置
        binding.llEqSetting.setOnClickListener(v -> ActivityUtil.jump(this, EqSettingActivity.class));

        // Keys设置
        binding.llKeySetting.setOnClickListener(v -> {
            // Each device type has its own key settings screen; any type other than headset or
            // bone conduction uses the generic one.
            if (DeviceManager.getInstance().getCurrentDeviceType() == DeviceType.DEVICE_TYPE_HEADSET) {
                ActivityUtil.jump(this, KeySettingHeadsetActivity.class);
            } else if (DeviceManager.getInstance().getCurrentDeviceType() == DeviceType.DEVICE_TYPE_BONE_CONDUCTION) {
                ActivityUtil.jump(this, KeySettingBoneActivity.class);
            } else {
                ActivityUtil.jump(this, KeySettingActivity.class);
            }
        });

        // 设备设置
        binding.llDeviceSetting.setOnClickListener(v -> ActivityUtil.jump(this, DeviceSettingActivity.class));

        // 灯光设置
        binding.llLightSetting.setOnClickListener(v -> ActivityUtil.jump(this, LightSettingActivity.class));

        // 查找设备
        binding.llFind.setOnClickListener(v -> checkPermissionsAndJumpDeviceFind(DeviceManager.getInstance().getCurrentMac()));

        // AI
        binding.llAi.setOnClickListener(v -> {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
            Product product = DeviceManager.getInstance().getCurrentProduct();
            if (deviceInfo == null || product == null) return;

            String androidId = AppUtil.getAndroidId(DeviceActivity.this);
            // A random UUID with its dashes removed, 32 hex characters, is the fallback name for a
            // logged-in user who has neither an email nor a user name.
            String userName = UUID.randomUUID().toString().replace("-", "");

            UserInfo userInfo = new UserInfo();
            // Logged-in users are named by email first, then user name; users who are not logged
            // in are identified by the Android ID.
            if (LoginManager.getInstance().isLogin()) {
                if (!StringUtil.isNullOrEmpty(LoginManager.getInstance().getUserInfo().getEmail())) {
                    userName = LoginManager.getInstance().getUserInfo().getEmail();
                } else if (!StringUtil.isNullOrEmpty(LoginManager.getInstance().getUserInfo().getUserName())) {
                    userName = LoginManager.getInstance().getUserInfo().getUserName();
                }
                userInfo.setUserName(userName);
            } else {
                userInfo.setUserName(androidId);
            }

            // The AI module keeps its own login state, which is set to logged in with the chosen
            // user info before the AI home screen starts.
            com.selviro.ai.manager.LoginManager.getInstance().setLogin(true);
            com.selviro.ai.manager.LoginManager.getInstance().setUserInfo(userInfo);

            // The builder sends the device license, MAC and product identifiers, turns on
            // recording summary, video translation and rescan, turns off call chat, then opens the
            // AI home screen.
            FeatureAi.getInstance()
                    .setDeviceAuthInfo("39", "19", deviceInfo.getLicense())
                    .setDeviceId(deviceInfo.getMac())
                    .setShowRecordSummary(true)   // 录音转写
                    .setDeviceModel(String.valueOf(Constant.COMPANY_ID_RE), String.valueOf(product.getBrandId()), String.valueOf(product.getProductId()))

                    .isShowCallChat(false)
                    .setShowVideoTranslation(true)

                    .setAuthCodeLimitList(List.of(
                            new AuthCodeLimit("39", "20")
                    ))
                    .setEnableReScan(true)

                    .startAIHome();


            // 调用初始化音频播放器
            MediaPlayManager.getInstance().init();

            // The media player is initialised and given focus after the AI home screen is started.
            MediaPlayManager.getInstance().setFocus();
        });

        // 断开设备连接
        binding.ivConnect.setOnClickListener(v -> showConnectDialog());

        // ANC
        binding.ivBtnAnc.setOnClickListener(v -> {
            // Noise-control changes are refused with a toast while the cached call type is
            // CALL_TYPE_ON; the same check guards all three buttons.
            if (callType == CallType.CALL_TYPE_ON) {
                ToastUtil.showToast(this, getString(R.string.call_type_on_toast));
                return;
            }
            viewModel.setAncMode(AncMode.ANC);
        });
        binding.ivBtnOff.setOnClickListener(v -> {
            if (callType == CallType.CALL_TYPE_ON) {
                ToastUtil.showToast(this, getString(R.string.call_type_on_toast));
                return;
            }
            viewModel.setAncMode(AncMode.OFF);
        });
        binding.ivBtnPass.setOnClickListener(v -> {
            if (callType == CallType.CALL_TYPE_ON) {
                ToastUtil.showToast(this, getString(R.string.call_type_on_toast));
                return;
            }
            viewModel.setAncMode(AncMode.PASS);
        });

        // 空间音频 / 游戏模式
        binding.swSpatialAudio.setOnCheckedChangeListener(new DebounceSwitchListener() {
            @Override
            protected void onDebouncedClick(CompoundButton v, boolean isChecked) {
                // isPressed is true only for a user touch, so setChecked calls from the LiveData
                // observers or from the rollbacks below return here and send nothing back to the
                // device.
                if (!v.isPressed()) {
                    return;
                }
                Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
                // Game-mode products map the switch directly to a work mode: unchecked sends
                // NORMAL, checked sends GAME.
                if (currentProduct != null && currentProduct.isSupportGameMode()) {
                    viewModel.setWorkMode(!isChecked ? WorkMode.NORMAL : WorkMode.GAME);
                } else {
                    // With no spatial-audio state reported yet, the switch is forced off and
                    // nothing is sent.
                    if (viewModel.getSpatialAudioModeLiveData().getValue() == null) {
                        Toast.makeText(DeviceActivity.this, getString(R.string.spatial_audio_under_both_ears), Toast.LENGTH_SHORT).show();
                        binding.swSpatialAudio.setChecked(false);
                        return;
                    }

                    int spatialModeValue = viewModel.getSpatialAudioModeLiveData().getValue().getValue();
                    // A "-" on either battery label means that side reported level 0, so both
                    // earbuds are treated as required; the switch reverts to the last reported
                    // mode.
                    if (TextUtils.equals(binding.tvBatteryLeft.getText().toString(), "-") || TextUtils.equals(binding.tvBatteryRight.getText().toString(), "-")) {
                        Toast.makeText(DeviceActivity.this, getString(R.string.spatial_audio_under_both_ears), Toast.LENGTH_SHORT).show();
                        binding.swSpatialAudio.setChecked(SpatialAudioMode.ON.getValue() == spatialModeValue);
                        return;
                    }

                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Spatial audio is changed only while the platform reports music playing;
                    // otherwise the switch reverts to the last reported state.
                    if (!audioManager.isMusicActive()) {
                        Toast.makeText(DeviceActivity.this, getString(R.string.play_music_to_set_spatial_audio), Toast.LENGTH_SHORT).show();
                        binding.swSpatialAudio.setChecked(SpatialAudioMode.ON.getValue() == spatialModeValue);
                        return;
                    }

                    // The new mode is the opposite of the last reported value rather than
                    // isChecked, so a stored ON sends OFF and anything else sends ON.
                    SpatialAudioMode spatialAudioMode = SpatialAudioMode.ON.getValue() == spatialModeValue ? SpatialAudioMode.OFF : SpatialAudioMode.ON;
                    viewModel.setSpatialAudioMode(spatialAudioMode);
                }
            }
        });

        // 沉浸睡眠模式
        binding.swImmerseSleepMode.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            // Ignoring non-touch changes keeps the cancel rollback below and LiveData updates from
            // reopening the confirmation dialog.
            if (!buttonView.isPressed()) {
                return;
            }
            showMsgDialog(getString(R.string.tips),
                    getString(isChecked ? R.string.immerse_sleep_mode_open_tips : R.string.immerse_sleep_mode_close_tips),
                    true, new MsgTitleIconDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            // The device is told about the change only after confirmation; until
                            // then the switch shows the new state without the device having
                            // changed.
                            viewModel.setImmerseSleepMode(isChecked ? CommonOffOn.ON : CommonOffOn.OFF);
                        }

                        @Override
                        public void onCancel() {
                            // 取消时还原开关
                            binding.swImmerseSleepMode.setChecked(!isChecked);
                        }
                    });
        }));

        // 播放设置/睡眠音频
        binding.llPlaySetting.setOnClickListener(v -> showPlaySettingDialog());
    }

    /**
     * Confirming the disconnect prompt asks the device to reboot through the view model; cancel
     * does nothing.
     */
    private void showConnectDialog() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(getString(R.string.dis_connect_device_msg));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                viewModel.rebootDevice();
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * 跳转查找设备
     */
    private void checkPermissionsAndJumpDeviceFind(String mac) {
        // Location services must be on before any permission check; when they are off the user is
        // offered the location settings and the flow stops.
        if (!LocationUtil.isLocationOpen(this)) {
            showOpenLocationTip();
            return;
        }

        if (XXPermissions.isGranted(this, Constant.PERMISSIONS)) {
            jumpDeviceFindActivity(mac);
        } else {
            String string = getString(R.string.location_permission_prompt);
            showPermissionDialog(string, new MsgTitleIconDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    XXPermissions.with(DeviceActivity.this)
                            // 申请多个权限
                            .permission(Constant.PERMISSIONS)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // The find screen opens only when every requested permission
                                    // was granted; a partial grant does nothing.
                                    if (all) {
                                        jumpDeviceFindActivity(mac);
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // On a permanent denial the library's permission settings page
                                    // opens so the user can grant it manually; an ordinary denial
                                    // does nothing.
                                    if (never) {
                                        XXPermissions.startPermissionActivity(DeviceActivity.this, permissions);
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

    private void showPermissionDialog(String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showOpenLocationTip() {
        if (msgDialogFragment.isAdded()) return;
        // Only this prompt sets the icon resource, passing 0, before reusing the shared dialog.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.location_disable));
        msgDialogFragment.setMsg(getString(R.string.location_open_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                LocationUtil.jumpLocationSetting(DeviceActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 跳转查找耳机页面，进行寻找耳机操作
     */
    private void jumpDeviceFindActivity(String mac) {
        // A MAC that fails the Bluetooth address check returns silently without opening the find
        // screen.
        if (!BluetoothUtil.isBluetoothAddress(mac)) return;
        Intent intent = new Intent(this, DeviceFindActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("title", "Info");
        startActivity(intent);
    }

    /**
     * Generic form of the shared-dialog setup; like the others it drops the request while the
     * dialog is already shown.
     */
    private void showMsgDialog(String title, String msg, boolean isShowCancel, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(title);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setShowCancel(isShowCancel);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showPlaySettingDialog() {
        // The same play-setting dialog instance is reused and is not shown twice at once.
        if (playSetting2DialogFragment.isAdded()) return;
        // Both duration calls run before the stored after-sleep flag and hour count are read to
        // seed the dialog.
        musicStopViewModel.checkDuration();
        musicStopViewModel.fetchDuration();

        boolean isAfterSleep = musicStopViewModel.getTimeDownTypeIsAfterSleep();
        int timeDownHour = musicStopViewModel.getTimeDownHour();

        playSetting2DialogFragment.setIsAfterSleep(isAfterSleep);
        playSetting2DialogFragment.setDurationHour(timeDownHour);
        playSetting2DialogFragment.setOnDialogClick(new PlaySetting2DialogFragment.OnDialogClick() {
            @Override
            public void onDelayTime(boolean isAfterSleep, int hour) {
                // The chosen mode and hours are stored through static MusicStopViewModel setters,
                // so the next opening of the dialog starts from them.
                MusicStopViewModel.setTimeDownTypeIsAfterSleep(isAfterSleep);
                MusicStopViewModel.setTimeDownHour(hour);
                // Hours become seconds in long arithmetic, so a choice of 2 schedules the stop
                // after 7200.
                musicStopViewModel.stopMusicDelay(hour * 60 * 60L);
            }

            @Override
            public void onClickSleepAudio() {
                ActivityUtil.jump(DeviceActivity.this, WhiteNoiseNormalActivity.class);
            }

            @Override
            public void onCancel() {
            }
        });
        playSetting2DialogFragment.show(getSupportFragmentManager(), TAG);
    }

}
