/*
 * Runs the main screen for a connected audio device. It shows battery, name, alarm and mode state
 * that arrives through DeviceSleepViewModel LiveData, and it turns user taps into set calls on
 * that same view model. initView shows or hides sections based on the current Product, initData
 * registers the observers and then sends one query per feature, and initListener wires the
 * controls. The screen closes when there is no current product or when the connection status turns
 * false. Sleep detection batches are added to a list held in the view model's accumulated
 * LiveData, and one message dialog instance serves the sleep confirm, permission and location
 * prompts.
 */
package com.tellerix.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.BatteryType;
import com.tellerix.audio.constant.BrandType;
import com.tellerix.audio.constant.Constant;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.GameMode;
import com.tellerix.audio.constant.protocol.MusicSleepMode;
import com.tellerix.audio.data.AlarmInfo;
import com.tellerix.audio.data.AlarmItem;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.SleepAudioStatusInfo;
import com.tellerix.audio.data.SleepDetectionInfo;
import com.tellerix.audio.data.SleepDetectionItem;
import com.tellerix.audio.databinding.ActivityDeviceSleepBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.LoginManager;
import com.tellerix.audio.manager.MediaPlayManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.LoadingDialogFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.PlaySettingDialogFragment;
import com.tellerix.audio.ui.dialog.SleepTimeDialogFragment;
import com.tellerix.audio.util.CalculateTimeUtil;
import com.tellerix.audio.util.NextAlarmUtil;
import com.tellerix.audio.viewmodel.DeviceSleepReportViewModel;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.tellerix.audio.viewmodel.MusicStopViewModel;
import com.google.gson.Gson;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * binding and TAG are not declared here, so they are fields inherited from BaseActivity, typed by
 * the binding class given as its parameter.
 */
public class DeviceSleepActivity extends BaseActivity<ActivityDeviceSleepBinding> {


    /**
     * viewModel is only assigned in initData, yet onResume and every listener use it, so they all
     * depend on initData having run first.
     */
    private DeviceSleepViewModel viewModel;
    private DeviceSleepReportViewModel reportViewModel;
    private MusicStopViewModel musicStopViewModel;
    /**
     * Each dialog fragment is created once per activity instance and reused on every show. Each
     * show method checks isAdded first, so a second request while the dialog is up is dropped, not
     * queued.
     */
    private final SleepTimeDialogFragment sleepTimeDialogFragment = new SleepTimeDialogFragment();
    private final PlaySettingDialogFragment playSettingDialogFragment = new PlaySettingDialogFragment();
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();

