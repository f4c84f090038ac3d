/*
 * Shows a bottom sheet that lists the user's alarms and opens AlarmSettingActivity to add or edit
 * one. onCreateDialog inflates the binding and runs initData, initView and initListener in that
 * order: initData subscribes to the shared AlarmSettingViewModel and asks it to load alarms, and
 * each emitted alarm list is filtered, sorted and submitted to alarmListAdapter. A result from
 * AlarmSettingActivity makes the view model reload, which pushes a fresh list through the same
 * observer. Toggling an alarm's switch shifts its time and sends it back through the view model.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.BundleConstant;
import com.tellerix.audio.data.AlarmItem;
import com.tellerix.audio.databinding.DialogSleepTimeBinding;
import com.tellerix.audio.ui.AlarmSettingActivity;
import com.tellerix.audio.ui.adapter.AlarmListAdapter;
import com.tellerix.audio.util.NextAlarmUtil;
import com.tellerix.audio.viewmodel.AlarmSettingViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selviro.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class SleepTimeDialogFragment extends BottomSheetDialogFragment {
    protected final String TAG = getClass().getSimpleName();
    private AlarmSettingViewModel viewModel;
    private ActivityResultLauncher<Intent> launcher;
    private OnDialogClick onDialogClick;
    private String sleepTimeText;
    private String sleepTimeDayText;
    private String sleepTimeAlarmText;
    private String sleepTimeAlarmWeekText;
    private final AlarmListAdapter alarmListAdapter = new AlarmListAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be registered in onCreate, before the fragment is started, or
        // registerForActivityResult throws. Results with no data or another result code are
        // ignored.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getData() != null) {
                if (result.getResultCode() == BundleConstant.ALARM_SETTING_RESULT_CODE) {
                    // The returned id is only logged; the list is reloaded whole rather than
                    // patched for that one alarm.
                    int alarmId = result.getData().getIntExtra("alarm_setting_response_key", 0);
                    LogUtil.info(TAG, "jol----ActivityResult alarmId:" + alarmId);
                    viewModel.getAllAlarm();
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // The binding is created here, not in onCreateView, because the layout is the
        // AlertDialog's content view; onCreateView only delegates.
        DialogSleepTimeBinding binding = DialogSleepTimeBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());
        initData(binding);
        initView(binding);
        initListener(binding);
        final AlertDialog dialog = builder.create();
        // Only the close button, through initListener, dismisses the sheet from the UI; a tap
        // outside does nothing.
        dialog.setCanceledOnTouchOutside(false);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.4f);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            // Window attributes are set in onStart, once the dialog window exists, so the sheet
            // sits at the screen bottom at full width with height fitting its content.
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }

    private void initData(DialogSleepTimeBinding binding) {
        // Shows a count of 0 until the first alarm list arrives.
        binding.tvSleepTimeAlarm.setText(getString(R.string.sleep_time_alarm, String.valueOf(0)));
        // Scoped to the activity, so this dialog shares the view model instance with the activity
        // and any other fragment that asks it for one.
        viewModel = new ViewModelProvider(requireActivity()).get(AlarmSettingViewModel.class);
        viewModel.getAlarmInfoLiveData().observe(this, alarmInfo -> {
            if (alarmInfo == null || alarmInfo.getAlarmItems() == null) {
                return;
            }
            LogUtil.info("AppLog", "jol----alarmInfo:" + alarmInfo);
            List<AlarmItem> alarmItems = alarmInfo.getAlarmItems();
            if (alarmItems == null) {
                return;
            }
            // Entries whose index is 0 are dropped; only the remaining ones are counted, listed
            // and compared with the limit of five.
            List<AlarmItem> result = alarmItems.stream()
                    .filter(alarmItem -> alarmItem.getIndex() != 0)
                    .collect(Collectors.toCollection(ArrayList::new));

            String sleep_time_alarm = getString(R.string.sleep_time_alarm, String.valueOf(result.size()));
            binding.tvSleepTimeAlarm.setText(sleep_time_alarm);

            List<AlarmItem> items = new ArrayList<>();
            if (!result.isEmpty()) {
                for (final AlarmItem alarmItem : result) {
                    // For an alarm whose repeat weeks convert to an empty array, the enable flag
                    // is set from isExpiredAlarmTime on its hour, minute and second; alarms that
                    // repeat keep their flag.
                    if (NextAlarmUtil.convert(viewModel.getWeeks(alarmItem.getRepeat())).length == 0) {
                        alarmItem.setEnable(NextAlarmUtil.isExpiredAlarmTime(
                                alarmItem.getHour(),
                                alarmItem.getMinute(),
                                alarmItem.getSec()));
                    }
                    // Each item is wrapped in a new AlarmItem, so the adapter gets fresh instances
                    // instead of the objects held in the live data.
                    items.add(new AlarmItem(alarmItem));
                }
            }
            // Sorted by time of day: 07:05:00 comes before 07:30:00, which comes before 22:00:00.
            items.sort(Comparator.comparingInt(AlarmItem::getHour)
                    .thenComparingInt(AlarmItem::getMinute)
                    .thenComparingInt(AlarmItem::getSec));
            alarmListAdapter.submitList(items);
            // With five listed alarms the add row is hidden; the click handler also refuses to
            // open the editor at five.
            if (result.size() == 5) {
                binding.slSleepAlarmAdd.setVisibility(View.GONE);
            } else {
                binding.slSleepAlarmAdd.setVisibility(View.VISIBLE);
            }
        });
        // The first load is requested only after the observer is in place. Its result arrives once
        // the fragment is started.
        viewModel.getAllAlarm();
    }

    private void initView(DialogSleepTimeBinding binding) {
        binding.rvAlarm.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        binding.rvAlarm.setAdapter(alarmListAdapter);
        binding.rvAlarm.setItemAnimator(null);
    }

    private void initListener(DialogSleepTimeBinding binding) {
        binding.ivCloseBottomSheet.setOnClickListener(v -> {
            // The sheet is dismissed even when no callback is set.
            dismiss();
            if (onDialogClick == null) {
                return;
            }
            onDialogClick.onCancel();
        });
        binding.slSleepAlarmAdd.setOnClickListener(v -> {
            if (onDialogClick != null) {
                // Nothing happens without a callback, so the host must call setOnDialogClick
                // before the add row works.
                if (alarmListAdapter.getItemCount() < 5) {
                    onDialogClick.onAddAlarmClick();
                    Intent intent = new Intent(requireContext(), AlarmSettingActivity.class);
                    // Request key 0 asks the editor for a new alarm; item clicks pass the alarm's
                    // index instead.
                    intent.putExtra("alarm_setting_request_key", 0);
                    launcher.launch(intent);
                }
            }
        });
        alarmListAdapter.setOnAlarmItemClickListener(alarmItem -> {
            if (onDialogClick != null) {
                onDialogClick.onItemAlarmClick(alarmItem.getIndex());
            }
            Intent intent = new Intent(requireContext(), AlarmSettingActivity.class);
            intent.putExtra("alarm_setting_request_key", alarmItem.getIndex());
            launcher.launch(intent);
        });
        alarmListAdapter.setOnAlarmItemSwitchClickListener((alarmItem, isChecked) -> {
            LogUtil.info(TAG, "jol----alarmItem:" + alarmItem + "isChecked:" + isChecked);
            // The adapter's own item is changed in place, both the switch flag and, below, its
            // hour and minute.
            alarmItem.setSwitchAlarm(isChecked ? 1 : 0);
            LogUtil.info(TAG, "jol----alarmItem:" + alarmItem + "isChecked:" + isChecked);

            // Shift the alarm time from the local time zone to UTC+8
            int utcOffset = viewModel.getTimeZoneOffsetMillis() / 60000 - 480;
            // utcOffset is in minutes: with the device at UTC+0, getTimeZoneOffsetMillis gives 0,
            // so utcOffset is 0/60000 - 480 = -480.
            int totalMinutes = alarmItem.getHour() * 60 + alarmItem.getMinute();
            // Adding 1440 keeps the left side of % non-negative over the whole offset range. At
            // UTC+0, 23:30 gives (1410 + 480 + 1440) % 1440 = 450, which is 07:30. At UTC+9, where
            // utcOffset is 60, 00:30 gives (30 - 60 + 1440) % 1440 = 1410, which is 23:30.
            totalMinutes = (totalMinutes - utcOffset + 1440) % 1440;
            alarmItem.setHour(totalMinutes / 60);
            alarmItem.setMinute(totalMinutes % 60);
            LogUtil.info(TAG, "jol----alarmItem:" + alarmItem + "isChecked:" + isChecked);
            viewModel.setSpecAlarm(alarmItem);
        });
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public interface OnDialogClick {
        void onCancel();

        void onAddAlarmClick();

        void onItemAlarmClick(int alarmId);

        void onSwitchSleepTimeAlarmClick(boolean isChecked);

        void onSwitchSleepTimeClick(boolean isChecked);
    }

    public void setSleepTimeText(String sleepTimeText) {
        this.sleepTimeText = sleepTimeText;
    }

    public void setSleepTimeDayText(String sleepTimeDayText) {
        this.sleepTimeDayText = sleepTimeDayText;
    }

    public void setSleepTimeAlarmText(String sleepTimeAlarmText) {
        this.sleepTimeAlarmText = sleepTimeAlarmText;
    }

    public void setSleepTimeAlarmWeekText(String sleepTimeAlarmWeekText) {
        this.sleepTimeAlarmWeekText = sleepTimeAlarmWeekText;
    }
}
