/*
 * Edits one alarm, or creates a new one when the intent carries no id, and writes it to the device
 * through AlarmSettingViewModel. initData loads all alarms and the ringtone list. The matching
 * alarm fills the time wheel, repeat label and ringtone label, and becomes the working copy held
 * in getAlarmItemSendMutableLiveData. Repeat and ringtone choices return from child activities
 * through one launcher and are merged into that copy. Saving picks a free slot for a new alarm,
 * shifts the picked time by the view model's zone offset and sends it. A save or delete result
 * sets ALARM_SETTING_RESULT_CODE with the alarm id and finishes.
 */
package com.tellerix.audio.ui;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.BundleConstant;
import com.tellerix.audio.constant.protocol.SpecAlarm;
import com.tellerix.audio.data.AlarmInfo;
import com.tellerix.audio.data.AlarmItem;
import com.tellerix.audio.data.response.RingtonesData;
import com.tellerix.audio.databinding.ActivityAlarmSettingBinding;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.customview.MyTimeWheelLayout;
import com.tellerix.audio.ui.dialog.MsgTitleIconDialogFragment;
import com.tellerix.audio.viewmodel.AlarmSettingViewModel;
import com.tellerix.audio.viewmodel.Ringtones2ViewModel;
import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.selviro.lib.util.DisplayUtil;
import com.selviro.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AlarmSettingActivity extends BaseActivity<ActivityAlarmSettingBinding> {

    /**
     * One dialog instance is reused; showTipsDialog checks isAdded so it is not shown twice.
     */
    private final MsgTitleIconDialogFragment msgDialogFragment = new MsgTitleIconDialogFragment();
    private AlarmSettingViewModel viewModel;
    /**
     * 0 means a new alarm. Saving a new alarm replaces 0 with an index from 1 to 5.
     */
    private int alarmId = 0;
    /**
     * Set from the intent in initData. When true, saving switches the alarm on.
     */
    private boolean isAdd = true;
    /**
     * Kept so the ringtone observer can redraw the loaded alarm once the ringtone list arrives.
     */
    AlarmItem currentAlarmItem;
    private Ringtones2ViewModel ringtonesViewModel;

    /**
     * One launcher serves both child screens. The result code tells a repeat result from a
     * ringtone result, and results without data are ignored.
     */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getData() != null && result.getResultCode() == BundleConstant.REPEAT_RESULT_CODE) {
            // The repeat value goes to the repeat LiveData and into the working item. If no item
            // is loaded yet, a new one is created so the choice is kept. The label uses
            // repeatResponse directly because postValue delivers later on the main thread.
            int repeatResponse = result.getData().getIntExtra("repeat_response_key", 0);
            viewModel.getAlarmItemRepeatLiveData().postValue(repeatResponse);
            AlarmItem alarmItem = viewModel.getAlarmItemSendMutableLiveData().getValue();
            if (alarmItem != null) {
                alarmItem.setRepeat(repeatResponse);
            } else {
                alarmItem = new AlarmItem();
                alarmItem.setRepeat(repeatResponse);
            }
            viewModel.getAlarmItemSendMutableLiveData().postValue(alarmItem);
            binding.tvRepeatClickFunction.setText(viewModel.getWeeks(this, repeatResponse));
        } else if (result.getData() != null && result.getResultCode() == BundleConstant.RINGTONES_RESULT_CODE) {
            // Same merge as above for the chosen ringtone number, which then refreshes the
            // ringtone label.
            int ringtonesResponse = result.getData().getIntExtra("ringtones_response_key", 0);
            viewModel.getAlarmItemRingtonesLiveData().postValue(ringtonesResponse);
            var alarmItem = viewModel.getAlarmItemSendMutableLiveData().getValue();
            if (alarmItem != null) {
                alarmItem.setToneType(ringtonesResponse);
            } else {
                alarmItem = new AlarmItem();
                alarmItem.setToneType(ringtonesResponse);
            }
            viewModel.getAlarmItemSendMutableLiveData().postValue(alarmItem);
            updateRingtonesName(alarmItem.getToneType());
        }
    });

    @Override
    protected ActivityAlarmSettingBinding getViewBinding() {
        return ActivityAlarmSettingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        DeviceManager.getInstance().getCurrentProduct();
        initPickerStyle(binding.timePicker);
    }

    @Override
    protected void initData() {
        viewModel = new ViewModelProvider(this).get(AlarmSettingViewModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, so the screen opens in add mode.
            alarmId = intent.getIntExtra("alarm_setting_request_key", 0);
            isAdd = alarmId == 0;

        }
        viewModel.getAlarmItemSendMutableLiveData().observe(this, alarmItem -> {
            if (alarmItem == null) {
                return;
            }
        });
        // A non-null result from delSpecAlarm returns the alarm id to the caller and closes the
        // screen.
        viewModel.delAlarmInfoLiveData().observe(this, alarmInfo -> {
            if (alarmInfo == null) return;
            Intent resultIntent = new Intent();
            resultIntent.putExtra("alarm_setting_response_key", alarmId);
            setResult(BundleConstant.ALARM_SETTING_RESULT_CODE, resultIntent);
            finish();
        });
        viewModel.getAlarmItemRepeatLiveData().observe(this, alarmRepeatItem -> {
            LogUtil.info(TAG, "alarmItemRepeat = " + alarmRepeatItem + "    " + Integer.toBinaryString(alarmRepeatItem));
        });
        // Same for a save: once setSpecAlarm produces a non-null item, the caller gets the alarm
        // id and the screen closes.
        viewModel.getAlarmItemMutableLiveData().observe(this, alarmItem -> {
            if (alarmItem == null) {
                return;
            }
            Intent resultIntent = new Intent();
            resultIntent.putExtra("alarm_setting_response_key", alarmId);
            setResult(BundleConstant.ALARM_SETTING_RESULT_CODE, resultIntent);
            finish();
        });
        // Looks up the alarm whose index equals alarmId. With alarmId 0, a match needs an item
        // with index 0.
        viewModel.getAlarmInfoLiveData().observe(this, alarmInfo -> {
            if (alarmInfo == null || alarmInfo.getAlarmItems() == null) return;
            LogUtil.info("AppLog", "jol----get all alarmInfo:" + alarmInfo);
            AlarmItem alarmItem = null;
            for (var item : alarmInfo.getAlarmItems()) {
                if (item.getIndex() == alarmId) {
                    alarmItem = item;
                    currentAlarmItem = item;
                    break;
                }
            }
            if (alarmItem != null) {
                viewModel.getAlarmItemRepeatLiveData().postValue(alarmItem.getRepeat());
                // A stored tone type of 0 or below is shown as ringtone 1, the first list entry.
                viewModel.getAlarmItemRingtonesLiveData().postValue(alarmItem.getToneType() <= 0 ? 1 : alarmItem.getToneType());
                initUIView(alarmItem);
            }
            // Posted even when null. The save handler then builds a fresh AlarmItem.
            viewModel.getAlarmItemSendMutableLiveData().postValue(alarmItem);
        });
        // On reconnect the current product is requested again; onResume refreshes the connection
        // state.
        viewModel.getConnectionStateLiveData().observe(this, isConnected -> {
            if (isConnected) {
                DeviceManager.getInstance().getCurrentProduct();
            }
        });
        viewModel.getAllAlarm();
        ringtonesViewModel = new ViewModelProvider(this).get(Ringtones2ViewModel.class);
        // The ringtone list and the alarm list load independently, and updateRingtonesName does
        // nothing until the list exists. So the loaded alarm is redrawn when the list arrives,
        // which fills in the ringtone label.
        ringtonesViewModel.getRingtonesDataListLiveData().observe(this, ringtonesItems -> {
            if (currentAlarmItem != null) {
                initUIView(currentAlarmItem);
            }
        });
        ringtonesViewModel.getRingtonesDataList();
    }

    private void initUIView(AlarmItem alarmItem) {
        if (alarmItem != null) {
            LogUtil.info(TAG, "initUIView alarmItem = " + alarmItem);
            binding.timePicker.setDefaultValue(TimeEntity.target(alarmItem.getHour(), alarmItem.getMinute(), alarmItem.getSec()));
            binding.tvRepeatClickFunction.setText(viewModel.getWeeks(this, alarmItem.getRepeat()));
            updateRingtonesName(alarmItem.getToneType());
        }
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
        // post runs after layout, when the picker has a measured height. The background bar gets
        // one third of it, one of the three visible rows set in initPickerStyle: a 600 px picker
        // gives a 200 px bar.
        binding.timePicker.post(() -> {
            int height = binding.timePicker.getHeight();
            height = height / 3;
            LogUtil.info(TAG, "height == " + height);
            // 直接调整子视图的高度
            ViewGroup.LayoutParams params = binding.viewBg.getLayoutParams();
            params.height = height;
            binding.viewBg.setLayoutParams(params);
        });
        // Deletion happens only after the dialog is confirmed. The result returns through
        // delAlarmInfoLiveData.
        binding.ivDelSetting.setOnClickListener(v -> {
            LogUtil.info(TAG, "del alarmId = " + alarmId);
            showTipsDialog(getString(R.string.alarm_clock_setting), new MsgTitleIconDialogFragment.OnDialogClick() {
                @Override
                public void onConfirm() {
                    viewModel.delSpecAlarm(SpecAlarm.valueOf(alarmId));
                }

                @Override
                public void onCancel() {
                }
            });
        });
        binding.slRepeatClick.setOnClickListener(v -> {
            Intent intent = new Intent(this, RepeatActivity.class);
            // Passes the current repeat value under repeat_request_key; the choice comes back
            // through launcher.
            Integer value = viewModel.getAlarmItemRepeatLiveData().getValue();
            intent.putExtra("repeat_request_key", value);
            launcher.launch(intent);
        });
        binding.slRingtonesClick.setOnClickListener(v -> {
            Intent intent = new Intent(this, Ringtones2Activity.class);
            Integer value = viewModel.getAlarmItemRingtonesLiveData().getValue();
            intent.putExtra("ringtones_request_key", value);
            launcher.launch(intent);
        });
        binding.btnAlarmSave.setOnClickListener(v -> {
            LogUtil.info(TAG, "hour = " + binding.timePicker.getSelectedHour() + "    minute = " + binding.timePicker.getSelectedMinute() + "    second = " + binding.timePicker.getSelectedSecond());
            AlarmItem alarmItem = viewModel.getAlarmItemSendMutableLiveData().getValue();
            // A tone type below 1 becomes 1, the first ringtone.
            if (alarmItem != null && alarmItem.getToneType() < 1) {
                alarmItem.setToneType(1);
            }
            // Only new alarms need an index. The lowest of 1 to 5 not yet used is taken: existing
            // indexes 1, 2 and 4 give 3. If all five are used, 1 is reused. With no alarm info
            // loaded, alarmId stays 0.
            if (alarmId == 0) {
                AlarmInfo alarmInfo = viewModel.getAlarmInfoLiveData().getValue();
                if (alarmInfo != null) {
                    List<AlarmItem> alarmItems = alarmInfo.getAlarmItems();
                    if (alarmItems == null || alarmItems.isEmpty()) {
                        alarmId = 1;
                    } else {
                        List<Integer> indexList = alarmItems.stream()
                                .map(AlarmItem::getIndex)
                                .collect(Collectors.toCollection(ArrayList::new));
                        if (!indexList.isEmpty()) {
                            if (!indexList.contains(1)) {
                                alarmId = 1;
                            } else if (!indexList.contains(2)) {
                                alarmId = 2;
                            } else if (!indexList.contains(3)) {
                                alarmId = 3;
                            } else if (!indexList.contains(4)) {
                                alarmId = 4;
                            } else if (!indexList.contains(5)) {
                                alarmId = 5;
                            } else {
                                alarmId = 1;
                            }
                        }
                    }
                }
            }
            if (alarmItem != null) {
                // An item loaded from the device keeps its own index. Only an item without a
                // positive index takes alarmId.
                alarmItem.setIndex(alarmItem.getIndex() <= 0 ? alarmId : alarmItem.getIndex());
                // New alarms are switched on; edited alarms keep their switch state.
                if (isAdd) {
                    alarmItem.setSwitchAlarm(1);
                } else {
                    alarmItem.setSwitchAlarm(alarmItem.getSwitchAlarm());
                }
                int timezoneOffsetMillis = viewModel.getTimeZoneOffsetMillis();
                // The picked time is shifted by the zone offset in minutes minus 480. With a
                // 60-minute offset, offsetDifferent is 60 − 480 = −420, so 07:30 (450) becomes
                // 870, stored as 14:30. Adding 1440 before % 1440 wraps results down to −1440 into
                // 0..1439. With a 600-minute offset, offsetDifferent is 120, so 01:00 gives −60,
                // then 1380, stored as 23:00. The picker's seconds are not copied.
                int offsetDifferent = timezoneOffsetMillis / (1000 * 60) - 480;
                int pickedHour = binding.timePicker.getSelectedHour();
                int pickedMinute = binding.timePicker.getSelectedMinute();
                long inputMinutes = (pickedHour * 60L + pickedMinute) - offsetDifferent;
                long adjustedMinutes = (inputMinutes + 1440) % 1440;
                int hour = (int) (adjustedMinutes / 60);
                int minute = (int) (adjustedMinutes % 60);
                alarmItem.setHour(hour);
                alarmItem.setMinute(minute);
                alarmItem.setToneType(alarmItem.getToneType() <= 0 ? 1 : alarmItem.getToneType());
                alarmItem.setRepeat(alarmItem.getRepeat() == 0 ? 0 : alarmItem.getRepeat());
            } else {
                // No working item existed, so a new one is built using the same index rule and
                // time shift as above.
                alarmItem = new AlarmItem();
                alarmItem.setIndex(alarmItem.getIndex() <= 0 ? alarmId : alarmItem.getIndex());
                alarmItem.setSwitchAlarm(alarmItem.getSwitchAlarm() == 0 ? 1 : 0);
                int timezoneOffsetMillis = viewModel.getTimeZoneOffsetMillis();
                int offsetDifferent = timezoneOffsetMillis / (1000 * 60) - 480;
                int pickedHour = binding.timePicker.getSelectedHour();
                int pickedMinute = binding.timePicker.getSelectedMinute();
                long inputMinutes = (pickedHour * 60L + pickedMinute) - offsetDifferent;
                long adjustedMinutes = (inputMinutes + 1440) % 1440;
                int hour = (int) (adjustedMinutes / 60);
                int minute = (int) (adjustedMinutes % 60);
                alarmItem.setHour(hour);
                alarmItem.setMinute(minute);
                alarmItem.setToneType(alarmItem.getToneType() <= 0 ? 1 : alarmItem.getToneType());
                alarmItem.setRepeat(alarmItem.getRepeat() == 0 ? 0 : alarmItem.getRepeat());
            }
            // setValue stores this same object, so the switch change below also reaches the stored
            // item. setSpecAlarm then sends it, and its result arrives through
            // getAlarmItemMutableLiveData.
            viewModel.getAlarmItemSendMutableLiveData().setValue(alarmItem);
            // Whatever switch state was chosen above, the item is sent switched on.
            alarmItem.setSwitchAlarm(1);
            LogUtil.info(TAG, "alarmItem222 = " + alarmItem);
            viewModel.setSpecAlarm(alarmItem);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the connection state each time the screen returns to the front, which feeds
        // the observer set in initData.
        viewModel.getConnectionState();
    }

    /**
     * ringtoneNumber is a 1-based position in the ringtone list: 1 selects the first entry. A
     * value of 0 or below, a value past the end, or an empty or unloaded list leaves the label
     * unchanged.
     */
    private void updateRingtonesName(int ringtoneNumber) {
        List<RingtonesData> ringtonesValue = ringtonesViewModel.getRingtonesDataListLiveData().getValue();
        if (ringtonesValue == null || ringtonesValue.isEmpty()) {
            return;
        }
        int i = 0;
        for (var item : ringtonesValue) {
            i++;
            if (i == ringtoneNumber) {
                binding.tvRingtonesClickFunction.setText(item.getName());
                break;
            }
        }
    }

    /**
     * Sets up the wheel's AM/PM and unit labels, its range, and a cyclic three-row look with bold
     * selected text. The hour and minute label views are emptied and unpadded. Selection changes
     * are only logged; the save button reads the wheel directly.
     */
    private void initPickerStyle(MyTimeWheelLayout timeWheelLayout) {
        timeWheelLayout.setMinuteAMAndPMString(getString(R.string.time_wheel_am), getString(R.string.time_wheel_pm));
        timeWheelLayout.setTimeLabel(getString(R.string.hour), getString(R.string.minute), getString(R.string.second));
        setRange(timeWheelLayout);
        timeWheelLayout.setDefaultValue(new TimeEntity());

        timeWheelLayout.getHourLabelView().setPadding(0, 0, 0, 0);
        timeWheelLayout.getMinuteLabelView().setPadding(0, 0, 0, 0);
        timeWheelLayout.getHourLabelView().setText("");
        timeWheelLayout.getMinuteLabelView().setText("");

        timeWheelLayout.setIndicatorEnabled(true);
        timeWheelLayout.setCurtainEnabled(false);
        timeWheelLayout.setAtmosphericEnabled(false);
        timeWheelLayout.setCurtainColor(getColor(R.color.transparent));
        timeWheelLayout.setCurtainRadius(DisplayUtil.dpToPx(this, 6.0F));
        timeWheelLayout.setCurtainCorner(1);
        timeWheelLayout.setVisibleItemCount(3);
        timeWheelLayout.setSelectedTextBold(true);
        timeWheelLayout.setSelectedTextColor(getColor(R.color.text_color3));
        timeWheelLayout.setTextColor(getColor(R.color.hint_text_color));
        timeWheelLayout.setSelectedTextSize(DisplayUtil.spToPx(this, 16.0F));
        timeWheelLayout.setTextSize(DisplayUtil.spToPx(this, 16.0F));

        timeWheelLayout.setCyclicEnabled(true);
        timeWheelLayout.setOnTimeSelectedListener(new OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute, int second) {
                LogUtil.info(TAG, "hour = " + hour);
                LogUtil.info(TAG, "minute = " + minute);
                LogUtil.info(TAG, "second = " + second);
            }
        });
    }

    private void setRange(MyTimeWheelLayout timeWheelLayout) {
        // The wheel offers 00:01 to 23:59, so 00:00 cannot be picked.
        TimeEntity start = TimeEntity.target(0, 1, 0);
        TimeEntity end = TimeEntity.target(23, 59, 0);
        timeWheelLayout.setRange(start, end);
    }


    private void showTipsDialog(String msg, MsgTitleIconDialogFragment.OnDialogClick clickListener) {
        // Showing is skipped when the dialog is already added or the base class marks the activity
        // as not visible. This avoids adding the same fragment twice.
        if (!msgDialogFragment.isAdded() && this.isVisible) {
            msgDialogFragment.setTitle(getString(R.string.alarm_clock_delete));
            msgDialogFragment.setMsg(msg);
            msgDialogFragment.setOnDialogClick(clickListener);
            msgDialogFragment.setShowCancel(true);
            msgDialogFragment.show(getSupportFragmentManager(), TAG);
        }
    }
}