    @Override
    protected ActivityDeviceSleepBinding getViewBinding() {
        return ActivityDeviceSleepBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        //获取当前产品
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        // None of the feature flags below can be read without a current product, so the screen
        // closes at once instead of showing an unconfigured layout.
        if (currentProduct == null) {
            finish();
            return;
        }
        //根据电池类型显示电量
        binding.llAll.setVisibility(currentProduct.getBatteryType() == BatteryType.ALL ? View.VISIBLE : View.GONE);
        //设置设备图片
        binding.ivDeviceImage.setImageResource(currentProduct.getProductImage());
        //游戏模式
        binding.llGameMode.setVisibility(currentProduct.isSupportGameMode() ? View.VISIBLE : View.GONE);
        //空间音频
        binding.llSpatialAudio.setVisibility(currentProduct.isSupportSpatialAudio() ? View.VISIBLE : View.GONE);
        //沉浸睡眠、闹钟设置、放音设置、睡眠报告
        binding.llImmerseSleepMode.setVisibility(currentProduct.isSupportSleep() ? View.VISIBLE : View.GONE);
        // The alarm, play and report rows use the same sleep flag as the immersive sleep row, so
        // all four appear or disappear together.
        binding.llAlarmSetting.setVisibility(currentProduct.isSupportSleep() ? View.VISIBLE : View.GONE);
        binding.llPlaySetting.setVisibility(currentProduct.isSupportSleep() ? View.VISIBLE : View.GONE);
        binding.llSleepReport.setVisibility(currentProduct.isSupportSleep() ? View.VISIBLE : View.GONE);
        //睡眠音频
        binding.llSleepAudio.setVisibility(currentProduct.isSupportSleepAudio() ? View.VISIBLE : View.GONE);
        //ldac或一拖二：E11T
        if (currentProduct == Product.E11T) {
            binding.llLdacOrOneDragTwo.setVisibility(View.VISIBLE);
        }
        // Only this brand swaps the top logo. Other brands keep the layout's default image.
        if (currentProduct.getBrandType() == BrandType.JVC) {
            binding.ivTopLogo.setImageResource(R.drawable.img_jvc);
        }
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(DeviceSleepViewModel.class);
        // A false status closes the screen. A true status does nothing, so the screen stays open
        // while connected.
        viewModel.getConnectStatusLiveData().observe(this, status -> {
            if (!status) {
                finish();
            }
        });
        viewModel.getDeviceNameLiveData().observe(this, this::updateDeviceNameUI);
        viewModel.getBatteryLiveData().observe(this, this::updateBatteryUI);
        viewModel.getGameModeLiveData().observe(this, this::updateGameModeUI);
        viewModel.getSpatialAudioModeLiveData().observe(this, this::updateSpatialAudioUI);
        viewModel.getLDACLiveData().observe(this, this::updateLDACUI);
        viewModel.getOneDragTwoLiveData().observe(this, this::updateOneDragTwoUI);
        viewModel.getMusicSleepModeLiveData().observe(this, this::updateMusicSleepUI);
        viewModel.getAlarmInfoLiveData().observe(this, this::updateAlarmUI);
        viewModel.getSleepAudioStatusInfoLiveData().observe(this, this::updateSleepAudioStatusInfoUI);
        viewModel.getSleepDetectionInfoLiveData().observe(this, this::updateSleepDetectionUI);
        viewModel.getSleepDetectionInfoAllLiveData().observe(this, this::updateSleepDetectionAllUI);
        //主动查询数据：连接状态、设备名称、电量、游戏模式、空间音频、LDAC/一拖二、沉浸睡眠/蓝牙模式、闹钟、睡眠音频列表、播放状态
        viewModel.getConnectStatus();
        viewModel.getDeviceName();
        viewModel.getBattery();
        viewModel.getGameMode();
        viewModel.getSpatialAudioMode();
        viewModel.getLDAC();
        viewModel.getOneDragTwo();
        viewModel.getMusicSleepMode();
        viewModel.getAllAlarm();
        viewModel.getSleepAudioList();
        viewModel.getSleepAudioStatus();
        reportViewModel = new ViewModelProvider(this).get(DeviceSleepReportViewModel.class);
        // Receives the outcome of the getSleepRecord request started from the report row. The
        // loading dialog is hidden either way, and the report screen opens only when finish is
        // true.
        reportViewModel.getSleepDataFinishLiveData().observe(this, finish -> {
            runOnUiThread(this::hideLoadingDialog);
            if (finish) {
                ActivityUtil.jump(DeviceSleepActivity.this, SleepReportActivity.class);
            }
        });
        musicStopViewModel = new ViewModelProvider(this).get(MusicStopViewModel.class);
        musicStopViewModel.getDurationLiveData();
    }

