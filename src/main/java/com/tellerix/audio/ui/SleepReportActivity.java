/*
 * Shows the sleep report for the day picked in an embedded calendar. The picked date goes as a
 * yyyy-MM-dd string to SleepReportInfoViewModel. Its record list selects the first record, or a
 * clicked one, and asks for that record's detection items. The item list then fans out to methods
 * that fill the score arc, the duration and stage texts, the wake and turn counts, the posture pie
 * chart and the timeline bar chart. Each method branches on chip type: QXW items use the Qxw enums
 * and count as one minute, others use SleepStateMode and SleepPostureMode and count as two. The
 * currentSleepRecord field is shared by the list observer, the record click listener and the
 * schedule text, and a lost device connection closes the screen.
 */
package com.tellerix.audio.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.SleepChipType;
import com.tellerix.audio.constant.protocol.SleepPostureMode;
import com.tellerix.audio.constant.protocol.SleepStateMode;
import com.tellerix.audio.data.SleepDetectionItem;
import com.tellerix.audio.data.SleepMonitorRecord;
import com.tellerix.audio.data.SleepStageData;
import com.tellerix.audio.databinding.ActivitySleepReportBinding;
import com.tellerix.audio.ui.adapter.SleepRecordListAdapter;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.ui.dialog.CalendarDialogFragment;
import com.tellerix.audio.util.TimeAxisValueFormatter;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.tellerix.audio.viewmodel.SleepReportInfoViewModel;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.rich.library.WeekMonthInfo;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepPostureQxwMode;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepStateQxwMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every view used below is reached through the inherited binding field, typed as
 * ActivitySleepReportBinding.
 */
public class SleepReportActivity extends BaseActivity<ActivitySleepReportBinding> {


    /**
     * Supplies the record list, the detection items, the total sleep time, the monitor start and
     * end times and the quality score; it is created in initData and is null until then.
     */
    private SleepReportInfoViewModel viewModel;
    /**
     * Only its connection-status LiveData is used, to close the screen when the device
     * disconnects.
     */
    private DeviceSleepViewModel deviceViewModel;
    /**
     * Holds the day's records; it is created in initView and initListener registers its click
     * listener on it, so it must exist by then.
     */
    private SleepRecordListAdapter adapter;
    /**
     * Holds the record whose detection items are shown: the first record when a non-empty list
     * arrives, or the clicked record. updateSleepTimeAndSchedule prefers its start and end times,
     * and an empty list leaves the previous value in place.
     */
    private SleepMonitorRecord currentSleepRecord;

    /**
     * Created once with the activity and reused for every show; showCalendarDialog checks isAdded
     * so the same instance is not shown twice.
     */
    private final CalendarDialogFragment calendarDialogFragment = new CalendarDialogFragment();

    /**
     * Inflates the layout binding whose views every other method of the activity uses.
     */
    @Override
    protected ActivitySleepReportBinding getViewBinding() {
        return ActivitySleepReportBinding.inflate(getLayoutInflater());
    }

    /**
     * Sets up views only and loads no data. The score arc is configured twice, first by
     * initCircleProgressView and then by setupPreciseFourPartChart, so wherever both touch the
     * same chart setting, the second call's value is what the user sees.
     */
    @Override
    protected void initView() {
        binding.calendarView.setSelectSingleMode();
        // The calendar library's month is 1-based, which is what getMonthStr expects.
        int now = binding.calendarView.getSelectedCalendar().getMonth();
        String monthStr = getMonthStr(now);
        // The header shows the month name of the selected day; the month-change listener keeps it
        // current while the user pages through months.
        binding.tvTitle.setText(monthStr);

        adapter = new SleepRecordListAdapter();
        binding.rvSleepRecords.setAdapter(adapter);

        // Must run before setupPreciseFourPartChart so the half-arc settings made there override
        // the full-circle defaults set here.
        initCircleProgressView();

        // Builds the 430-slice arc data that updatePreciseFourPartColors later recolours.
        setupPreciseFourPartChart();
        // Posting defers the reset until the chart view is laid out; a progress of 0 paints every
        // slice grey and writes the no-score text into tvScore.
        binding.circularProgressView.post(() -> {
            updatePreciseFourPartProgress(0f);
        });

        // Draws the bar chart from generated sample stages until real detection items arrive.
        initTimeLineProgressBar();

        // Fills the posture pie chart with fixed placeholder shares until real data arrives.
        initPieChartPosture();

    }

    /**
     * Creates both view models, wires their LiveData to the views and starts the first load for
     * the calendar's current selection.
     */
    @Override
    protected void initData() {

        deviceViewModel = new ViewModelProvider(this).get(DeviceSleepViewModel.class);

        // Only a false status closes the screen; a true status does nothing.
        deviceViewModel.getConnectStatusLiveData().observe(this, isConnect -> {
            if (!isConnect) {
                // 设备已断开连接，退出Activity
                finish();
            }
        });
        // Read before any listener is attached, so this is the calendar's initial selection.
        String dateStr = getDateStringByCalendar();
        viewModel = new ViewModelProvider(this).get(SleepReportInfoViewModel.class);
        // A non-empty list switches to the data layout, then highlights and loads the first
        // record. A null or empty list shows the no-data layout and leaves the detail views and
        // currentSleepRecord as they were.
        viewModel.getSleepRecordListLiveData().observe(this, sleepRecordList -> {
            if (sleepRecordList != null && !sleepRecordList.isEmpty()) {
                // 显示睡眠记录
                binding.llNoData.setVisibility(View.GONE);
                binding.llHaveData.setVisibility(View.VISIBLE);
                // Must be set before the detail request below, because updateSleepTimeAndSchedule
                // reads it when the items arrive.
                currentSleepRecord = sleepRecordList.get(0);
                adapter.setSleepRecords(sleepRecordList);
                adapter.setSelectedPosition(0);

                // 获取细节数据，更新UI
                viewModel.getSleepDetectionItemList(currentSleepRecord.getId());
            } else {
                // 显示无数据视图
                binding.llNoData.setVisibility(View.VISIBLE);
                binding.llHaveData.setVisibility(View.GONE);
            }
        });

        // Receives the items for whichever record was requested last, from the list observer or
        // from the click listener, and redraws every detail view from them.
        viewModel.getSleepDetectionItemListLiveData().observe(this, sleepDetectionItemList -> {
            // Calls size() on the delivered list before anything else, so this observer expects a
            // non-null list. An empty list still reaches the reset branch of
            // updateSleepDetectionDataUI.
            LogUtil.info(TAG, "获取睡眠检测数据成功，数量: " + sleepDetectionItemList.size());

            // 更新UI显示
            updateSleepDetectionDataUI(sleepDetectionItemList);
        });

        // Starts the chain: the record list first, then the first record's detection items.
        viewModel.getSleepRecordList(dateStr);

    }

