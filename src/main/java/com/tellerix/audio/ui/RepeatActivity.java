/*
 * Lets the user pick the weekdays an alarm repeats on, held as a single int. On start, the int
 * passed in under "repeat_request_key" is split by RepeatViewModel.getWeeks into per-day flags
 * that set each day's arrow. The int is also stored in the view model's LiveData. Each day row
 * flips its arrow and asks getRepeat for the new int, given the current value, the new selection
 * and the day number 1 to 7. Leaving by the back arrow or by system back returns the current int
 * under "repeat_response_key" with REPEAT_RESULT_CODE and then finishes.
 */
package com.tellerix.audio.ui;

import android.content.Intent;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import com.tellerix.audio.constant.BundleConstant;
import com.tellerix.audio.databinding.ActivityRepeatBinding;
import com.tellerix.audio.ui.base.BaseActivity;
import com.tellerix.audio.viewmodel.RepeatViewModel;
import com.selviro.lib.util.LogUtil;

import java.util.Map;

/**
 * 选择重复日期、星期的界面
 */
public class RepeatActivity extends BaseActivity<ActivityRepeatBinding> {

    /**
     * Obtained in initData. It holds the repeat value in LiveData and converts between the int and
     * per-day flags.
     */
    private RepeatViewModel viewModel;

    @Override
    protected ActivityRepeatBinding getViewBinding() {

        return ActivityRepeatBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        viewModel = new ViewModelProvider(this).get(RepeatViewModel.class);

        // This observer only logs each new value, in decimal and in binary.
        viewModel.getAlarmItemRepeatLiveData().observe(RepeatActivity.this, integer -> LogUtil.info(TAG, "alarmItemRepeat = " + integer + "    " + Integer.toBinaryString(integer)));

        // 初始化界面选择展示
        Intent intentForRepeatActivity = getIntent();
        if (intentForRepeatActivity != null) {
            // A missing extra defaults to 0, which is shown and stored as is.
            int repeatFromLastView = intentForRepeatActivity.getIntExtra("repeat_request_key", 0);
            // 提取
            Map<String, Boolean> weeksMap = viewModel.getWeeks(repeatFromLastView);

            if (Boolean.TRUE.equals(weeksMap.get("monday_key"))) {
                binding.ivMondayClickArrow.setSelected(true);
            } else {
                binding.ivMondayClickArrow.setSelected(false);
            }

            if (Boolean.TRUE.equals(weeksMap.get("tuesday_key"))) {
                binding.ivTuesdayClickArrow.setSelected(true);
            } else {
                binding.ivTuesdayClickArrow.setSelected(false);
            }

            if (Boolean.TRUE.equals(weeksMap.get("wednesday_key"))) {
                binding.ivWednesdayClickArrow.setSelected(true);
            } else {
                binding.ivWednesdayClickArrow.setSelected(false);
            }

            if (Boolean.TRUE.equals(weeksMap.get("thursday_key"))) {
                binding.ivThursdayClickArrow.setSelected(true);
            } else {
                binding.ivThursdayClickArrow.setSelected(false);
            }

            if (Boolean.TRUE.equals(weeksMap.get("friday_key"))) {
                binding.ivFridayClickArrow.setSelected(true);
            } else {
                binding.ivFridayClickArrow.setSelected(false);
            }

            if (Boolean.TRUE.equals(weeksMap.get("saturday_key"))) {
                binding.ivSaturdayClickArrow.setSelected(true);
            } else {
                binding.ivSaturdayClickArrow.setSelected(false);
            }


            if (Boolean.TRUE.equals(weeksMap.get("sunday_key"))) {
                binding.ivSundayClickArrow.setSelected(true);
            } else {
                binding.ivSundayClickArrow.setSelected(false);
            }


            // postValue delivers the value later on the main thread, so right after this line
            // getValue may still return the earlier value. The click handlers check for null
            // before using it.
            viewModel.getAlarmItemRepeatLiveData().postValue(repeatFromLastView);
        } else {
            // Without an intent, the screen starts from 0.
            viewModel.getAlarmItemRepeatLiveData().postValue(0);
        }
    }