    @Override
    protected void initListener() {
        //返回
        binding.ivBack.setOnClickListener(v -> finish());
        //沉浸睡眠模式
        binding.swImmersiveSleepMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed is false when the checked state changes through setChecked, as in
            // updateMusicSleepUI or the revert in onCancel. Because of that, only a real touch
            // opens the prompt and no command echoes back to the device.
            if (!buttonView.isPressed()) {
                return;
            }
            //弹窗提示是否开启关闭沉浸睡眠模式
            showMsgDialog(getString(R.string.tips), getString(isChecked ? R.string.immerse_sleep_mode_open_tips : R.string.immerse_sleep_mode_close_tips), true, new MsgTitleIconDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    //设置睡眠模式
                    viewModel.setMusicSleepMode(isChecked ? MusicSleepMode.SLEEP : MusicSleepMode.MUSIC);
                }

                @Override
                public void onCancel() {
                    //恢复原来的状态
                    binding.swImmersiveSleepMode.setChecked(!isChecked);
                }
            });
        });
        //点击进入AI首页界面
        binding.llAi.setOnClickListener(v -> {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
            Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
            // The AI setup needs the device info for its license and MAC, and the product for its
            // brand and product ids. The tap is ignored if either is missing.
            if (deviceInfo == null || currentProduct == null) {
                return;
            }
            String androidId = AppUtil.getAndroidId(this);
            // This gives 32 hex characters from a random UUID with its dashes removed. It is used
            // as the name only for a logged-in user who has neither an email nor a user name.
            String randomUserName = UUID.randomUUID().toString().replace("-", "");
            UserInfo userInfo = new UserInfo();
            // The name is chosen as follows. A logged-in user gets the email, else the user name,
            // else the random id. A user who is not logged in gets the Android ID, so the same
            // device gives the same name on every tap instead of a fresh UUID.
            if (LoginManager.getInstance().isLogin()) {
                if (!StringUtil.isNullOrEmpty(LoginManager.getInstance().getUserInfo().getEmail())) {
                    randomUserName = LoginManager.getInstance().getUserInfo().getEmail();
                } else if (!StringUtil.isNullOrEmpty(LoginManager.getInstance().getUserInfo().getUserName())) {
                    randomUserName = LoginManager.getInstance().getUserInfo().getUserName();
                }
                userInfo.setUserName(randomUserName);
            } else {
                userInfo.setUserName(androidId);
            }
            // This is the AI module's own LoginManager, not the app one checked above. It is
            // marked as logged in with the chosen name before the AI home starts.
            com.selviro.ai.manager.LoginManager.getInstance().setLogin(true);
            com.selviro.ai.manager.LoginManager.getInstance().setUserInfo(userInfo);
            // The builder receives the device license, the MAC as the device id, and the company,
            // brand and product ids converted to strings, plus the feature switches. It then opens
            // the AI home screen.
            FeatureAi.getInstance()
                    .setDeviceAuthInfo("39", "19", deviceInfo.getLicense())
                    .setDeviceId(deviceInfo.getMac())
                    .setShowRecordSummary(true)
                    .setDeviceModel(String.valueOf(Constant.COMPANY_ID_RE), String.valueOf(currentProduct.getBrandId()), String.valueOf(currentProduct.getProductId()))
                    .isShowCallChat(false)
                    .setShowVideoTranslation(true)
                    .setAuthCodeLimitList(List.of(new AuthCodeLimit("39", "20")))
                    .setEnableReScan(true)
                    .startAIHome();
            MediaPlayManager.getInstance().init();
            MediaPlayManager.getInstance().setFocus();
        });

        //空间音频
        binding.swSpatialAudio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            // A null value means no spatial audio state has arrived yet. The same toast as the
            // one-earbud case is shown and the switch is turned back off.
            if (viewModel.getSpatialAudioModeLiveData().getValue() == null) {
                Toast.makeText(DeviceSleepActivity.this, getString(R.string.spatial_audio_under_both_ears), Toast.LENGTH_SHORT).show();
                binding.swSpatialAudio.setChecked(false);
            } else {
                // Turning on needs both earbud levels to be known. updateBatteryUI writes "-" for
                // a level of 0, so left "80%" with right "-" blocks the switch. Turning off skips
                // this check and is always sent.
                if (isChecked && (TextUtils.equals(binding.tvBatteryLeft.getText().toString(), "-") || TextUtils.equals(binding.tvBatteryRight.getText().toString(), "-"))) {
                    Toast.makeText(DeviceSleepActivity.this, getString(R.string.spatial_audio_under_both_ears), Toast.LENGTH_SHORT).show();
                    binding.swSpatialAudio.setChecked(false);
                } else {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Turning on is sent only while audio is playing; otherwise the switch is turned
                    // back off.
                    if (isChecked && !audioManager.isMusicActive()) {
                        Toast.makeText(DeviceSleepActivity.this, getString(R.string.play_music_to_set_spatial_audio), Toast.LENGTH_SHORT).show();
                        binding.swSpatialAudio.setChecked(false);
                    } else {
                        viewModel.setSpatialAudioMode(isChecked ? CommonOffOn.ON : CommonOffOn.OFF);
                    }
                }
            }
        });

        //游戏模式
        binding.swGameMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            // The switch sends GAME when checked and NORMAL otherwise. When the game mode value
            // reports GAME, updateGameModeUI disables the LDAC and dual-connection options.
            viewModel.setGameMode(isChecked ? GameMode.GAME : GameMode.NORMAL);
        });

        //LDAC功能：E11T
        binding.tvLdac.setOnClickListener(v -> {
            // The selection is toggled on screen first and the commands follow. LDAC and dual
            // connection exclude each other, so selecting LDAC clears the other option and sends
            // OFF for it before LDAC's own state is sent.
            binding.tvLdac.setSelected(!binding.tvLdac.isSelected());
            if (binding.tvLdac.isSelected()) {
                binding.tvOneDragTwo.setSelected(false);
                viewModel.setOneDragTwo(CommonOffOn.OFF);
            }
            viewModel.setLDAC(binding.tvLdac.isSelected() ? CommonOffOn.ON : CommonOffOn.OFF);
        });

        //一拖二功能：E11T
        binding.tvOneDragTwo.setOnClickListener(v -> {
            // This mirrors the LDAC handler. Turning dual connection on clears LDAC and sends OFF
            // for it first, while turning it off sends only its own OFF.
            binding.tvOneDragTwo.setSelected(!binding.tvOneDragTwo.isSelected());
            if (binding.tvOneDragTwo.isSelected()) {
                binding.tvLdac.setSelected(false);
                viewModel.setLDAC(CommonOffOn.OFF);
            }
            viewModel.setOneDragTwo(binding.tvOneDragTwo.isSelected() ? CommonOffOn.ON : CommonOffOn.OFF);

        });

        //蓝牙模式
        binding.tvBluetoothMode.setOnClickListener(v -> {
            // Tapping the tab that is already selected returns early, so the same mode is not sent
            // again. The sleep mode tab below follows the same rule.
            if (binding.tvBluetoothMode.isSelected()) {
                return;
            }
            viewModel.setMusicSleepMode(MusicSleepMode.MUSIC);
        });

        //沉浸睡眠模式
        binding.tvSleepMode.setOnClickListener(v -> {
            if (binding.tvSleepMode.isSelected()) {
                return;
            }
            viewModel.setMusicSleepMode(MusicSleepMode.SLEEP);
        });

        //闹钟设置
        binding.llAlarmSetting.setOnClickListener(v -> showSleepTimeDialog());

        //播放设置
        binding.llPlaySetting.setOnClickListener(v -> {
            // A null mode, before any reply has arrived, does not equal MUSIC. The dialog then
            // opens with false, exactly as it does for SLEEP.
            MusicSleepMode sleepModeValue = viewModel.getMusicSleepModeLiveData().getValue();
            LogUtil.info(TAG, "MusicSleepMode:" + sleepModeValue);
            showPlaySettingDialog(sleepModeValue == MusicSleepMode.MUSIC);
        });

        //睡眠报告
        binding.llSleepReport.setOnClickListener(v -> {
            // The loading dialog stays up until the report view model signals finish, which the
            // observer set in initData handles.
            showLoadingDialog();
            reportViewModel.getSleepRecord();
        });

        //EQ设置
        binding.llEqSetting.setOnClickListener(v -> {
            //判断当前产品是否是E11T
            if (DeviceManager.getInstance().getCurrentProduct() == Product.E11T) {
                ActivityUtil.jump(DeviceSleepActivity.this, EqSettingE11TActivity.class);
            } else {
                ActivityUtil.jump(DeviceSleepActivity.this, EqSettingActivity.class);
            }
        });

        //按键设置
        binding.llKeySetting.setOnClickListener(v -> ActivityUtil.jump(DeviceSleepActivity.this, KeySettingActivity.class));

        //设备设置
        binding.llDeviceSetting.setOnClickListener(v -> ActivityUtil.jump(DeviceSleepActivity.this, DeviceSettingActivity.class));

        //查找设备
        binding.llFind.setOnClickListener(v -> checkPermissionsAndJumpDeviceFind(DeviceManager.getInstance().getCurrentMac()));

        //睡眠音频
        binding.llSleepAudio.setOnClickListener(v -> ActivityUtil.jump(DeviceSleepActivity.this, WhiteNoiseNormalActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name is queried again on every resume, so a name changed while this screen was
        // hidden appears on return.
        viewModel.getDeviceName();
    }

    /**
     * 设备名称
     *
     * @param deviceName 设备名称
     */
    private void updateDeviceNameUI(String deviceName) {
        binding.tvDeviceName.setText(deviceName);
    }


    /**
     * 电量
     *
     * @param batteryInfo 电量
     */
    private void updateBatteryUI(BatteryInfo batteryInfo) {
        // A level of 0 is shown as "-" instead of "0%". For example, left 0, right 75 and case 40
        // show "-", "75%" and "40%". The spatial audio listener reads these texts to decide
        // whether both earbuds are present.
        int left = batteryInfo.getLeftBattery();
        binding.tvBatteryLeft.setText(left == 0 ? "-" : left + "%");
        int right = batteryInfo.getRightBattery();
        binding.tvBatteryRight.setText(right == 0 ? "-" : right + "%");
        int caseBattery = batteryInfo.getCaseBattery();
        binding.tvBatteryCase.setText(caseBattery == 0 ? "-" : caseBattery + "%");
    }


    /**
     * 游戏模式
     *
     * @param gameMode 游戏模式
     */
    private void updateGameModeUI(GameMode gameMode) {
        binding.swGameMode.setChecked(gameMode == GameMode.GAME);
        // LDAC and dual connection can be clicked only in NORMAL mode, so they stay locked
        // whenever the reported game mode is GAME.
        binding.tvLdac.setEnabled(gameMode == GameMode.NORMAL);
        binding.tvOneDragTwo.setEnabled(gameMode == GameMode.NORMAL);
    }

    /**
     * 空间音频
     *
     * @param commonOffOn 空间音频
     */
    private void updateSpatialAudioUI(CommonOffOn commonOffOn) {
        // getStatus gives the boolean to display. The switch listener sees isPressed false for
        // this setChecked call, so nothing is sent back. The same holds for the mode switch in
        // updateMusicSleepUI.
        binding.swSpatialAudio.setChecked(commonOffOn.getStatus());
    }

    /**
     * LDAC功能，E11T
     *
     * @param commonOffOn LDAC功能
     */
    private void updateLDACUI(CommonOffOn commonOffOn) {
        binding.tvLdac.setSelected(commonOffOn.getStatus());
    }

    /**
     * 一拖二功能，E11T
     *
     * @param commonOffOn 一拖二功能
     */
    private void updateOneDragTwoUI(CommonOffOn commonOffOn) {
        binding.tvOneDragTwo.setSelected(commonOffOn.getStatus());
    }

    /**
     * 沉浸睡眠模式
     *
     * @param musicSleepMode 音乐/睡眠模式
     */
    private void updateMusicSleepUI(MusicSleepMode musicSleepMode) {
        binding.swImmersiveSleepMode.setChecked(musicSleepMode == MusicSleepMode.SLEEP);
    }

    /**
     * 闹钟
     *
     * @param alarmInfo 闹钟
     */
    private void updateAlarmUI(AlarmInfo alarmInfo) {
        // A null info or a null item list leaves the label unchanged. An empty list clears it.
        if (alarmInfo == null || alarmInfo.getAlarmItems() == null) {
            return;
        }
        List<AlarmItem> alarmItems = alarmInfo.getAlarmItems();
        if (alarmItems == null || alarmItems.isEmpty()) {
            binding.tvNextAlarmTime.setText("");
            return;
        }
        //过滤掉index为0的闹钟
        List<AlarmItem> filteredAlarmItems = alarmItems.stream().filter(alarmItem -> alarmItem.getIndex() != 0).collect(Collectors.toCollection(ArrayList::new));
        //计算出下一个闹钟的时间
        long minTime = 0;
        // minTime uses 0 to mean that no time has been found yet. The first alarm sets it, and
        // later alarms replace it only when they come earlier; for example, next times 1000 and
        // 700 leave 700.
        for (AlarmItem alarmItem : filteredAlarmItems) {
            //获取闹钟重复的星期
            int[] weeks = NextAlarmUtil.convert(viewModel.getWeeks(alarmItem.getRepeat()));
            LogUtil.info(TAG, "updateAlarmUI weeks:" + Arrays.toString(weeks));
            // The view model turns each alarm's repeat field into weeks, NextAlarmUtil converts
            // those into an int array, and the next firing time is computed from the alarm's hour,
            // minute and second.
            long nextAlarmTime = NextAlarmUtil.getNextAlarmTime(alarmItem.getHour(), alarmItem.getMinute(), alarmItem.getSec(), weeks);
            if (minTime == 0 || nextAlarmTime < minTime) {
                minTime = nextAlarmTime;
            }
        }
        //显示下一个闹钟的时间
        if (minTime != 0) {
            List<String> timeCom = NextAlarmUtil.getTimeComponentsAsStringList(this, minTime);
            // Only the first string of the formatted time components is displayed.
            binding.tvNextAlarmTime.setText(timeCom.get(0));
        } else {
            binding.tvNextAlarmTime.setText("");
        }
    }

    /**
     * 睡眠音频状态
     *
     * @param sleepAudioStatusInfo 睡眠音频状态
     */
    private void updateSleepAudioStatusInfoUI(SleepAudioStatusInfo sleepAudioStatusInfo) {
        if (sleepAudioStatusInfo == null) {//不支持
            return;
        }
        // A status value of 1 selects the play/pause icon. Any other value leaves it unselected.
        binding.ivSleepAudioPlayOrPause.setSelected(sleepAudioStatusInfo.getStatus().getValue() == 1);
    }

    /**
     * 睡眠检测事件
     *
     * @param sleepDetectionInfo 睡眠检测事件
     */
    private void updateSleepDetectionUI(SleepDetectionInfo sleepDetectionInfo) {
        // Empty batches are skipped. Any other batch is added to the list held by the accumulated
        // LiveData. getValue returns that stored list itself, so the items are added in place
        // before postValue delivers it to updateSleepDetectionAllUI.
        if (sleepDetectionInfo.getSleepDetectionItems().isEmpty()) {
            return;
        }
        SleepDetectionInfo info = viewModel.getSleepDetectionInfoAllLiveData().getValue();
        if (info == null) {
            // Before any batch has been accumulated there is no stored value, so a new empty list
            // starts the accumulation.
            info = new SleepDetectionInfo(new ArrayList<>());
        }
        info.getSleepDetectionItems().addAll(sleepDetectionInfo.getSleepDetectionItems());

        // postValue hands the update to the main thread. updateSleepDetectionAllUI runs when that
        // update is delivered, not during this call.
        viewModel.getSleepDetectionInfoAllLiveData().postValue(info);
    }

    /*
     *  累计的睡眠检测数据达到5760的整数倍时，输出日志并清空缓存
     * */
    private void updateSleepDetectionAllUI(SleepDetectionInfo sleepDetectionInfo) {
        // The empty check matters because 0 % 5760 is 0. Without it, an empty list would trigger
        // the dump below.
        if (sleepDetectionInfo.getSleepDetectionItems().isEmpty()) {
            return;
        }
        LogUtil.info(TAG, "updateSleepDetectionAllUI: " + sleepDetectionInfo.getSleepDetectionItems().size());
        // This fires only on an exact multiple: a list of 5760 items fires, but 5759 or 5761 does
        // not. A batch that jumps past the mark, for example from 5750 to 5770, does not fire
        // until a later multiple is reached.
        if (sleepDetectionInfo.getSleepDetectionItems().size() % 5760 == 0) {
            long startTime = sleepDetectionInfo.getSleepDetectionItems().get(0).getStartTime();
            LogUtil.info(TAG, "startTime: " + startTime);
            // The page and index come from the first item's start time. Only items that match both
            // are collected, and they are only written to the log.
            int calculateRecPage = CalculateTimeUtil.calculateRecPage(startTime);
            LogUtil.info(TAG, "RecPage: " + calculateRecPage);
            int calculateReindex = CalculateTimeUtil.calculateReindex(startTime);
            LogUtil.info(TAG, "Reindex: " + calculateReindex);

            List<SleepDetectionItem> collect = sleepDetectionInfo.getSleepDetectionItems().stream().filter(item -> {
                return item.getIndex() == calculateReindex && item.getPage() == calculateRecPage;
            }).collect(Collectors.toCollection(ArrayList::new));

            String json = new Gson().toJson(sleepDetectionInfo);
            LogUtil.info(TAG, "updateSleepDetectionAllUI == " + json);
            LogUtil.info(TAG, "updateSleepDetectionAllUI: " + collect);


            // clear empties the same list the accumulated LiveData holds, so the next batch starts
            // counting from zero. The view model is then told to reset its own buffer.
            sleepDetectionInfo.getSleepDetectionItems().clear();
            viewModel.resetSleepDetectionBuffer();
        }
    }


    /**
     * 显示定时睡眠弹窗
     */
    private void showSleepTimeDialog() {
        // Every callback set below only writes a log line. The dialog receives the fixed text
        // "22:00" each time it is shown.
        if (sleepTimeDialogFragment.isAdded()) {
            return;
        }
        sleepTimeDialogFragment.setSleepTimeText("22:00");
        sleepTimeDialogFragment.setOnDialogClick(new SleepTimeDialogFragment.OnDialogClick() {
            @Override
            public void onSwitchSleepTimeClick(boolean isChecked) {
                LogUtil.info(TAG, "onSwitchSleepTimeClick:" + isChecked);
            }

            @Override
            public void onSwitchSleepTimeAlarmClick(boolean isChecked) {
                LogUtil.info(TAG, "onSwitchSleepTimeAlarmClick:" + isChecked);
            }

            @Override
            public void onAddAlarmClick() {
                LogUtil.info(TAG, "onAddAlarmClick");
            }

            @Override
            public void onItemAlarmClick(int position) {
                LogUtil.info(TAG, "onItemAlarmClick");
            }

            @Override
            public void onCancel() {
                LogUtil.info(TAG, "onCancel");
            }
        });
        sleepTimeDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示播放设置弹窗
     */
    private void showPlaySettingDialog(boolean isMusicOrSleep) {
        //判断当前产品是否支持睡眠音频上传
        Product currentProduct = DeviceManager.getInstance().getCurrentProduct();
        // Returns when the dialog is already showing or there is no product. Otherwise the product
        // decides, through isSupportSleepAudioUpload, whether the edit button is offered.
        if (playSettingDialogFragment.isAdded() || currentProduct == null) {
            return;
        }
        playSettingDialogFragment.setSleepTimeText("22:00");
        // isMusicOrSleep is true only when the current mode is MUSIC, as computed by the play
        // setting row's listener.
        playSettingDialogFragment.setMusicOrSleep(isMusicOrSleep);
        playSettingDialogFragment.setIsShowEditBtn(currentProduct.isSupportSleepAudioUpload());
        playSettingDialogFragment.setOnDialogClick(new PlaySettingDialogFragment.OnDialogClick() {
            @Override
            public void onDelSleepAudio(boolean hasAudio) {
                LogUtil.info(TAG, "onDelSleepAudio:" + hasAudio);
            }

            @Override
            public void onCancel() {
                LogUtil.info(TAG, "onCancel");
            }
        });
        playSettingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 检查权限并跳转至查找设备
     *
     * @param mac 设备MAC地址
     */
    private void checkPermissionsAndJumpDeviceFind(String mac) {
        // Location must be turned on before permissions are checked. Otherwise this tap only shows
        // the location prompt.
        if (!LocationUtil.isLocationOpen(DeviceSleepActivity.this)) {
            showOpenLocationTip();
            return;
        }
        // When every entry in Constant.PERMISSIONS is already granted, the find screen opens
        // directly. Otherwise an explanation dialog comes before the system request.
        if (XXPermissions.isGranted(DeviceSleepActivity.this, Constant.PERMISSIONS)) {
            jumpDeviceFindActivity(mac);
        } else {
            showPermissionDialog(getString(R.string.location_permission_prompt), new MsgTitleIconDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    XXPermissions.with(DeviceSleepActivity.this).permission(Constant.PERMISSIONS).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant does nothing. The find screen opens only when every
                            // requested permission was granted.
                            if (all) {
                                jumpDeviceFindActivity(mac);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never is true when the permissions are permanently denied, so the
                            // library's permission settings page is opened instead of a request
                            // that would not show.
                            if (never) {
                                XXPermissions.startPermissionActivity(DeviceSleepActivity.this, permissions);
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
     * 显示权限申请提示弹窗
     */
    private void showPermissionDialog(String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        // This reuses the shared message dialog and sets only the title, cancel button, message
        // and callback. Any icon left by showOpenLocationTip stays in place.
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示开启定位开关提示弹窗
     */
    private void showOpenLocationTip() {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        // Of the three methods that use this dialog, only this one sets the icon.
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.location_disable));
        msgDialogFragment.setMsg(getString(R.string.location_open_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                // Confirm opens the location settings through LocationUtil. Cancel closes the
                // prompt and nothing more happens.
                LocationUtil.jumpLocationSetting(DeviceSleepActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 跳转至查找设备
     *
     * @param mac 设备MAC地址
     */
    private void jumpDeviceFindActivity(String mac) {
        // If BluetoothUtil does not accept the string as a Bluetooth address, the method returns
        // without any message to the user.
        if (!BluetoothUtil.isBluetoothAddress(mac)) {
            return;
        }
        Intent intent = new Intent(this, DeviceFindActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("title", "Info");
        startActivity(intent);
    }

    /**
     * 显示提示弹窗
     */
    private void showMsgDialog(String title, String msg, boolean isShowCancel, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) {
            return;
        }
        msgDialogFragment.setTitle(title);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setShowCancel(isShowCancel);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 显示加载弹窗
     */
    private void showLoadingDialog() {
        // The message text is hidden. The isAdded guard keeps repeated taps on the report row from
        // adding the fragment twice.
        if (loadingDialogFragment.isAdded()) {
            return;
        }
        loadingDialogFragment.setShowMsg(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 隐藏加载弹窗
     */
    private void hideLoadingDialog() {
        // dismissAllowingStateLoss also works after the activity state has been saved, where a
        // plain dismiss would throw.
        loadingDialogFragment.dismissAllowingStateLoss();
    }

}
