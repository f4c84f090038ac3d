/*
 * Runs the control screen for the current earbuds: battery, noise-control mode, game mode, spatial
 * audio, the LDAC and one-drag-two toggles, music/sleep mode, the next alarm and sleep reports.
 * initView shows or hides sections based on the current Product's capabilities. initData binds
 * each DeviceSleepViewModel LiveData to an update method and then requests every value once;
 * initListener turns taps into view-model setters, and the device's replies come back through
 * those same observers. Switch listeners ignore changes that were not made by a press, so
 * observer-driven setChecked calls do not send commands back. Losing the connection finishes the
 * activity.
 */
package com.tellerix.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.BatteryType;
import com.tellerix.audio.constant.BrandType;
import com.tellerix.audio.constant.Constant;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.AncMode;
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
import com.tellerix.audio.databinding.ActivityDeviceSleepE18tBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.LoginManager;
import com.tellerix.audio.manager.MediaPlayManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.LoadingDialogFragment;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.ui.dialog.PlaySetting3DialogFragment;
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

public class DeviceSleepE18TActivity extends BaseActivity<ActivityDeviceSleepE18tBinding> {
    /**
     * The dialog fragments are created once per activity and reused; each show method checks
     * isAdded first, so a second tap while a dialog is up does nothing.
     */
    private final SleepTimeDialogFragment sleepTimeDialogFragment = new SleepTimeDialogFragment();
    private final PlaySetting3DialogFragment playSettingDialogFragment = new PlaySetting3DialogFragment();
    /**
     * Shared by showMsgDialog, showPermissionDialog and showOpenLocationTip. Each call overwrites
     * the title, message and callback, and while one of these dialogs is showing, the others'
     * requests are dropped.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private DeviceSleepViewModel viewModel;
    private DeviceSleepReportViewModel reportViewModel;
    private MusicStopViewModel musicStopViewModel;
    private final LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
    /**
     * A Handler made without a Looper binds to the thread that constructs it; field initializers
     * run on the main thread here. It is used only for the delayed alarm reload in onResume.
     */
    private final Handler handler = new Handler();