    @Override
    protected void initListener() {
        // The back arrow and system back both go through backToForeActivity, so the result is set
        // before every exit by either path.
        binding.ivBack.setOnClickListener(v -> backToForeActivity());

        // Registered with this activity as lifecycle owner and enabled from the start, so it
        // replaces the default back handling while the screen is active.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                backToForeActivity();
            }
        });

        // The arrow is flipped first, so getRepeat receives the new state. Monday is day 1, and
        // the rows below pass 2 to 7. If the value is still null, the arrow flips but the stored
        // value is left as it was.
        binding.slMondayClick.setOnClickListener(v -> {
            binding.ivMondayClickArrow.setSelected(!binding.ivMondayClickArrow.isSelected());
            if (viewModel.getAlarmItemRepeatLiveData().getValue() != null) {

                // setValue applies the result at once on the main thread, so the log line below
                // already reads the new value.
                viewModel.getAlarmItemRepeatLiveData().setValue(viewModel.getRepeat(viewModel.getAlarmItemRepeatLiveData().getValue(), binding.ivMondayClickArrow.isSelected(), 1));
                LogUtil.info(TAG, "Monday repeat = " + String.valueOf(viewModel.getAlarmItemRepeatLiveData().getValue()) + "    " + Integer.toBinaryString(viewModel.getAlarmItemRepeatLiveData().getValue()));
            }
        });

        binding.slTuesdayClick.setOnClickListener(v -> {
            binding.ivTuesdayClickArrow.setSelected(!binding.ivTuesdayClickArrow.isSelected());
            if (viewModel.getAlarmItemRepeatLiveData().getValue() != null) {

                viewModel.getAlarmItemRepeatLiveData().setValue(viewModel.getRepeat(viewModel.getAlarmItemRepeatLiveData().getValue(), binding.ivTuesdayClickArrow.isSelected(), 2));
                LogUtil.info(TAG, "Tuesday repeat = " + String.valueOf(viewModel.getAlarmItemRepeatLiveData().getValue()) + "    " + Integer.toBinaryString(viewModel.getAlarmItemRepeatLiveData().getValue()));
            }
        });

        binding.slWednesdayClick.setOnClickListener(v -> {
            binding.ivWednesdayClickArrow.setSelected(!binding.ivWednesdayClickArrow.isSelected());
            if (viewModel.getAlarmItemRepeatLiveData().getValue() != null) {

                viewModel.getAlarmItemRepeatLiveData().setValue(viewModel.getRepeat(viewModel.getAlarmItemRepeatLiveData().getValue(), binding.ivWednesdayClickArrow.isSelected(), 3));
                LogUtil.info(TAG, "Wednesday repeat = " + String.valueOf(viewModel.getAlarmItemRepeatLiveData().getValue()) + "    " + Integer.toBinaryString(viewModel.getAlarmItemRepeatLiveData().getValue()));
            }
        });

        binding.slThursdayClick.setOnClickListener(v -> {
            binding.ivThursdayClickArrow.setSelected(!binding.ivThursdayClickArrow.isSelected());
            if (viewModel.getAlarmItemRepeatLiveData().getValue() != null) {

                viewModel.getAlarmItemRepeatLiveData().setValue(viewModel.getRepeat(viewModel.getAlarmItemRepeatLiveData().getValue(), binding.ivThursdayClickArrow.isSelected(), 4));
                LogUtil.info(TAG, "Thursday repeat = " + String.valueOf(viewModel.getAlarmItemRepeatLiveData().getValue()) + "    " + Integer.toBinaryString(viewModel.getAlarmItemRepeatLiveData().getValue()));
            }
        });

        binding.slFridayClick.setOnClickListener(v -> {
            binding.ivFridayClickArrow.setSelected(!binding.ivFridayClickArrow.isSelected());
            if (viewModel.getAlarmItemRepeatLiveData().getValue() != null) {

                viewModel.getAlarmItemRepeatLiveData().setValue(viewModel.getRepeat(viewModel.getAlarmItemRepeatLiveData().getValue(), binding.ivFridayClickArrow.isSelected(), 5));
                LogUtil.info(TAG, "Friday repeat = " + String.valueOf(viewModel.getAlarmItemRepeatLiveData().getValue()) + "    " + Integer.toBinaryString(viewModel.getAlarmItemRepeatLiveData().getValue()));
            }
        });

        binding.slSaturdayClick.setOnClickListener(v -> {
            binding.ivSaturdayClickArrow.setSelected(!binding.ivSaturdayClickArrow.isSelected());
            if (viewModel.getAlarmItemRepeatLiveData().getValue() != null) {

                viewModel.getAlarmItemRepeatLiveData().setValue(viewModel.getRepeat(viewModel.getAlarmItemRepeatLiveData().getValue(), binding.ivSaturdayClickArrow.isSelected(), 6));
                LogUtil.info(TAG, "Saturday repeat = " + String.valueOf(viewModel.getAlarmItemRepeatLiveData().getValue()) + "    " + Integer.toBinaryString(viewModel.getAlarmItemRepeatLiveData().getValue()));
            }
        });

        // Uses an if/else where the other rows negate, with the same toggle effect; Sunday passes
        // day number 7.
        binding.slSundayClick.setOnClickListener(v -> {

            if (binding.ivSundayClickArrow.isSelected()) {
                binding.ivSundayClickArrow.setSelected(false);
            } else {
                binding.ivSundayClickArrow.setSelected(true);
            }

            if (viewModel.getAlarmItemRepeatLiveData().getValue() != null) {

                viewModel.getAlarmItemRepeatLiveData().setValue(viewModel.getRepeat(viewModel.getAlarmItemRepeatLiveData().getValue(), binding.ivSundayClickArrow.isSelected(), 7));
                LogUtil.info(TAG, "Sunday repeat = " + String.valueOf(viewModel.getAlarmItemRepeatLiveData().getValue()) + "    " + Integer.toBinaryString(viewModel.getAlarmItemRepeatLiveData().getValue()));
            }
        });
    }

    /**
     * Builds an explicit intent for AlarmSettingActivity that carries only the repeat value, then
     * finishes this screen.
     */
    private void backToForeActivity() {
        Intent intentFromRepeatActivity = new Intent(this, AlarmSettingActivity.class);

        // Sends the current LiveData value, which is the last value produced by a tap or the
        // starting value set in initData.
        intentFromRepeatActivity.putExtra("repeat_response_key", viewModel.getAlarmItemRepeatLiveData().getValue());
        //设置返回码和返回携带的数据
        setResult(BundleConstant.REPEAT_RESULT_CODE, intentFromRepeatActivity);

        //结束当前Activity的生命周期
        finish();
    }

}