    /**
     * Connects the back button, the header, the calendar and the record list to the loading chain
     * set up in initData.
     */
    @Override
    protected void initListener() {

        binding.ivBack.setOnClickListener(view -> finish());

        // Tapping the month header opens the dialog calendar instead of the inline one.
        binding.tvTitle.setOnClickListener(view -> {
            showCalendarDialog();
        });

        binding.calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            // Builds the date from the view's selected calendar, not from the calendar argument.
            // It then reloads that day's records, which in turn reloads the first record's
            // details.
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // 获取选中的日期, 格式为yyyy-MM-dd
                String dateStr = getDateStringByCalendar();
                // 获取睡眠记录
                viewModel.getSleepRecordList(dateStr);
            }
        });

        // Paging months only changes the header; records load only when a day is selected.
        binding.calendarView.setOnMonthChangeListener((year, month) -> {
            String monthStr = getMonthStr(month);
            binding.tvTitle.setText(monthStr);

        });

        // 设置睡眠记录点击监听器
        adapter.setOnSleepRecordClickListener(record -> {
            // Set before the request so the schedule text built when the items arrive uses the
            // clicked record's start and end times. The adapter's selected position is not changed
            // here.
            currentSleepRecord = record;
            // 更新UI显示
            viewModel.getSleepDetectionItemList(record.getId());
        });

    }

    /**
     * Maps a 1-based month to its localized name; for example, 3 selects index 2, the march
     * string. A month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
     */
    private String getMonthStr(int month) {
        int[] monthResId = new int[]{
                R.string.january,
                R.string.february,
                R.string.march,
                R.string.april,
                R.string.may,
                R.string.june,
                R.string.july,
                R.string.august,
                R.string.september,
                R.string.october,
                R.string.november,
                R.string.december
        };
        return getString(monthResId[month - 1]);

    }


    /**
     * Formats the selected day as yyyy-MM-dd for the view model and pads single digits with a
     * zero. Month 3 and day 7 give "-03-07", while month 10 stays "10". The year is not padded.
     */
    private String getDateStringByCalendar() {
        Calendar calendar = binding.calendarView.getSelectedCalendar();
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        return year + "-" +
                (month > 9 ? month : ("0" + month)) + "-" +
                (day > 9 ? day : ("0" + day));
    }

    /**
     * Single entry point for redrawing every detail view from one record's detection items. An
     * empty list falls back to QXW as chip type and lets each update method reset its own views;
     * otherwise the first item's chip type is applied to the whole list.
     */
    private void updateSleepDetectionDataUI(List<SleepDetectionItem> sleepDetectionItemList) {
        // Null or empty input resets the views to their empty state.
        if (sleepDetectionItemList == null || sleepDetectionItemList.isEmpty()) {
            // Resets the arc to grey and the score text to the no-score string before the per-view
            // resets.
            updatePreciseFourPartProgress(0f);
            int emptyChipType = SleepChipType.QXW.getValue();
            // Each helper has its own null-or-empty guard, so passing the possibly null list here
            // produces their zero and placeholder texts.
            updateSleepTimeAndSchedule(sleepDetectionItemList, emptyChipType);
            updateSleepStagePercentages(sleepDetectionItemList, emptyChipType);
            updateSleepStageDetailsUI(sleepDetectionItemList, emptyChipType);
            updateSleepSummaryUI(sleepDetectionItemList, emptyChipType);
            updateTurnCountAndFrequencyUI(sleepDetectionItemList, emptyChipType);
            updateSleepPostureInfo(sleepDetectionItemList, emptyChipType);
            updateBarChartData(sleepDetectionItemList, emptyChipType);
            return;
        }
        // 计算并更新睡眠质量评分
        viewModel.calculateSleepQualityScore(sleepDetectionItemList, score -> {
            LogUtil.info(TAG, "睡眠质量分数: " + score);
            updatePreciseFourPartProgress(score);
        });
        // Every item is read with the first item's chip type, so one list is always interpreted as
        // a single chip type.
        int chipType = sleepDetectionItemList.get(0).getChipType();
        // 更新睡眠时间UI
        updateSleepTimeAndSchedule(sleepDetectionItemList, chipType);
        // 更新睡眠状态占比UI
        updateSleepStagePercentages(sleepDetectionItemList, chipType);
        // 更新睡眠状态细节UI
        updateSleepStageDetailsUI(sleepDetectionItemList, chipType);
        // 更新睡眠时长统计UI
        updateSleepSummaryUI(sleepDetectionItemList, chipType);
        // 更新翻身次数和翻身频率UI
        updateTurnCountAndFrequencyUI(sleepDetectionItemList, chipType);
        // 更新睡眠姿势UI
        updateSleepPostureInfo(sleepDetectionItemList, chipType);
        // 更新进度条UI
        updateBarChartData(sleepDetectionItemList, chipType);
    }


    /**
     * 更新睡眠时长和睡眠计划时间UI
     *
     * @param sleepDetectionItems 睡眠检测数据列表
     */
    private void updateSleepTimeAndSchedule(List<SleepDetectionItem> sleepDetectionItems, int chipType) {
        // Empty input shows zero hours and zero minutes and a dashed time range.
        if (sleepDetectionItems == null || sleepDetectionItems.isEmpty()) {
            binding.tvSleepReportContent.setText(getString(R.string.sleep_hour_minutes, "0", "0"));
            binding.tvSleepReportDate.setText("--:-- - --:--");
            return;
        }

        // 计算睡眠总时长（分钟）
        int totalSleepMinutes = 0;
        // The total comes from the view model for this chip type; updateTurnCountAndFrequencyUI
        // divides by the same value.
        totalSleepMinutes = viewModel.calculateTotalSleepTime(sleepDetectionItems, chipType);
        // 更新睡眠时长显示
        updateSleepDurationText(totalSleepMinutes);

        // 获取睡眠计划的起始时间和结束时间
        long startTime = 0L;
        long endTime = 0L;

        // A selected record's own start and end times take precedence. The times derived from
        // items are used only when no record has been selected since the activity started.
        if (currentSleepRecord != null) {
            // 如果已有选中的睡眠记录，使用记录中的时间
            startTime = currentSleepRecord.getStartTime();
            endTime = currentSleepRecord.getEndTime();
        } else {
            // 否则从检测数据中提取时间
            startTime = viewModel.getSleepMonitorStartTime(sleepDetectionItems);
            endTime = viewModel.getSleepMonitorEndTime(sleepDetectionItems);
        }


        // 更新睡眠计划时间显示
        updateSleepScheduleText(startTime, endTime);
    }

    /**
     * 更新睡眠时长文本
     */
    private void updateSleepDurationText(int totalSleepMinutes) {
        // Splits minutes into whole hours and remainder; 135 minutes gives 2 and 15.
        String durationText = getString(
                R.string.sleep_hour_minutes,
                totalSleepMinutes / 60,
                totalSleepMinutes % 60
        );
        binding.tvSleepReportContent.setText(durationText);
    }

    /**
     * 更新睡眠计划时间文本
     */
    private void updateSleepScheduleText(long startTime, long endTime) {
        com.selviro.ai.util.LogUtil.info(TAG, "updateSleepScheduleText: " + startTime + " - " + endTime);
        // Times are epoch milliseconds, formatted as 24-hour HH:mm in the default time zone. A
        // time of zero or below shows as --:--, so an unset end gives text such as "23:10 -
        // --:--".
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String startTimeStr = startTime > 0 ? dateFormat.format(new Date(startTime)) : "--:--";
        String endTimeStr = endTime > 0 ? dateFormat.format(new Date(endTime)) : "--:--";
        String scheduleText = String.format("%s - %s", startTimeStr, endTimeStr);
        binding.tvSleepReportDate.setText(scheduleText);
    }


    /**
     * 更新睡眠状态占比UI
     *
     * @param sleepDetectionItems 睡眠检测数据列表
     */
    private void updateSleepStagePercentages(List<SleepDetectionItem> sleepDetectionItems, int chipType) {
        // Computes the percentages for the three status badges. QXW items count once each, with
        // eye-movement sleep added to light sleep. Other chips count each item twice, with AWAKE1
        // added to awake. Doubling both the bucket and the total leaves the ratios unchanged.
        if (sleepDetectionItems == null || sleepDetectionItems.isEmpty()) {
            updateSleepStageUI(0, 0, 0);
            return;
        }

        int totalMinutes = 0;
        int awakeMinutes = 0;
        int lightSleepMinutes = 0;
        int deepSleepMinutes = 0;

        if (chipType == SleepChipType.QXW.getValue()) {
            // QXW设备 - 每个数据点计1
            for (SleepDetectionItem item : sleepDetectionItems) {
                SleepStateQxwMode stateMode = item.getSleepStateQxwMode();
                if (stateMode == SleepStateQxwMode.AWAKE) {
                    awakeMinutes++;
                } else if (stateMode == SleepStateQxwMode.LIGHT_SLEEP) {
                    lightSleepMinutes++;
                } else if (stateMode == SleepStateQxwMode.DEEP_SLEEP) {
                    deepSleepMinutes++;
                } else if (stateMode == SleepStateQxwMode.EYE_MOVEMENT_SLEEP) {
                    lightSleepMinutes++;
                }
                // Items whose state matches no branch still add to the total, so before the
                // correction below the three buckets can cover less than 100 percent.
                totalMinutes++;
            }
        } else {
            // 其他设备 - 每个数据点计2
            for (SleepDetectionItem item : sleepDetectionItems) {
                SleepStateMode stateMode = item.getSleepStateMode();
                if (stateMode == SleepStateMode.AWAKE || stateMode == SleepStateMode.AWAKE1) {
                    // Two increments per item mirror the two minutes each non-QXW item stands for.
                    awakeMinutes++;
                    awakeMinutes++;
                } else if (stateMode == SleepStateMode.LIGHT_SLEEP) {
                    lightSleepMinutes++;
                    lightSleepMinutes++;
                } else if (stateMode == SleepStateMode.DEEP_SLEEP) {
                    deepSleepMinutes++;
                    deepSleepMinutes++;
                }
                totalMinutes++;
                totalMinutes++;
            }
        }

        // 确保总数大于0
        if (totalMinutes <= 0) {
            updateSleepStageUI(0, 0, 0);
            return;
        }

        LogUtil.info(TAG, "updateSleepStagePercentages: " + awakeMinutes + " - " + lightSleepMinutes + " - " + deepSleepMinutes + " - " + totalMinutes);

        // 精确计算各状态占比（四舍五入到最近的整数）
        int awakePercentage = Math.round((float) awakeMinutes / totalMinutes * 100);
        int lightSleepPercentage = Math.round((float) lightSleepMinutes / totalMinutes * 100);
        int deepSleepPercentage = Math.round((float) deepSleepMinutes / totalMinutes * 100);

        // 处理百分比总和不等于100%的情况
        int totalPercentage = awakePercentage + lightSleepPercentage + deepSleepPercentage;
        // The whole gap goes to the largest share, with ties going to awake, then light, then
        // deep; in the example above awake becomes 34. If 2 of 10 items have an unlisted state,
        // the shares sum to 80 and the largest gains 20. A sum above 100 lowers the largest share.
        if (totalPercentage != 100) {
            // 找出比例最大的那个数值进行调整
            if (awakePercentage >= lightSleepPercentage && awakePercentage >= deepSleepPercentage) {
                awakePercentage += (100 - totalPercentage);
            } else if (lightSleepPercentage >= deepSleepPercentage) {
                lightSleepPercentage += (100 - totalPercentage);
            } else {
                deepSleepPercentage += (100 - totalPercentage);
            }
        }

        // 更新UI显示
        updateSleepStageUI(awakePercentage, lightSleepPercentage, deepSleepPercentage);
    }

    /**
     * 更新睡眠阶段UI
     */
    private void updateSleepStageUI(int awakePercentage, int lightSleepPercentage, int deepSleepPercentage) {
        // Each percentage is shown together with its level word from getLevelText.
        binding.tvSleepStatusAwakePercent.setText(awakePercentage + "%");
        binding.tvSleepStatusAwakeLevel.setText(getLevelText(awakePercentage));
        binding.tvSleepStatusLightPercent.setText(lightSleepPercentage + "%");
        binding.tvSleepStatusLightLevel.setText(getLevelText(lightSleepPercentage));
        binding.tvSleepStatusDeepPercent.setText(deepSleepPercentage + "%");
        binding.tvSleepStatusDeepLevel.setText(getLevelText(deepSleepPercentage));
    }

    /**
     * 根据百分比获取等级文本
     */
    private String getLevelText(float percentage) {
        if (percentage >= 50) {
            return getString(R.string.sleep_level_high);
        } else if (percentage >= 30) {
            return getString(R.string.sleep_level_medium);
        } else if (percentage >= 15) {
            return getString(R.string.sleep_level_low);
        } else if (percentage >= 5) {
            return getString(R.string.sleep_level_very_low);
        } else {
            return getString(R.string.sleep_level_extremely_low);
        }
    }

    /**
     * 更新睡眠阶段详情UI
     *
     * @param sleepDetectionItems 睡眠检测数据列表
     */
    private void updateSleepStageDetailsUI(List<SleepDetectionItem> sleepDetectionItems, int chipType) {
        // Shows the same stage split as the badges, with durations added. It repeats the counting
        // and the largest-share correction of updateSleepStagePercentages, so for the same list
        // both show the same percentages.
        if (sleepDetectionItems == null || sleepDetectionItems.isEmpty()) {
            binding.tvSleepStagesInfoTimeDeep.setText(getString(R.string.sleep_hour_minutes, 0, 0));
            binding.tvSleepStagesInfoPercentDeep.setText("0%");
            binding.tvSleepStagesInfoTimeLight.setText(getString(R.string.sleep_hour_minutes, 0, 0));
            binding.tvSleepStagesInfoPercentLight.setText("0%");
            binding.tvSleepStagesInfoTimeAwake.setText(getString(R.string.sleep_hour_minutes, 0, 0));
            binding.tvSleepStagesInfoPercentAwake.setText("0%");
            return;
        }

        sleepDetectionItems.get(0).getTimestamp();

        // 计算各个睡眠阶段的总时间（分钟）
        int deepSleepMinutes = 0;
        int lightSleepMinutes = 0;
        int awakeMinutes = 0;
        int totalMinutes = 0;

        if (chipType == SleepChipType.QXW.getValue()) {
            // QXW设备 - 每个数据点计1
            for (SleepDetectionItem item : sleepDetectionItems) {
                SleepStateQxwMode stateMode = item.getSleepStateQxwMode();
                if (stateMode == SleepStateQxwMode.AWAKE) {
                    awakeMinutes++;
                } else if (stateMode == SleepStateQxwMode.LIGHT_SLEEP) {
                    lightSleepMinutes++;
                } else if (stateMode == SleepStateQxwMode.DEEP_SLEEP) {
                    deepSleepMinutes++;
                } else if (stateMode == SleepStateQxwMode.EYE_MOVEMENT_SLEEP) {
                    lightSleepMinutes++; // 眼动睡眠归为浅睡
                }
                totalMinutes++;
            }
        } else {
            // 其他设备 - 每个数据点计2
            for (SleepDetectionItem item : sleepDetectionItems) {
                SleepStateMode stateMode = item.getSleepStateMode();
                if (stateMode == SleepStateMode.AWAKE || stateMode == SleepStateMode.AWAKE1) {
                    // These values are minutes, two per non-QXW item, and the time texts below use
                    // them directly.
                    awakeMinutes += 2;
                } else if (stateMode == SleepStateMode.LIGHT_SLEEP) {
                    lightSleepMinutes += 2;
                } else if (stateMode == SleepStateMode.DEEP_SLEEP) {
                    deepSleepMinutes += 2;
                }
                totalMinutes += 2;
            }
        }

        // 确保总数大于0
        if (totalMinutes <= 0) {
            binding.tvSleepStagesInfoTimeDeep.setText(getString(R.string.sleep_hour_minutes, 0, 0));
            binding.tvSleepStagesInfoPercentDeep.setText("0%");
            binding.tvSleepStagesInfoTimeLight.setText(getString(R.string.sleep_hour_minutes, 0, 0));
            binding.tvSleepStagesInfoPercentLight.setText("0%");
            binding.tvSleepStagesInfoTimeAwake.setText(getString(R.string.sleep_hour_minutes, 0, 0));
            binding.tvSleepStagesInfoPercentAwake.setText("0%");
            return;
        }

        // 精确计算各状态占比（四舍五入到最近的整数）
        int deepSleepPercentage = Math.round((float) deepSleepMinutes / totalMinutes * 100);
        int lightSleepPercentage = Math.round((float) lightSleepMinutes / totalMinutes * 100);
        int awakePercentage = Math.round((float) awakeMinutes / totalMinutes * 100);

        // 处理百分比总和不等于100%的情况
        int totalPercentage = deepSleepPercentage + lightSleepPercentage + awakePercentage;
        if (totalPercentage != 100) {
            // 找出比例最大的那个数值进行调整
            if (awakePercentage >= lightSleepPercentage && awakePercentage >= deepSleepPercentage) {
                awakePercentage += (100 - totalPercentage);
            } else if (lightSleepPercentage >= deepSleepPercentage) {
                lightSleepPercentage += (100 - totalPercentage);
            } else {
                deepSleepPercentage += (100 - totalPercentage);
            }
        }

        LogUtil.info(TAG, "睡眠效率 calculateSleepQualityScore: " + totalMinutes + " " + awakeMinutes + " " + lightSleepMinutes + " " + deepSleepMinutes + " " + 0);

        // 更新深睡阶段显示
        int deepHours = deepSleepMinutes / 60;
        int deepMinutes = deepSleepMinutes % 60;
        String deepSleepTimeText = deepHours > 0 ? getString(R.string.sleep_hour_minutes, deepHours, deepMinutes) : getString(R.string.sleep_minutes, deepSleepMinutes);
        binding.tvSleepStagesInfoTimeDeep.setText(deepSleepTimeText);
        binding.tvSleepStagesInfoPercentDeep.setText(deepSleepPercentage + "%");
        // The info icon is hidden only while deep sleep is 11 to 24 percent, and shown otherwise.
        binding.ivInfoDeep.setVisibility(deepSleepPercentage > 10 && deepSleepPercentage < 25 ? View.GONE : View.VISIBLE);

        //更新浅睡阶段显示
        int lightHours = lightSleepMinutes / 60;
        int lightMinutes = lightSleepMinutes % 60;
        String lightSleepTimeText = lightHours > 0 ? getString(R.string.sleep_hour_minutes, lightHours, lightMinutes) : getString(R.string.sleep_minutes, lightSleepMinutes);
        binding.tvSleepStagesInfoTimeLight.setText(lightSleepTimeText);
        binding.tvSleepStagesInfoPercentLight.setText(lightSleepPercentage + "%");
        // Hidden only while light sleep is 51 to 69 percent.
        binding.ivInfoLight.setVisibility(lightSleepPercentage > 50 && lightSleepPercentage < 70 ? View.GONE : View.VISIBLE);

        // 更新清醒阶段显示
        int awakeHours = awakeMinutes / 60;
        int awakeMins = awakeMinutes % 60;
        // When awakeHours is 0 the remainder equals the full awake minutes, so the minutes-only
        // form still shows the whole value.
        String awakeTimeText = awakeHours > 0 ? getString(R.string.sleep_hour_minutes, awakeHours, awakeMins) : getString(R.string.sleep_minutes, awakeMins);
        binding.tvSleepStagesInfoTimeAwake.setText(awakeTimeText);
        binding.tvSleepStagesInfoPercentAwake.setText(awakePercentage + "%");
        // Hidden only while awake is 1 to 9 percent, so 0 percent still shows the icon.
        binding.ivInfoAwake.setVisibility(awakePercentage > 0 && awakePercentage < 10 ? View.GONE : View.VISIBLE);
    }


    /**
     * 更新睡眠总时长、睡眠时长和清醒次数UI
     *
     * @param sleepDetectionItems 睡眠检测数据列表
     */
    private void updateSleepSummaryUI(List<SleepDetectionItem> sleepDetectionItems, int chipType) {
        // Computes the total time, the asleep time and the wake-up count for the summary row.
        if (sleepDetectionItems == null || sleepDetectionItems.isEmpty()) {
            binding.tvTotalDurationValue.setText(getString(R.string.sleep_hour_minutes, 0, 0));
            binding.tvSleepDurationValue.setText(getString(R.string.sleep_hour_minutes, 0, 0));
            binding.tvAwakeCountValue.setText("0");
            return;
        }

        // 计算总时长和睡眠时长（分钟）
        int totalMinutes = 0;
        int sleepMinutes = 0;
        int awakeCount = 0;

        if (chipType == SleepChipType.QXW.getValue()) {
            // QXW设备 - 每个数据点计1
            totalMinutes = sleepDetectionItems.size();
            // Asleep means light, deep or eye-movement sleep; every other state, including
            // unlisted ones, counts as not asleep.
            sleepMinutes = (int) sleepDetectionItems.stream().filter(item -> {
                SleepStateQxwMode stateMode = item.getSleepStateQxwMode();
                return stateMode == SleepStateQxwMode.LIGHT_SLEEP || stateMode == SleepStateQxwMode.DEEP_SLEEP || stateMode == SleepStateQxwMode.EYE_MOVEMENT_SLEEP;
            }).count();

            // Counts asleep-to-not-asleep transitions. States awake, light, deep, awake, light,
            // awake give two wake-ups, at the fourth and sixth items. Starting the night awake is
            // not counted.
            boolean wasAsleep = false;
            boolean isAsleep;
            for (SleepDetectionItem item : sleepDetectionItems) {
                SleepStateQxwMode currentState = item.getSleepStateQxwMode();
                isAsleep = currentState == SleepStateQxwMode.LIGHT_SLEEP || currentState == SleepStateQxwMode.DEEP_SLEEP || currentState == SleepStateQxwMode.EYE_MOVEMENT_SLEEP;
                if (wasAsleep && !isAsleep) {
                    awakeCount++;
                }
                wasAsleep = isAsleep;
            }
        } else {
            // 其他设备 - 每个数据点计2
            totalMinutes = sleepDetectionItems.size() * 2;
            sleepMinutes = (int) sleepDetectionItems.stream().filter(item -> {
                SleepStateMode stateMode = item.getSleepStateMode();
                return stateMode == SleepStateMode.LIGHT_SLEEP || stateMode == SleepStateMode.DEEP_SLEEP;
            }).count() * 2;

            boolean wasAsleep = false;
            boolean isAsleep;
            for (SleepDetectionItem item : sleepDetectionItems) {
                SleepStateMode currentState = item.getSleepStateMode();
                // AWAKE1 and unlisted states count as not asleep here.
                isAsleep = currentState == SleepStateMode.LIGHT_SLEEP || currentState == SleepStateMode.DEEP_SLEEP;
                if (wasAsleep && !isAsleep) {
                    awakeCount++;
                }
                wasAsleep = isAsleep;
            }
        }

        // 更新UI显示
        // 格式化总时长
        int totalHours = totalMinutes / 60;
        int totalMins = totalMinutes % 60;
        String totalDurationText;
        // Totals of an hour or more use the hours-and-minutes form; shorter totals use the
        // minutes-only form with the full value.
        if (totalHours > 0) {
            totalDurationText = getString(R.string.sleep_hour_minutes, totalHours, totalMins);
        } else {
            totalDurationText = getString(R.string.sleep_minutes, totalMinutes);
        }
        binding.tvTotalDurationValue.setText(totalDurationText);

        // 格式化睡眠时长
        int sleepHours = sleepMinutes / 60;
        int sleepMins = sleepMinutes % 60;
        String sleepDurationText;
        if (sleepHours > 0) {
            sleepDurationText = getString(R.string.sleep_hour_minutes, sleepHours, sleepMins);
        } else {
            sleepDurationText = getString(R.string.sleep_minutes, sleepMinutes);
        }
        binding.tvSleepDurationValue.setText(sleepDurationText);

        // 设置清醒次数
        binding.tvAwakeCountValue.setText(String.valueOf(awakeCount) + getString(R.string.sleep_count));
    }


    /**
     * 更新翻身次数和翻身频率UI
     *
     * @param sleepDetectionItems 睡眠检测数据列表
     */
    private void updateTurnCountAndFrequencyUI(List<SleepDetectionItem> sleepDetectionItems, int chipType) {
        // The turn count comes from posture changes, and the frequency is turns per hour of sleep.
        if (sleepDetectionItems == null || sleepDetectionItems.isEmpty()) {
            binding.tvTurnOverCountValue.setText("0");
            binding.tvTurnOverFrequencyValue.setText("0");
            return;
        }

        // 使用提取的方法计算翻身次数
        int turnCount = calculateTurnCount(sleepDetectionItems, chipType);

        // 计算总睡眠时间（分钟）
        int sleepMinutes = viewModel.calculateTotalSleepTime(sleepDetectionItems, chipType);

        // 计算翻身频率（每小时翻身次数）
        float turnFrequency = 0;
        // Zero sleep minutes leave the frequency at 0 instead of dividing by zero.
        if (sleepMinutes > 0) {
            // Minutes become hours as a float: 6 turns over 240 minutes give 6 / 4.0 = 1.5.
            turnFrequency = turnCount / (sleepMinutes / 60f);
        }

        // 更新UI显示
        binding.tvTurnOverCountValue.setText(String.valueOf(turnCount));
        // Shows one decimal place using the default locale, so the decimal separator follows the
        // device language.
        binding.tvTurnOverFrequencyValue.setText(String.format("%.1f", turnFrequency));
    }

    /**
     * 专门计算翻身次数的方法
     *
     * @param sleepDetectionItems 睡眠检测数据列表
     * @return 计算出的翻身次数
     */
    private int calculateTurnCount(List<SleepDetectionItem> sleepDetectionItems, int chipType) {
        // Expects a non-null list; the caller's guard ensures this.
        if (sleepDetectionItems.isEmpty()) {
            return 0;
        }

        int turnCount = 0;

        // Every change between neighbouring items counts as one turn, whatever the sleep state:
        // postures left, left, right, right, face-up give 2. Enum values compare by identity, so a
        // change to or from null also counts.
        if (chipType == SleepChipType.QXW.getValue()) {
            // QXW设备
            SleepPostureQxwMode prevPosture = sleepDetectionItems.get(0).getSleepPostureQxwMode();
            for (int i = 1; i < sleepDetectionItems.size(); i++) {
                SleepPostureQxwMode currentPosture = sleepDetectionItems.get(i).getSleepPostureQxwMode();
                if (currentPosture != prevPosture) {
                    turnCount++;
                }
                prevPosture = currentPosture;
            }
        } else {
            // 其他设备
            SleepPostureMode prevPosture = sleepDetectionItems.get(0).getSleepPostureMode();
            for (int i = 1; i < sleepDetectionItems.size(); i++) {
                SleepPostureMode currentPosture = sleepDetectionItems.get(i).getSleepPostureMode();
                if (currentPosture != prevPosture) {
                    turnCount++;
                }
                prevPosture = currentPosture;
            }
        }

        return turnCount;
    }

    /**
     * 更新睡眠姿势UI
     *
     * @param sleepDetectionItems 睡眠检测数据列表
     */
    private void updateSleepPostureInfo(List<SleepDetectionItem> sleepDetectionItems, int chipType) {
        // Counts postures over asleep items only and passes the raw counts to both the pie chart
        // and the percentage texts.
        if (sleepDetectionItems == null || sleepDetectionItems.isEmpty()) {
            updatePosturePieChart(0, 0, 0, 0, 0, 0, chipType);
            updatePostureInfoText(0, 0, 0, 0, 0, 0, chipType);
            return;
        }

        int leftSideCount = 0;
        int rightSideCount = 0;
        int supineCount = 0;
        int proneCount = 0;
        int uprightCount = 0;
        int totalSleepPoints = 0;
        // For QXW, asleep items include eye-movement sleep and can be upright. Other chips have no
        // upright case, so uprightCount stays 0 for them.
        if (chipType == SleepChipType.QXW.getValue()) {
            // 计算各姿势的数据点总数，只考虑睡眠状态下的数据
            for (SleepDetectionItem item : sleepDetectionItems) {
                // 只统计睡眠状态下的姿势数据
                if (item.getSleepStateQxwMode() == SleepStateQxwMode.LIGHT_SLEEP ||
                        item.getSleepStateQxwMode() == SleepStateQxwMode.DEEP_SLEEP ||
                        item.getSleepStateQxwMode() == SleepStateQxwMode.EYE_MOVEMENT_SLEEP) {
                    switch (item.getSleepPostureQxwMode()) {
                        case LEFT_SIDE:
                            leftSideCount++;
                            break;
                        case RIGHT_SIDE:
                            rightSideCount++;
                            break;
                        case FACE_UP:
                            supineCount++;
                            break;
                        case PRONE:
                            proneCount++;
                            break;
                        case UPRIGHT:
                            uprightCount++;
                            break;
                    }
                    // Every asleep item adds to the total even when its posture matches no case,
                    // so the posture counts can sum to less than the total.
                    totalSleepPoints++;
                }
            }

        } else {
            // 计算各姿势的数据点总数，只考虑睡眠状态下的数据
            for (SleepDetectionItem item : sleepDetectionItems) {
                // 只统计睡眠状态下的姿势数据
                if (item.getSleepStateMode() == SleepStateMode.LIGHT_SLEEP ||
                        item.getSleepStateMode() == SleepStateMode.DEEP_SLEEP) {
                    switch (item.getSleepPostureMode()) {
                        case LEFT_SIDE:
                            leftSideCount++;
                            break;
                        case RIGHT_SIDE:
                            rightSideCount++;
                            break;
                        case FACE_UP:
                            supineCount++;
                            break;
                        case PRONE:
                            proneCount++;
                            break;
                    }
                    totalSleepPoints++;
                }
            }
        }


        // 更新饼状图和信息文本
        updatePosturePieChart(leftSideCount, rightSideCount, supineCount, proneCount, uprightCount, totalSleepPoints, chipType);
        updatePostureInfoText(leftSideCount, rightSideCount, supineCount, proneCount, uprightCount, totalSleepPoints, chipType);
    }

    /**
     * 更新姿势信息文本 - 确保百分比总和为100%
     */
    private void updatePostureInfoText(int leftSideCount, int rightSideCount, int supineCount,
                                       int proneCount, int uprightCount, int totalSleepPoints, int chipType) {

        // Rounds each posture share and corrects the sum toward 100 through the largest share;
        // upright joins the sum and the row only for QXW.
        if (totalSleepPoints > 0) {
            // 精确计算各姿势百分比
            float leftSidePercent = (float) leftSideCount / totalSleepPoints * 100;
            float rightSidePercent = (float) rightSideCount / totalSleepPoints * 100;
            float supinePercent = (float) supineCount / totalSleepPoints * 100;
            float pronePercent = (float) proneCount / totalSleepPoints * 100;
            float uprightPercent = (float) uprightCount / totalSleepPoints * 100;


            // 四舍五入到整数
            int leftRounded = Math.round(leftSidePercent);
            int rightRounded = Math.round(rightSidePercent);
            int supineRounded = Math.round(supinePercent);
            int proneRounded = Math.round(pronePercent);
            int uprightRounded = Math.round(uprightPercent);

            // 修复百分比总和为100%的问题 - 找出最大值进行调整
            int total = leftRounded + rightRounded + supineRounded + proneRounded;
            if (chipType == SleepChipType.QXW.getValue()) {
                total += uprightRounded;
            }

            // The gap goes to the first posture equal to the maximum and above zero, checked in
            // the order left, right, supine, prone, upright; in the example above left becomes 34.
            // If every rounded share is 0, no branch matches and all texts stay at 0 percent.
            if (total != 100) {
                // 获取当前最大值
                int max = Math.max(leftRounded, rightRounded);
                max = Math.max(max, supineRounded);
                max = Math.max(max, proneRounded);
                if (chipType == SleepChipType.QXW.getValue()) {
                    max = Math.max(max, uprightRounded);
                }

                // 将差距加到最大值上（无论差距正负）
                if (leftRounded == max && leftRounded > 0) {
                    leftRounded += (100 - total);
                } else if (rightRounded == max && rightRounded > 0) {
                    rightRounded += (100 - total);
                } else if (supineRounded == max && supineRounded > 0) {
                    supineRounded += (100 - total);
                } else if (proneRounded == max && proneRounded > 0) {
                    proneRounded += (100 - total);
                } else if (uprightRounded == max && uprightRounded > 0 && chipType == SleepChipType.QXW.getValue()) {
                    uprightRounded += (100 - total);
                }

            }

            // 更新UI显示
            binding.tvLeftSidePercent.setText(String.format("%d%%", leftRounded));
            binding.tvRightSidePercent.setText(String.format("%d%%", rightRounded));
            binding.tvSupinePercent.setText(String.format("%d%%", supineRounded));
            binding.tvPronePercent.setText(String.format("%d%%", proneRounded));
            // Only QXW shows the upright row; for other chips it is hidden.
            if (chipType == SleepChipType.QXW.getValue()) {
                binding.tvUprightPercent.setText(String.format("%d%%", uprightRounded));
                binding.llUpright.setVisibility(View.VISIBLE);
            } else {
                binding.llUpright.setVisibility(View.GONE);
            }
        } else {
            // 没有数据时显示0%
            binding.tvLeftSidePercent.setText("0%");
            binding.tvRightSidePercent.setText("0%");
            binding.tvSupinePercent.setText("0%");
            binding.tvPronePercent.setText("0%");
            if (chipType == SleepChipType.QXW.getValue()) {
                binding.tvUprightPercent.setText("0%");
                binding.llUpright.setVisibility(View.VISIBLE);
            } else {
                binding.llUpright.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the Monday-to-Sunday week that contains the given day and reports the 0-based start
     * and end months and years. It also flags a week spanning two months or years, and returns
     * null for null input.
     */
    public WeekMonthInfo getCurrentWeekMonthInfo(Calendar currentCalendar) {
        if (currentCalendar == null) {
            return null; // Return null for an invalid calendar
        }

        // Get current date and calculate Monday of the week
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // The calendar library's month is 1-based and java.util.Calendar's is 0-based, hence the
        // minus one; the time of day stays that of the current moment.
        calendar.set(currentCalendar.getYear(), currentCalendar.getMonth() - 1, currentCalendar.getDay()); // month is 0-indexed

        // Calculate Monday of the current week
        java.util.Calendar startOfWeek = java.util.Calendar.getInstance();
        startOfWeek.setTimeInMillis(calendar.getTimeInMillis());

        // Determine the offset to Monday (1=Sunday, 2=Monday, etc.)
        int daysToSubtract = (startOfWeek.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
        startOfWeek.add(java.util.Calendar.DATE, -daysToSubtract);

        // Get Sunday of the current week
        java.util.Calendar endOfWeek = java.util.Calendar.getInstance();
        endOfWeek.setTimeInMillis(startOfWeek.getTimeInMillis());
        // Six days after Monday is the Sunday that closes the week.
        endOfWeek.add(java.util.Calendar.DATE, 6);

        // Output start and end dates
        int startMonth = startOfWeek.get(java.util.Calendar.MONTH);
        int endMonth = endOfWeek.get(java.util.Calendar.MONTH);
        int startYear = startOfWeek.get(java.util.Calendar.YEAR);
        int endYear = endOfWeek.get(java.util.Calendar.YEAR);

        Log.d("Calendar", "开始日期: " + (startMonth + 1) + "月" + startYear + "年" +
                " 结束日期: " + (endMonth + 1) + "月" + endYear + "年");

        WeekMonthInfo info = new WeekMonthInfo();
        info.startMonth = startMonth;
        info.startYear = startYear;
        info.endMonth = endMonth;
        info.endYear = endYear;
        // True when start and end fall in different months or years, for example a week running
        // from the 29th to the following 4th.
        info.isCrossMonth = (startYear == endYear && startMonth == endMonth) ? false : true;

        return info;
    }

    /**
     * Sets full-circle defaults for the score chart: percent values, a white hole with a
     * translucent ring, a two-line center text and a 1400 ms vertical entry animation.
     * setupPreciseFourPartChart, called right after this in initView, replaces the offsets, hole,
     * rotation, legend and label settings.
     */
    private void initCircleProgressView() {
        binding.circularProgressView.setUsePercentValues(true);
        binding.circularProgressView.getDescription().setEnabled(false);
        binding.circularProgressView.setExtraOffsets(5.f, 10.f, 5.f, 5.f);
        binding.circularProgressView.setDragDecelerationFrictionCoef(0.95f);
        binding.circularProgressView.setCenterText(generateCenterSpannableText());
        binding.circularProgressView.setDrawHoleEnabled(true);
        binding.circularProgressView.setHoleColor(Color.WHITE);
        binding.circularProgressView.setTransparentCircleColor(Color.WHITE);
        binding.circularProgressView.setTransparentCircleAlpha(110);
        binding.circularProgressView.setHoleRadius(58f);
        binding.circularProgressView.setTransparentCircleRadius(61f);
        binding.circularProgressView.setDrawCenterText(true);
        binding.circularProgressView.setRotationAngle(0);
        binding.circularProgressView.setRotationEnabled(true);
        binding.circularProgressView.setHighlightPerTapEnabled(true);
        binding.circularProgressView.animateY(1400, Easing.EaseInOutQuad);

        Legend legend = binding.circularProgressView.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);

        binding.circularProgressView.setEntryLabelColor(Color.WHITE);
        binding.circularProgressView.setEntryLabelTextSize(12f);
    }

    /**
     * The text is ten characters: a first line, two line breaks and a second line. Span 0 to 5
     * covers the first line and first break at 0.7 size, and 5 to 10 covers the second break and
     * second line at 0.5.
     */
    private SpannableString generateCenterSpannableText() {
        String text = "暂无数据\n\n睡眠评分";
        SpannableString s = new SpannableString(text);
        s.setSpan(new RelativeSizeSpan(0.7f), 0, 5, 0);
        s.setSpan(new RelativeSizeSpan(0.5f), 5, 10, 0);
        return s;
    }

    /**
     * 设置精确四等分圆弧进度条
     */
    private void setupPreciseFourPartChart() {
        // Turns the chart into a half-circle gauge. A max angle of 180 with a rotation of 180
        // starts the arc at the left and sweeps over the top to the right; touch rotation and tap
        // highlighting are off.
        binding.circularProgressView.getDescription().setEnabled(false);
        binding.circularProgressView.setExtraOffsets(5.f, 0.f, 5.f, 0.f);

        // 设置中心文本
        updateCenterText(0); // 初始值

        binding.circularProgressView.setCenterTextSize(14f);
        binding.circularProgressView.setCenterTextColor(Color.WHITE);
        binding.circularProgressView.setDrawCenterText(true);
        binding.circularProgressView.setCenterTextOffset(0, -20); // 向上偏移文本位置

        binding.circularProgressView.setMaxAngle(180f);
        binding.circularProgressView.setRotationAngle(180);
        binding.circularProgressView.setRotationEnabled(false);
        binding.circularProgressView.setHighlightPerTapEnabled(false);

        binding.circularProgressView.setDrawHoleEnabled(true);
        binding.circularProgressView.setHoleColor(Color.TRANSPARENT);
        // A transparent hole at 75 percent radius leaves only a thin ring, and the transparent
        // zero-size labels below hide slice labels.
        binding.circularProgressView.setHoleRadius(75f);

        Legend legend = binding.circularProgressView.getLegend();
        if (legend != null) {
            legend.setEnabled(false);
        }

        binding.circularProgressView.setEntryLabelColor(Color.TRANSPARENT);
        binding.circularProgressView.setEntryLabelTextSize(0f);

        // 创建精确四等分数据
        createPreciseFourPartData();
    }

    /**
     * 创建精确四等分数据
     */
    private void createPreciseFourPartData() {
        // Builds 430 equal slices: four runs of 100 grey slices, with a run of 10 transparent
        // slices between each pair. Over 180 degrees each slice spans about 0.42 degrees, so each
        // scored segment covers about 41.9 degrees and each gap about 4.2.
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        // 第一段
        for (int i = 0; i < 100; i++) {
            entries.add(new PieEntry(1f, ""));
            colors.add(Color.parseColor("#999999")); // 第一段灰色
        }

        // 缝隙
        for (int i = 0; i < 10; i++) {
            entries.add(new PieEntry(1f, ""));
            colors.add(Color.TRANSPARENT); // 透明色
        }

        for (int i = 0; i < 100; i++) {
            entries.add(new PieEntry(1f, ""));
            colors.add(Color.parseColor("#999999")); // 第二段灰色
        }

        for (int i = 0; i < 10; i++) {
            entries.add(new PieEntry(1f, ""));
            colors.add(Color.TRANSPARENT); // 透明色
        }

        for (int i = 0; i < 100; i++) {
            entries.add(new PieEntry(1f, ""));
            colors.add(Color.parseColor("#999999")); // 第三段灰色
        }

        for (int i = 0; i < 10; i++) {
            entries.add(new PieEntry(1f, ""));
            colors.add(Color.TRANSPARENT); // 透明色
        }

        for (int i = 0; i < 100; i++) {
            entries.add(new PieEntry(1f, ""));
            colors.add(Color.parseColor("#999999")); // 第四段灰色
        }

        // Colours are assigned by index, so this list must stay parallel to the entries;
        // updatePreciseFourPartColors rebuilds it with the same 100-10-100-10-100-10-100 layout.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        // Zero slice space makes the 100 slices of a segment look like one continuous band.
        dataSet.setSliceSpace(0f);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Zero-size transparent value text hides the value of each slice.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.TRANSPARENT);

        binding.circularProgressView.setData(data);
        binding.circularProgressView.invalidate();
    }

    /**
     * 更新精确四等分进度
     */
    public void updatePreciseFourPartProgress(float progress) {
        LogUtil.info(TAG, "updatePreciseFourPartProgress:" + progress);
        progress = Math.max(0, Math.min(100, progress));
        updateCenterText(progress);
        // 更新各段颜色
        updatePreciseFourPartColors(progress);
        // 刷新图表
        binding.circularProgressView.invalidate();
    }

    /**
     * 更新精确四等分颜色
     */
    private void updatePreciseFourPartColors(float progress) {
        // Does nothing until createPreciseFourPartData has set the slice data.
        PieData data = binding.circularProgressView.getData();
        if (data == null || data.getDataSetCount() <= 0) return;

        PieDataSet dataSet = (PieDataSet) data.getDataSet();
        if (dataSet == null) return;

        // 计算每段的填充百分比
        float segment1 = 0, segment2 = 0, segment3 = 0, segment4 = 0;

        // Each quarter of the 0..100 score fills one segment of 100 slices, at four slices per
        // point. A score of 60 fills segments one and two, plus 40 slices of segment three.
        if (progress <= 0) {
            // 0%时所有段都为空
            segment1 = 0;
            segment2 = 0;
            segment3 = 0;
            segment4 = 0;
        } else if (progress <= 25) {
            // 前25%，填充第一段
            segment1 = progress * 4;
        } else if (progress <= 50) {
            // 25%-50%，第一段填满，填充第二段
            segment1 = 100;
            segment2 = (progress - 25) * 4;
        } else if (progress <= 75) {
            // 50%-75%，前两段填满，填充第三段
            segment1 = 100;
            segment2 = 100;
            segment3 = (progress - 50) * 4;
        } else {
            // 75%-100%，前三段填满，填充第四段
            segment1 = 100;
            segment2 = 100;
            segment3 = 100;
            segment4 = (progress - 75) * 4;
        }

        // 更新颜色：有进度的段显示对应颜色，无进度的段显示灰色
        ArrayList<Integer> colors = new ArrayList<>();

        // 第一段
        for (int i = 0; i < 100; i++) {
            // A slice is coloured while its index is below the fill, so a fractional fill rounds
            // up: a score of 10.1 gives 40.4 and colours slices 0 to 40, which is 41 slices.
            if (i < segment1) {
                colors.add(Color.parseColor("#FF6B6B")); // 第一段颜色
            } else {
                colors.add(Color.parseColor("#999999")); // 第一段灰色
            }
        }

        // 缝隙
        for (int i = 0; i < 10; i++) {
            // Gap slices stay transparent in every state, which keeps the four segments visually
            // apart.
            colors.add(Color.TRANSPARENT); // 透明色
        }

        // 第二段
        for (int i = 0; i < 100; i++) {
            if (i < segment2) {
                colors.add(Color.parseColor("#4ECDC4")); // 第二段颜色
            } else {
                colors.add(Color.parseColor("#999999")); // 第二段灰色
            }
        }

        // 缝隙
        for (int i = 0; i < 10; i++) {
            colors.add(Color.TRANSPARENT); // 透明色
        }

        // 第三段
        for (int i = 0; i < 100; i++) {
            if (i < segment3) {
                colors.add(Color.parseColor("#45B7D1")); // 第三段颜色
            } else {
                colors.add(Color.parseColor("#999999")); // 第三段灰色
            }
        }

        // 缝隙
        for (int i = 0; i < 10; i++) {
            colors.add(Color.TRANSPARENT); // 透明色
        }

        // 第四段
        for (int i = 0; i < 100; i++) {
            if (i < segment4) {
                colors.add(Color.parseColor("#96CEB4")); // 第四段颜色
            } else {
                colors.add(Color.parseColor("#999999")); // 第四段灰色
            }
        }

        // Only the colour list changes and the entries stay as they are; the caller's invalidate
        // redraws the chart.
        dataSet.setColors(colors);
    }

    /**
     * 更新中心文本
     */
    private void updateCenterText(float progress) {
        // 直接设置中心文本
        if (progress <= 0) {
            // Any score of zero or below shows as the no-score string rather than 0.
            binding.tvScore.setText(getString(R.string.no_score));
        } else {
            // Formats with no decimals, rounding half up: 87.6 shows as 88.
            binding.tvScore.setText(String.format("%.0f", progress));
        }

    }

    /**
     * 初始化时间轴进度条
     */
    private void initTimeLineProgressBar() {
        // Configures the timeline. Bars stand on the x axis, one index per item. The hidden left
        // axis is fixed to 0..1, so heights of 0.9, 0.7 and 0.5 keep the same proportions for
        // every record. The right axis, legend and description are off.
        BarChart chart = binding.barChart;

        // 设置X轴 - 时间轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.transparent));
        xAxis.setGranularity(1f);
        // Starts with no items; updateBarChartData installs a formatter built from the real items.
        xAxis.setValueFormatter(new TimeAxisValueFormatter(null));

        // 设置Y轴
        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // 设置Y轴范围固定为0-1
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(1f);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);

        // 隐藏图例
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        // 设置图表描述
        chart.getDescription().setEnabled(false);

        // 设置柱状图宽度和间距
        chart.setFitBars(true);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);

        // 动画效果
        chart.animateY(1000, Easing.EaseInOutQuad);

        // 添加示例数据
        List<SleepStageData> sampleData = getSampleSleepStageData();
        // Sample stages are shown until the first detection list replaces them.
        updateBarChartDataSample(sampleData);
    }


    /**
     * 更新柱状图数据
     */
    private void updateBarChartDataSample(List<SleepStageData> sleepStageDataList) {
        // Draws one bar per sample stage: stages 0 and 1 at 0.9, stage 2 at 0.7, stage 3 at 0.5.
        BarChart chart = binding.barChart;

        List<BarEntry> entries = new ArrayList<>();

        // 创建数据条目 - 每个睡眠阶段一个条目
        for (int i = 0; i < sleepStageDataList.size(); i++) {
            SleepStageData data = sleepStageDataList.get(i);
            float value = 0.9f; // 默认高度，表示清醒

            // 根据睡眠阶段设置不同高度
            if (data.getStage() == 0 || data.getStage() == 1) {
                value = 0.9f;
            } else if (data.getStage() == 2) {
                value = 0.7f;
            } else if (data.getStage() == 3) {
                value = 0.5f;
            }

            // 只添加颜色值不为0的数据
            int color = getColorForStage(data.getStage());
            // A stage is skipped only when its resolved colour int is 0. Each bar keeps its list
            // index as x, so its colour can be looked up by that index.
            if (color != 0) {
                entries.add(new BarEntry(i, value));
            }
        }

        BarDataSet dataSet = new BarDataSet(entries, "Sleep Stages");
        dataSet.setColor(ContextCompat.getColor(this, R.color.sleep_report_bar_chart_awake));
        // setColors replaces the single colour set on the line above.
        dataSet.setColors(getColorsForStages(entries));
        // 不显示数值
        dataSet.setDrawValues(false);
        dataSet.setDrawIcons(false);
        dataSet.setHighLightAlpha(80);

        // 设置柱状图宽度和间距为0，确保完全连续
        dataSet.setBarBorderWidth(0f);

        BarData barData = new BarData(dataSet);
        // A width of 1 on an x step of 1 makes neighbouring bars touch with no gap.
        barData.setBarWidth(1f); // 设置柱状宽度，完全填满间隔
        chart.setData(barData);
        chart.invalidate();


    }


    /**
     * 根据睡眠阶段获取对应的颜色
     *
     * @param stage 睡眠阶段
     * @return 对应阶段的颜色值
     */
    private int getColorForStage(int stage) {
        switch (stage) {
            case 0:
                return ContextCompat.getColor(this, R.color.sleep_report_bar_chart_awake);
            case 1:
            case 3:
                return ContextCompat.getColor(this, R.color.sleep_report_bar_chart_light_sleep);
            case 2:
                return ContextCompat.getColor(this, R.color.sleep_report_bar_chart_deep_sleep);
            default:
                return ContextCompat.getColor(this, R.color.sleep_report_bar_chart_awake);
        }
    }


    /**
     * 获取各睡眠阶段对应的颜色列表
     */
    private List<Integer> getColorsForStages(List<BarEntry> entries) {
        // Looks up each bar's stage by its x index in freshly generated sample data. This works
        // because a sample's stage depends only on its index (index mod 4). Every regenerated list
        // therefore has the same stage at the same index, even though its timestamps differ.
        List<Integer> colors = new ArrayList<>();
        for (BarEntry entry : entries) {
            int x = (int) entry.getX();
            SleepStageData sampleData = getSampleSleepStageData().get(x);
            colors.add(getColorForStage(sampleData.getStage()));
        }

        return colors;
    }

    /**
     * 获取示例睡眠阶段数据
     */
    private List<SleepStageData> getSampleSleepStageData() {
        // Makes 120 sample points two minutes apart, starting two minutes before now, each
        // covering its own two-minute span.
        List<SleepStageData> data = new ArrayList<>();

        // 模拟120个数据点，每隔2分钟一个数据点
        long startTime = System.currentTimeMillis() - 2 * 60 * 1000; // 2分钟前

        for (int i = 0; i < 2 * 60; i++) {
            // The offset is computed in int before widening and stays in range: the largest is 119
            // × 120000 = 14,280,000 ms.
            long timestamp = startTime + i * 2 * 60 * 1000;
            long nextTimestamp = timestamp + 2 * 60 * 1000;

            // 循环四种睡眠阶段
            int stage = i % 4;
            String stageName;
            switch (stage) {
                case 0:
                case 1:
                    stageName = getString(R.string.sleep_status_awake);
                    break;
                case 2:
                    stageName = getString(R.string.sleep_status_light);
                    break;
                case 3:
                    stageName = getString(R.string.sleep_status_deep);
                    break;
                default:
                    stageName = getString(R.string.sleep_stage_unknown);
                    break;
            }

            data.add(new SleepStageData(timestamp, nextTimestamp, stage, stageName));
        }

        return data;
    }

    /**
     * 更新柱状图数据
     */
    private void updateBarChartData(List<SleepDetectionItem> sleepDetectionItems, int chipType) {
        // Replaces the timeline with one bar per detection item. Clearing first means that, with
        // no items, the chart shows the no-data text instead of the previous record's bars.
        BarChart chart = binding.barChart;
        chart.clear();

        if (sleepDetectionItems == null || sleepDetectionItems.isEmpty()) {
            // 显示无数据提示
            chart.setNoDataText(generateBarChartNoDataText().toString());
            chart.setNoDataTextColor(getResources().getColor(R.color.hint_text_color));
            chart.invalidate();
            return;
        }

        List<BarEntry> entries = new ArrayList<>();


        // For QXW, bar heights are: awake and unlisted states 0.9, light and eye-movement sleep
        // 0.7, deep sleep 0.5. Other chips treat AWAKE1 as awake and have no eye-movement case.
        if (chipType == SleepChipType.QXW.getValue()) {
            for (int i = 0; i < sleepDetectionItems.size(); i++) {
                SleepDetectionItem item = sleepDetectionItems.get(i);
                SleepStateQxwMode stateMode = item.getSleepStateQxwMode();

                float value;
                switch (stateMode) {
                    case AWAKE:
                        value = 0.9f;
                        break;
                    case LIGHT_SLEEP:
                    case EYE_MOVEMENT_SLEEP:
                        value = 0.7f;
                        break;
                    case DEEP_SLEEP:
                        value = 0.5f;
                        break;
                    default:
                        value = 0.9f;
                        break;
                }

                // The x value is the item's list index, which lines the bar up with the x-axis
                // formatter and with the colour list.
                entries.add(new BarEntry(i, value));
            }
        } else {
            for (int i = 0; i < sleepDetectionItems.size(); i++) {
                SleepDetectionItem item = sleepDetectionItems.get(i);
                SleepStateMode stateMode = item.getSleepStateMode();

                float value;
                switch (stateMode) {
                    case AWAKE:
                    case AWAKE1:
                        value = 0.9f;
                        break;
                    case LIGHT_SLEEP:
                        value = 0.7f;
                        break;
                    case DEEP_SLEEP:
                        value = 0.5f;
                        break;
                    default:
                        value = 0.9f;
                        break;
                }

                entries.add(new BarEntry(i, value));
            }
        }

        com.selviro.ai.util.LogUtil.info("SleepReportActivity", "updateBarChartData: " + entries);
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColor(ContextCompat.getColor(this, R.color.sleep_report_bar_chart_awake));
        // Colours come from getColorsForSleepStages with the same list and chip type, one per item
        // in order, so colour i belongs to bar i. Its state-to-colour mapping must stay in step
        // with the heights chosen here.
        dataSet.setColors(getColorsForSleepStages(sleepDetectionItems, chipType));
        dataSet.setDrawValues(false);
        dataSet.setDrawIcons(false);
        dataSet.setHighLightAlpha(80);
        dataSet.setBarBorderWidth(0f);

        BarData barData = new BarData(dataSet);
        barData.setBarWidth(1f);

        chart.setData(barData);
        // The formatter is rebuilt from this list so the axis labels follow the record now shown.
        chart.getXAxis().setValueFormatter(new TimeAxisValueFormatter(sleepDetectionItems));
        chart.invalidate();
    }

    /**
     * 生成无数据提示文本
     */
    private SpannableString generateBarChartNoDataText() {
        // Used by updateBarChartData through toString, which passes the chart plain text.
        String text = "暂无睡眠数据";
        SpannableString s = new SpannableString(text);
        s.setSpan(new RelativeSizeSpan(0.9f), 0, text.length(), 0);
        return s;
    }


    /**
     * 获取柱状图数据对应的颜色列表
     */
    private List<Integer> getColorsForSleepStages(List<SleepDetectionItem> sleepDetectionItems, int chipType) {
        // Returns one colour per item in list order: the awake colour for awake and unlisted
        // states, the light-sleep colour for light sleep (and eye-movement sleep on QXW), and the
        // deep-sleep colour for deep sleep.
        List<Integer> colors = new ArrayList<>();

        if (chipType == SleepChipType.QXW.getValue()) {
            for (SleepDetectionItem item : sleepDetectionItems) {
                SleepStateQxwMode stateMode = item.getSleepStateQxwMode();
                int color;
                switch (stateMode) {
                    case AWAKE:
                        color = ContextCompat.getColor(this, R.color.sleep_report_bar_chart_awake);
                        break;
                    case LIGHT_SLEEP:
                    case EYE_MOVEMENT_SLEEP:
                        color = ContextCompat.getColor(this, R.color.sleep_report_bar_chart_light_sleep);
                        break;
                    case DEEP_SLEEP:
                        color = ContextCompat.getColor(this, R.color.sleep_report_bar_chart_deep_sleep);
                        break;
                    default:
                        color = ContextCompat.getColor(this, R.color.sleep_report_bar_chart_awake);
                        break;
                }
                colors.add(color);
            }
        } else {
            for (SleepDetectionItem item : sleepDetectionItems) {
                SleepStateMode stateMode = item.getSleepStateMode();
                int color;
                switch (stateMode) {
                    case AWAKE:
                    case AWAKE1:
                        color = ContextCompat.getColor(this, R.color.sleep_report_bar_chart_awake);
                        break;
                    case LIGHT_SLEEP:
                        color = ContextCompat.getColor(this, R.color.sleep_report_bar_chart_light_sleep);
                        break;
                    case DEEP_SLEEP:
                        color = ContextCompat.getColor(this, R.color.sleep_report_bar_chart_deep_sleep);
                        break;
                    default:
                        color = ContextCompat.getColor(this, R.color.sleep_report_bar_chart_awake);
                        break;
                }
                colors.add(color);
            }
        }

        return colors;
    }


    /**
     * 初始化饼状图
     */
    private void initPieChartPosture() {
        // Sets up the posture chart as a ring with a 70 percent transparent hole and rounded slice
        // ends, with no labels, values, center text, description or legend.
        binding.pieChartPosture.setUsePercentValues(true);
        binding.pieChartPosture.setDrawHoleEnabled(true);
        binding.pieChartPosture.setHoleColor(Color.TRANSPARENT);
        binding.pieChartPosture.setHoleRadius(70f);
        binding.pieChartPosture.setTransparentCircleRadius(0f);
        binding.pieChartPosture.setDrawEntryLabels(false);
        binding.pieChartPosture.setDrawCenterText(false);
        binding.pieChartPosture.getDescription().setEnabled(false);

        // 绘制圆角扇形
        binding.pieChartPosture.setDrawRoundedSlices(true);

        // 创建初始数据
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Placeholder shares 27, 39, 25 and 9, summing to 100, stay until the first detection list
        // replaces them. The colours below follow the same order: left, right, back, prone.
        entries.add(new PieEntry(27f, getString(R.string.sleep_lying_on_the_left_side)));
        entries.add(new PieEntry(39f, getString(R.string.sleep_lying_on_the_right_side)));
        entries.add(new PieEntry(25f, getString(R.string.sleep_lie_on_your_back)));
        entries.add(new PieEntry(9f, getString(R.string.sleep_lie_down)));

        // 创建颜色列表
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(this, R.color.color_left_side));
        colors.add(ContextCompat.getColor(this, R.color.color_right_side));
        colors.add(ContextCompat.getColor(this, R.color.color_supine));
        colors.add(ContextCompat.getColor(this, R.color.color_prone));

        // 创建数据集
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(12f);
        dataSet.setSliceSpace(0f);
        // 不显示数值
        dataSet.setValueFormatter(null);
        // 创建数据
        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(false);
        binding.pieChartPosture.setData(pieData);

        // 添加动画
        binding.pieChartPosture.animateY(1000, Easing.EaseInOutCubic);
        binding.pieChartPosture.invalidate();

        // 隐藏图例
        Legend legend = binding.pieChartPosture.getLegend();
        if (legend != null) {
            legend.setEnabled(false);
        }
    }


    /**
     * 安全地更新饼状图数据
     */
    private void updatePosturePieChart(int leftSideCount, int rightSideCount,
                                       int supineCount, int proneCount, int uprightCount, int totalSleepPoints, int chipType) {
        // 确保有数据
        if (totalSleepPoints <= 0) {
            // 没有睡眠数据时显示默认占比
            ArrayList<PieEntry> defaultEntries = new ArrayList<>();
            // With no asleep items every posture gets an equal value, so QXW shows five equal
            // slices, including upright, and other chips show four.
            defaultEntries.add(new PieEntry(25f, getString(R.string.sleep_lying_on_the_left_side)));
            defaultEntries.add(new PieEntry(25f, getString(R.string.sleep_lying_on_the_right_side)));
            defaultEntries.add(new PieEntry(25f, getString(R.string.sleep_lie_on_your_back)));
            defaultEntries.add(new PieEntry(25f, getString(R.string.sleep_lie_down)));
            if (chipType == SleepChipType.QXW.getValue()) {
                defaultEntries.add(new PieEntry(25f, getString(R.string.sleep_upright)));
            }
            // 创建颜色列表
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(this, R.color.color_left_side));
            colors.add(ContextCompat.getColor(this, R.color.color_right_side));
            colors.add(ContextCompat.getColor(this, R.color.color_supine));
            colors.add(ContextCompat.getColor(this, R.color.color_prone));
            if (chipType == SleepChipType.QXW.getValue()) {
                colors.add(ContextCompat.getColor(this, R.color.color_upright));
            }

            PieDataSet dataSet = new PieDataSet(defaultEntries, "");
            dataSet.setColors(colors);
            dataSet.setSliceSpace(0f);

            PieData pieData = new PieData(dataSet);
            pieData.setDrawValues(false);
            binding.pieChartPosture.setData(pieData);
            binding.pieChartPosture.invalidate();
            return;
        }
        com.selviro.ai.util.LogUtil.info(TAG, "updatePosturePieChart: " + totalSleepPoints + " - " + leftSideCount + " - " + rightSideCount + " - " + supineCount + " - " + proneCount + "  - " + uprightCount);
        // 计算各种姿势的百分比
        float leftSidePercentage = (float) leftSideCount / totalSleepPoints * 100;
        float rightSidePercentage = (float) rightSideCount / totalSleepPoints * 100;
        float supinePercentage = (float) supineCount / totalSleepPoints * 100;
        float pronePercentage = (float) proneCount / totalSleepPoints * 100;
        float uprightPercentage = (float) uprightCount / totalSleepPoints * 100;

        com.selviro.ai.util.LogUtil.info(TAG, "updatePosturePieChart: " + leftSidePercentage + " - " + rightSidePercentage + " - " + supinePercentage + " - " + pronePercentage + "  - " + uprightPercentage);
        // 创建正确的饼图数据
        ArrayList<PieEntry> entries = new ArrayList<>();

        // 这些数据应该是基于实际监测数据计算出来的占比
        if (leftSidePercentage > 0) {
            entries.add(new PieEntry(leftSidePercentage, getString(R.string.sleep_lying_on_the_left_side)));
        }
        if (rightSidePercentage > 0) {
            entries.add(new PieEntry(rightSidePercentage, getString(R.string.sleep_lying_on_the_right_side)));
        }
        if (supinePercentage > 0) {
            entries.add(new PieEntry(supinePercentage, getString(R.string.sleep_lie_on_your_back)));
        }
        if (pronePercentage > 0) {
            entries.add(new PieEntry(pronePercentage, getString(R.string.sleep_lie_down)));
        }
        // Upright appears only for QXW.
        if (chipType == SleepChipType.QXW.getValue() && uprightPercentage > 0) {
            entries.add(new PieEntry(uprightPercentage, getString(R.string.sleep_upright)));
        }

        // 创建颜色列表
        ArrayList<Integer> colors = new ArrayList<>();
        // 添加对应颜色
        if (leftSidePercentage > 0) {
            colors.add(ContextCompat.getColor(this, R.color.color_left_side));
        }
        if (rightSidePercentage > 0) {
            colors.add(ContextCompat.getColor(this, R.color.color_right_side));
        }
        if (supinePercentage > 0) {
            colors.add(ContextCompat.getColor(this, R.color.color_supine));
        }
        if (pronePercentage > 0) {
            colors.add(ContextCompat.getColor(this, R.color.color_prone));
        }
        if (chipType == SleepChipType.QXW.getValue() && uprightPercentage > 0) {
            colors.add(ContextCompat.getColor(this, R.color.color_upright));
        }

        // 创建数据集
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setSliceSpace(0f);

        // 创建数据
        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(false);

        // 更新饼图
        binding.pieChartPosture.setData(pieData);
        binding.pieChartPosture.invalidate();
    }

    /**
     * Opens the dialog calendar on the currently selected day, but only when it is not already
     * added and isVisible is set.
     */
    private void showCalendarDialog() {
        if (calendarDialogFragment == null) {
            return;
        }
        if (!calendarDialogFragment.isAdded() && isVisible) {
            Calendar calendar = binding.calendarView.getSelectedCalendar();
            calendarDialogFragment.setSelectedCalendar(calendar);
            calendarDialogFragment.setOnCalendarSelectClick(new CalendarDialogFragment.OnCalendarSelectListener() {
                @Override
                public void onCalendarSelect(Calendar calendar, boolean isClick) {
                    LogUtil.info(TAG, "onCalendarSelect: " + calendar);
                    // Moves the inline calendar to the year, month and day picked in the dialog;
                    // this callback is the only way the dialog's choice reaches the screen.
                    binding.calendarView.scrollToCalendar(
                            calendar.getYear(), calendar.getMonth(), calendar.getDay());
                }
            });
            calendarDialogFragment
                    .show(getSupportFragmentManager(), TAG);

        }
    }

    /**
     * Dismisses the dialog when it is added and isVisible is set, and does nothing once the
     * activity is destroyed.
     */
    private void hideCalendarDialog() {
        if (isDestroyed()) {
            return;
        }
        if (calendarDialogFragment.isAdded() && isVisible) {
            calendarDialogFragment.dismiss();
        }
    }
}