    @Override
    protected ActivityDeviceSleepE18tBinding getViewBinding() {
        return ActivityDeviceSleepE18tBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // With no current product there is nothing to configure, so the screen closes and skips
        // the visibility setup below.
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            finish();
            return;
        }
        // The all-battery row appears only for products whose battery type is ALL; the four
        // sleep-related rows share the isSupportSleep flag.
        binding.llAll.setVisibility(product.getBatteryType() == BatteryType.ALL ? View.VISIBLE : View.GONE);
        binding.ivDeviceImage.setImageResource(product.getProductImage());
        binding.llGameMode.setVisibility(product.isSupportGameMode() ? View.VISIBLE : View.GONE);
        binding.llSpatialAudio.setVisibility(product.isSupportSpatialAudio() ? View.VISIBLE : View.GONE);
        binding.llImmerseSleepMode.setVisibility(product.isSupportSleep() ? View.VISIBLE : View.GONE);
        binding.llAlarmSetting.setVisibility(product.isSupportSleep() ? View.VISIBLE : View.GONE);
        binding.llPlaySetting.setVisibility(product.isSupportSleep() ? View.VISIBLE : View.GONE);
        binding.llSleepReport.setVisibility(product.isSupportSleep() ? View.VISIBLE : View.GONE);
        binding.shapeLinearLayout.setVisibility(product.isSupportAnc() ? View.VISIBLE : View.GONE);
        // This call can only make the LDAC/one-drag-two row visible, and only for E11T; for any
        // other product the row keeps the visibility its layout gives it.
        if (product == Product.E11T) {
            binding.llLdacOrOneDragTwo.setVisibility(View.VISIBLE);
        }
        // Only the top logo image is swapped for this brand type; other brands keep the layout's
        // default logo.
        if (product.getBrandType() == BrandType.JVC) {
            binding.ivTopLogo.setImageResource(R.drawable.img_jvc);
        }
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(DeviceSleepViewModel.class);
        // Each observer is attached first, then each value is requested once below; the results
        // arrive later through these observers, not as return values.
        viewModel.getConnectStatusLiveData().observe(this, connected -> {
            if (!connected) {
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
        viewModel.getAncModeLiveData().observe(this, this::updateAncModeUI);
        viewModel.getConnectStatus();
        viewModel.getDeviceName();
        viewModel.getBattery();
        viewModel.getAncMode();
        viewModel.getGameMode();
        viewModel.getSpatialAudioMode();
        viewModel.getLDAC();
        viewModel.getOneDragTwo();
        viewModel.getMusicSleepMode();
        viewModel.getAllAlarm();
        viewModel.getSleepAudioList();
        viewModel.getSleepAudioStatus();

        reportViewModel = new ViewModelProvider(this).get(DeviceSleepReportViewModel.class);
        // The loading dialog opened by the sleep-report click is hidden on both outcomes, but the
        // report screen opens only when loading finished successfully.
        reportViewModel.getSleepDataFinishLiveData().observe(this, finish -> {
            runOnUiThread(this::hideLoadingDialog);
            if (finish) {
                ActivityUtil.jump(this, SleepReportActivity.class);
            }
        });

        musicStopViewModel = new ViewModelProvider(this).get(MusicStopViewModel.class);
        musicStopViewModel.getDurationLiveData();
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> finish());
        // isPressed filters out the setChecked calls made by updateMusicSleepUI and by onCancel
        // below. Without it, those calls would open the confirmation dialog again. Confirming
        // sends the mode; cancelling flips the switch back to where it was.
        binding.swImmersiveSleepMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            showMsgDialog(
                    getString(R.string.tips),
                    isChecked ? getString(R.string.immerse_sleep_mode_open_tips) : getString(R.string.immerse_sleep_mode_close_tips),
                    true,
                    new MsgTitleIconDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            viewModel.setMusicSleepMode(isChecked ? MusicSleepMode.SLEEP : MusicSleepMode.MUSIC);
                        }

                        @Override
                        public void onCancel() {
                            binding.swImmersiveSleepMode.setChecked(!isChecked);
                        }
                    }
            );
        });

        // Both the device info (for its license and MAC) and the product (for brand and product
        // ids) are required; if either is missing, the tap is ignored.
        binding.llAi.setOnClickListener(v -> {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
            Product product = DeviceManager.getInstance().getCurrentProduct();
            if (deviceInfo == null) return;
            if (product == null) return;

            String androidId = AppUtil.getAndroidId(this);
            // Default name: a random UUID with its dashes removed (32 hex characters). It is kept
            // only for a logged-in user who has neither an email nor a user name.
            String userName = UUID.randomUUID().toString().replace("-", "");

            UserInfo userInfo = new UserInfo();
            // Name precedence: logged in with an email gives the email; logged in without one
            // gives the user name; a logged-in user with both empty gets the random value; someone
            // not logged in gets the Android ID. For example, a logged-in user with an empty email
            // and user name "listener1" is passed as "listener1".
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
            // The AI module keeps its own LoginManager, separate from the app's, so it is marked
            // logged in and given the chosen UserInfo before the AI home screen starts.
            com.selviro.ai.manager.LoginManager.getInstance().setLogin(true);
            com.selviro.ai.manager.LoginManager.getInstance().setUserInfo(userInfo);

            // The device MAC becomes the AI device id, and the model is described by company,
            // brand and product ids turned into strings; startAIHome ends the builder chain and
            // opens the AI screen.
            FeatureAi.getInstance().setDeviceAuthInfo("39","19",deviceInfo.getLicense())
                    .setDeviceId(deviceInfo.getMac())
                    .setShowRecordSummary(true)
                    .setDeviceModel(String.valueOf(Constant.COMPANY_ID_RE), String.valueOf(product.getBrandId()), String.valueOf(product.getProductId()))
                    .isShowCallChat(false)
                    .setShowVideoTranslation(true)
                    .setAuthCodeLimitList(List.of(new AuthCodeLimit("39", "20")))
                    .setEnableReScan(true)
                    .startAIHome();

            // Playback is initialised and audio focus requested after the AI screen has been
            // launched.
            MediaPlayManager.getInstance().init();
            MediaPlayManager.getInstance().setFocus();
        });

        binding.swSpatialAudio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }

            // Turning spatial audio off is sent at once with no checks; only turning it on is
            // gated below.
            if (!isChecked) {
                viewModel.setSpatialAudioMode(CommonOffOn.OFF);
                return;
            }

            // Turning it on requires a known current spatial-audio value and a battery label other
            // than "-" on both sides. updateBatteryUI writes "-" for a level of 0, so a bud
            // reporting 0 blocks the switch. Each failed check shows a toast and unchecks the
            // switch again.
            if (viewModel.getSpatialAudioModeLiveData().getValue() == null) {
                Toast.makeText(this, getString(R.string.spatial_audio_under_both_ears), Toast.LENGTH_SHORT).show();
                binding.swSpatialAudio.setChecked(false);
                return;
            } else if (TextUtils.equals(binding.tvBatteryLeft.getText().toString(), "-") ||
                    TextUtils.equals(binding.tvBatteryRight.getText().toString(), "-")) {

                Toast.makeText(this, getString(R.string.spatial_audio_under_both_ears), Toast.LENGTH_SHORT).show();
                binding.swSpatialAudio.setChecked(false);
                return;
            }

            // Spatial audio is enabled only while the system reports music playing.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (!audioManager.isMusicActive()) {
                Toast.makeText(this, getString(R.string.play_music_to_set_spatial_audio), Toast.LENGTH_SHORT).show();
                binding.swSpatialAudio.setChecked(false);
                return;
            }

            // Every earlier return has handled the unchecked and failed cases, so this line always
            // sends ON.
            viewModel.setSpatialAudioMode(isChecked ? CommonOffOn.ON : CommonOffOn.OFF);
        });
        binding.swGameMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            viewModel.setGameMode(isChecked ? GameMode.GAME : GameMode.NORMAL);
        });
        // LDAC and one-drag-two are mutually exclusive. Selecting LDAC first deselects
        // one-drag-two and sends OFF for it, then sends LDAC's new state. From both off, one tap
        // sends one-drag-two OFF then LDAC ON; a second tap sends only LDAC OFF.
        binding.tvLdac.setOnClickListener(view -> {
            binding.tvLdac.setSelected(!binding.tvLdac.isSelected());
            if (binding.tvLdac.isSelected()) {
                binding.tvOneDragTwo.setSelected(false);
                viewModel.setOneDragTwo(CommonOffOn.OFF);
            }
            viewModel.setLDAC(binding.tvLdac.isSelected() ? CommonOffOn.ON : CommonOffOn.OFF);
        });
        // Mirror of the LDAC handler with the roles swapped, so the two are never sent ON together
        // from this screen.
        binding.tvOneDragTwo.setOnClickListener(view -> {
            binding.tvOneDragTwo.setSelected(!binding.tvOneDragTwo.isSelected());
            if (binding.tvOneDragTwo.isSelected()) {
                binding.tvLdac.setSelected(false);
                viewModel.setLDAC(CommonOffOn.OFF);
            }
            viewModel.setOneDragTwo(binding.tvOneDragTwo.isSelected() ? CommonOffOn.ON : CommonOffOn.OFF);
        });
        // A tap on the mode that is already selected sends nothing; only a change of mode reaches
        // the device.
        binding.tvBluetoothMode.setOnClickListener(view -> {
            if (binding.tvBluetoothMode.isSelected()) {
                return;
            }
            viewModel.setMusicSleepMode(MusicSleepMode.MUSIC);
        });
        binding.tvSleepMode.setOnClickListener(view -> {
            if (binding.tvSleepMode.isSelected()) {
                return;
            }
            viewModel.setMusicSleepMode(MusicSleepMode.SLEEP);
        });
        binding.llAlarmSetting.setOnClickListener(view -> showSleepTimeDialog());
        binding.llPlaySetting.setOnClickListener(view -> {
            // Before the first mode reply the value is null, which is not MUSIC, so the dialog
            // opens in the non-music state.
            MusicSleepMode mode = viewModel.getMusicSleepModeLiveData().getValue();
            LogUtil.info(TAG, "MusicSleepMode:" + mode);
            showPlaySettingDialog(mode == MusicSleepMode.MUSIC);
        });
        binding.llSleepReport.setOnClickListener(view -> {
            // The loading dialog stays up until the sleep-data-finish observer in initData hides
            // it.
            showLoadingDialog();
            reportViewModel.getSleepRecord();
        });
        binding.llEqSetting.setOnClickListener(view -> {
            // Product is checked on each tap, so E11T gets its own EQ screen.
            if (DeviceManager.getInstance().getCurrentProduct() == Product.E11T) {
                ActivityUtil.jump(this, EqSettingE11TActivity.class);
            } else {
                ActivityUtil.jump(this, EqSettingActivity.class);
            }
        });
        binding.llKeySetting.setOnClickListener(view -> ActivityUtil.jump(this, KeySettingActivity.class));
        binding.llDeviceSetting.setOnClickListener(view -> {
            ActivityUtil.jump(this, DeviceSettingActivity.class);
        });
        binding.llFind.setOnClickListener(view -> {
            // Goes through the location and permission checks in checkPermissionsAndJumpDeviceFind
            // before any find screen opens.
            checkPermissionsAndJumpDeviceFind(DeviceManager.getInstance().getCurrentMac());
        });
        // These buttons only send the mode; their highlight changes in updateAncModeUI once the
        // device reports the new mode.
        binding.ivBtnAnc.setOnClickListener(v -> {
            viewModel.setAncMode(AncMode.ANC);
        });
        binding.ivBtnOff.setOnClickListener(v -> {
            viewModel.setAncMode(AncMode.OFF);
        });
        binding.ivBtnPass.setOnClickListener(v -> {
            viewModel.setAncMode(AncMode.PASS);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // viewModel is set in initData, so the guard covers a resume that comes before it. The
        // device name is refreshed at once, and the alarm list is reloaded 500 ms later on the
        // main thread.
        if (viewModel != null) {
            viewModel.getDeviceName();
            handler.postDelayed(() -> viewModel.getAllAlarm(), 500);
        }
    }

    private void updateDeviceNameUI(String deviceName) {
        binding.tvDeviceName.setText(deviceName);
    }

    /**
     * A level of 0 is shown as "-" instead of "0%". For example, left 0, right 85 and case 40 give
     * "-", "85%" and "40%". The spatial-audio listener reads these labels.
     */
    private void updateBatteryUI(BatteryInfo batteryInfo) {
        int left = batteryInfo.getLeftBattery();
        binding.tvBatteryLeft.setText(left == 0 ? "-" : left + "%");
        int right = batteryInfo.getRightBattery();
        binding.tvBatteryRight.setText(right == 0 ? "-" : right + "%");
        int caseBattery = batteryInfo.getCaseBattery();
        binding.tvBatteryCase.setText(caseBattery == 0 ? "-" : caseBattery + "%");
    }

    /**
     * LDAC and one-drag-two can only be tapped in NORMAL mode; in GAME or any other mode both are
     * disabled.
     */
    private void updateGameModeUI(GameMode gameMode) {
        binding.swGameMode.setChecked(gameMode == GameMode.GAME);
        binding.tvLdac.setEnabled(gameMode == GameMode.NORMAL);
        binding.tvOneDragTwo.setEnabled(gameMode == GameMode.NORMAL);
    }

    private void updateSpatialAudioUI(CommonOffOn mode) {
        // mode is dereferenced directly, so this relies on the view model never posting null here;
        // the same holds for the LDAC and one-drag-two updates below.
        binding.swSpatialAudio.setChecked(mode.getStatus());
    }

    private void updateLDACUI(CommonOffOn mode) {
        binding.tvLdac.setSelected(mode.getStatus());
    }

    private void updateOneDragTwoUI(CommonOffOn mode) {
        binding.tvOneDragTwo.setSelected(mode.getStatus());
    }

    /**
     * An open play-setting dialog is also updated, so it follows a mode change made while it is
     * showing.
     */
    private void updateMusicSleepUI(MusicSleepMode mode) {
        binding.swImmersiveSleepMode.setChecked(mode == MusicSleepMode.SLEEP);
        if (playSettingDialogFragment.isAdded()) {
            playSettingDialogFragment.setIsMusicStatus(mode == MusicSleepMode.MUSIC);
        }
    }

    private void updateAlarmUI(AlarmInfo info) {
        // With null info or a null item list, the label is left as it was; only an empty list
        // clears it.
        if (info != null && info.getAlarmItems() != null) {
            List<AlarmItem> list = info.getAlarmItems();
            if (list == null || list.isEmpty()) {
                binding.tvNextAlarmTime.setText("");
                return;
            }
            // 找出正在进行的闹钟中时间最近的一个闹钟
            long nextAlarmTime = 0;
            // Items with index 0 are dropped, and inside the loop items whose switch value is 0
            // are skipped. That value counts as off.
            List<AlarmItem> collect = list.stream()
                    .filter(item -> item.getIndex() != 0)
                    .collect(Collectors.toCollection(ArrayList::new));
            for (AlarmItem alarmItem : collect) {
                if (alarmItem.getSwitchAlarm() == 0) continue;

                // The repeat field is turned into week days through the view model, then converted
                // for NextAlarmUtil, which gives the next trigger time from hour, minute and
                // second.
                int weeks[] = NextAlarmUtil.convert(viewModel.getWeeks(alarmItem.getRepeat()));
                LogUtil.info(TAG,"updateAlarmUI weeks:" + Arrays.toString(weeks));
                long nextTime = NextAlarmUtil.getNextAlarmTime(
                        alarmItem.getHour(),
                        alarmItem.getMinute(),
                        alarmItem.getSec(),
                        weeks);
                // 0 means "no candidate yet", so the first enabled alarm is always taken. With
                // next times 1000 then 800, the first sets 1000 and the second replaces it because
                // 800 < 1000.
                if (nextAlarmTime == 0 || nextTime < nextAlarmTime) {
                    nextAlarmTime = nextTime;
                }
            }

            // If no enabled alarm survived the filters, the label is cleared; otherwise only the
            // first formatted component is shown.
            if (nextAlarmTime != 0) {
                List<String> componentsAsStringList = NextAlarmUtil.getTimeComponentsAsStringList(this, nextAlarmTime);
                binding.tvNextAlarmTime.setText(componentsAsStringList.get(0));
            } else {
                binding.tvNextAlarmTime.setText("");
            }
        }
    }

    private void updateSleepAudioStatusInfoUI(SleepAudioStatusInfo info) {
        if (info == null) return;
        // The play/pause icon is selected only when the status value is 1; any other value shows
        // it unselected.
        binding.ivSleepAudioPlayOrPause.setSelected(info.getStatus().getValue() == 1);
    }

    /**
     * Each incoming chunk is appended to the accumulated SleepDetectionInfo, which is edited in
     * place (or created on first use) and posted back. Posting triggers updateSleepDetectionAllUI.
     * Empty chunks are ignored.
     */
    private void updateSleepDetectionUI(SleepDetectionInfo info) {
        if (info.getSleepDetectionItems().isEmpty()) return;
        SleepDetectionInfo current = viewModel.getSleepDetectionInfoAllLiveData().getValue();
        if (current == null) {
            current = new SleepDetectionInfo(new ArrayList<>());
        }
        current.getSleepDetectionItems().addAll(info.getSleepDetectionItems());
        viewModel.getSleepDetectionInfoAllLiveData().postValue(current);
    }


    /**
     * Runs each time the accumulated list is posted. It acts only when the count is an exact
     * multiple of 5760; empty lists have already returned, so 0 never qualifies. At 5759 items
     * nothing happens, and at 5760 the list is processed.
     */
    private void updateSleepDetectionAllUI(SleepDetectionInfo info) {
        if (info.getSleepDetectionItems().isEmpty()) return;
        LogUtil.info(TAG,"updateSleepDetectionAllUI: " + info.getSleepDetectionItems().size());
        if (info.getSleepDetectionItems().size() % 5760 == 0) {
            // The record page and index are derived from the first item's start time, and the
            // items matching both are collected and logged.
            long startTime = info.getSleepDetectionItems().get(0).getStartTime();
            LogUtil.info(TAG,"startTime: " + startTime);
            int recPage = CalculateTimeUtil.calculateRecPage(startTime);
            LogUtil.info(TAG,"RecPage: " + recPage);
            int reIndex = CalculateTimeUtil.calculateReindex(startTime);
            LogUtil.info(TAG,"Reindex: " + reIndex);
            List<SleepDetectionItem> collect = info.getSleepDetectionItems().stream()
                    .filter(item -> item.getIndex() == reIndex && item.getPage() == recPage)
                    .collect(Collectors.toCollection(ArrayList::new));
            LogUtil.info(TAG,"updateSleepDetectionAllUI == " + new Gson().toJson(info));
            LogUtil.info(TAG,"updateSleepDetectionAllUI: " + collect);

            // The accumulated list is cleared in place and the view model's buffer reset, so
            // counting toward the next multiple starts again from zero.
            info.getSleepDetectionItems().clear();
            viewModel.resetSleepDetectionBuffer();
        }
    }

    /**
     * Exactly one of the three buttons is highlighted for OFF, ANC or PASS; any other value leaves
     * all three unselected.
     */
    private void updateAncModeUI(AncMode ancMode) {
        binding.ivBtnOff.setSelected(ancMode == AncMode.OFF);
        binding.ivBtnAnc.setSelected(ancMode == AncMode.ANC);
        binding.ivBtnPass.setSelected(ancMode == AncMode.PASS);
    }

    private void showSleepTimeDialog() {
        // The sleep-time text is reset to "22:00" on every open. The switch, add and item
        // callbacks only log, and cancel reloads all alarms so the next-alarm label picks up any
        // edits.
        if (sleepTimeDialogFragment.isAdded()) return;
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
            public void onItemAlarmClick(int index) {
                LogUtil.info(TAG, "onItemAlarmClick");
            }

            @Override
            public void onCancel() {
                LogUtil.info(TAG, "onCancel");
                if (viewModel != null) {
                    viewModel.getAllAlarm();
                }
            }
        });
        sleepTimeDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The product lookup only acts as a guard: with no current product, the dialog does not open.
     */
    private void showPlaySettingDialog(boolean musicStatus) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (playSettingDialogFragment.isAdded()) return;
        if (product == null) return;
        playSettingDialogFragment.setIsMusicStatus(musicStatus);
        playSettingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void checkPermissionsAndJumpDeviceFind(String mac) {
        // Location services must be on before permissions are checked; if they are off, only the
        // location prompt is shown.
        if (!LocationUtil.isLocationOpen(this)) {
            showOpenLocationTip();
            return;
        }

        // If every permission in Constant.PERMISSIONS is already granted, the find screen opens
        // directly. Otherwise the user sees an explanation first and the system request runs only
        // after they confirm.
        if (XXPermissions.isGranted(this, Constant.PERMISSIONS)) {
            jumpDeviceFindActivity(mac);
        } else {
            showPermissionDialog(
                    getString(R.string.location_permission_prompt),
                    new MsgTitleIconDialogFragment.OnDialogClick() {
                        @Override
                        public void onConfirm() {
                            XXPermissions.with(DeviceSleepE18TActivity.this)
                                    .permission(Constant.PERMISSIONS)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            // A partial grant does nothing; only a full grant
                                            // opens the find screen.
                                            if (all) {
                                                jumpDeviceFindActivity(mac);
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            // After a permanent denial the request can no longer
                                            // show, so the app's permission settings page is
                                            // opened instead; a plain denial does nothing.
                                            if (never) {
                                                XXPermissions.startPermissionActivity(DeviceSleepE18TActivity.this, permissions);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {

                        }
                    }
            );
        }
    }

    /**
     * Uses the shared message dialog with a cancel button and a fixed tips title.
     */
    private void showPermissionDialog(String msg, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(getString(R.string.tips));
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Clears any icon left by an earlier use of the shared dialog. Confirming opens the system
     * location settings; cancelling does nothing.
     */
    private void showOpenLocationTip() {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setIconResId(0);
        msgDialogFragment.setShowCancel(true);
        msgDialogFragment.setTitle(getString(R.string.location_disable));
        msgDialogFragment.setMsg(getString(R.string.location_open_tip));
        msgDialogFragment.setOnDialogClick(new MsgTitleIconDialogFragment.OnDialogClick() {
            @Override
            public void onConfirm() {
                LocationUtil.jumpLocationSetting(DeviceSleepE18TActivity.this);
            }

            @Override
            public void onCancel() {
            }
        });
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void jumpDeviceFindActivity(String mac) {
        // An address that fails the Bluetooth format check opens nothing. A valid one is passed to
        // DeviceFindActivity under the "mac" extra, along with a fixed title.
        if (!BluetoothUtil.isBluetoothAddress(mac)) return;
        Intent intent = new Intent(this, DeviceFindActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("title", "Info");
        startActivity(intent);
    }

    /**
     * General form of the shared message dialog, with caller-chosen title, cancel button and
     * callbacks; used by the immersive-sleep confirmation.
     */
    private void showMsgDialog(String title, String msg, boolean showCancel, MsgTitleIconDialogFragment.OnDialogClick onDialogClick) {
        if (msgDialogFragment.isAdded()) return;
        msgDialogFragment.setTitle(title);
        msgDialogFragment.setMsg(msg);
        msgDialogFragment.setShowCancel(showCancel);
        msgDialogFragment.setOnDialogClick(onDialogClick);
        msgDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void showLoadingDialog() {
        // Messageless loading spinner; the isAdded guard keeps repeated report taps from stacking
        // spinners.
        if (loadingDialogFragment.isAdded()) return;
        loadingDialogFragment.setShowMsg(false);
        loadingDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void hideLoadingDialog() {
        // Dismissing with state loss allowed avoids an exception when the finish callback comes
        // after the activity's state has been saved.
        loadingDialogFragment.dismissAllowingStateLoss();
    }
}
