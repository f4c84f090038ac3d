package com.tellerix.audio.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.tellerix.audio.R;
import com.tellerix.audio.databinding.MyWheelPickerTimeBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Hour / minute (/ second) wheels within a range, with an AM/PM wheel in 12-hour modes. Time modes
 * (attr wheel_timeMode): 0 24h, 1 24h with seconds, 2 12h, 3 12h with seconds. Hours are kept as
 * 0..23 and shown through the time formatter; the AM/PM wheel follows the hour and moves it by 12.
 */
public class MyTimeWheelLayout extends LinearLayout implements OnWheelChangedListener {

    private final MyWheelPickerTimeBinding binding;
    private final WheelView[] wheels;
    private final int timeMode;
    private final TimeFormatter timeFormatter = new SimpleTimeFormatter(this);
    private final List<Integer> hours = new ArrayList<>();
    private final List<Integer> minutes = new ArrayList<>();
    private final List<Integer> seconds = new ArrayList<>();
    private TimeEntity startValue = TimeEntity.target(0, 0, 0);
    private TimeEntity endValue = TimeEntity.target(23, 59, 59);
    private OnTimeSelectedListener onTimeSelectedListener;

    public MyTimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = MyWheelPickerTimeBinding.inflate(LayoutInflater.from(context), this, true);
        wheels = new WheelView[]{binding.wheelPickerTimeHourWheel, binding.wheelPickerTimeMinuteWheel,
                binding.wheelPickerTimeSecondWheel, binding.wheelPickerTimeMeridiemWheel};
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTimeWheelLayout);
        timeMode = a.getInt(R.styleable.MyTimeWheelLayout_wheel_timeMode, 0);
        setTimeLabel(a.getString(R.styleable.MyTimeWheelLayout_wheel_hourLabel), a.getString(R.styleable.MyTimeWheelLayout_wheel_minuteLabel),
                a.getString(R.styleable.MyTimeWheelLayout_wheel_secondLabel));
        String am = a.getString(R.styleable.MyTimeWheelLayout_wheel_amString);
        String pm = a.getString(R.styleable.MyTimeWheelLayout_wheel_pmString);
        a.recycle();
        setMinuteAMAndPMString(am == null ? "AM" : am, pm == null ? "PM" : pm);
        boolean hasSecond = timeMode == 1 || timeMode == 3;
        binding.wheelPickerTimeSecondWheel.setVisibility(hasSecond ? VISIBLE : GONE);
        binding.wheelPickerTimeSecondLabel.setVisibility(hasSecond ? VISIBLE : GONE);
        binding.wheelPickerTimeMeridiemWheel.setVisibility(isHour12Mode() ? VISIBLE : GONE);
        for (WheelView wheel : wheels) wheel.setOnWheelChangedListener(this);
        setRange(startValue, endValue);
    }

    public boolean isHour12Mode() {
        return timeMode == 2 || timeMode == 3;
    }

    public void setMinuteAMAndPMString(String am, String pm) {
        List<String> meridiem = new ArrayList<>();
        meridiem.add(am);
        meridiem.add(pm);
        binding.wheelPickerTimeMeridiemWheel.setData(meridiem);
    }

    public void setTimeLabel(String hour, String minute, String second) {
        if (hour != null) binding.wheelPickerTimeHourLabel.setText(hour);
        if (minute != null) binding.wheelPickerTimeMinuteLabel.setText(minute);
        if (second != null) binding.wheelPickerTimeSecondLabel.setText(second);
    }

    public TextView getHourLabelView() {
        return binding.wheelPickerTimeHourLabel;
    }

    public TextView getMinuteLabelView() {
        return binding.wheelPickerTimeMinuteLabel;
    }

    public void setRange(TimeEntity start, TimeEntity end) {
        startValue = start;
        endValue = end;
        hours.clear();
        for (int h = start.getHour(); h <= end.getHour(); h++) hours.add(h);
        List<String> labels = new ArrayList<>();
        for (int h : hours) labels.add(timeFormatter.formatHour(h));
        binding.wheelPickerTimeHourWheel.setData(labels);
        refreshMinuteAndSecond(0, 0);
    }

    public void setDefaultValue(TimeEntity value) {
        int hour = Math.max(startValue.getHour(), Math.min(value.getHour(), endValue.getHour()));
        binding.wheelPickerTimeHourWheel.setDefaultPosition(hours.indexOf(hour));
        refreshMinuteAndSecond(value.getMinute(), value.getSecond());
    }

    /** Rebuilds the minute and second wheels for the selected hour, keeping the given values. */
    private void refreshMinuteAndSecond(int minute, int second) {
        int hour = getSelectedHour();
        int minMinute = hour == startValue.getHour() ? startValue.getMinute() : 0;
        int maxMinute = hour == endValue.getHour() ? endValue.getMinute() : 59;
        fill(minutes, minMinute, maxMinute);
        List<String> minuteLabels = new ArrayList<>();
        for (int m : minutes) minuteLabels.add(timeFormatter.formatMinute(m));
        binding.wheelPickerTimeMinuteWheel.setData(minuteLabels);
        binding.wheelPickerTimeMinuteWheel.setDefaultPosition(Math.max(0, Math.min(minute, maxMinute) - minMinute));
        fill(seconds, 0, 59);
        List<String> secondLabels = new ArrayList<>();
        for (int s : seconds) secondLabels.add(timeFormatter.formatSecond(s));
        binding.wheelPickerTimeSecondWheel.setData(secondLabels);
        binding.wheelPickerTimeSecondWheel.setDefaultPosition(second);
        binding.wheelPickerTimeMeridiemWheel.setDefaultPosition(hour < 12 ? 0 : 1);
    }

    private static void fill(List<Integer> list, int from, int to) {
        list.clear();
        for (int i = from; i <= to; i++) list.add(i);
    }

    public int getSelectedHour() {
        return hours.isEmpty() ? 0 : hours.get(binding.wheelPickerTimeHourWheel.getCurrentPosition());
    }

    public int getSelectedMinute() {
        return minutes.isEmpty() ? 0 : minutes.get(binding.wheelPickerTimeMinuteWheel.getCurrentPosition());
    }

    public int getSelectedSecond() {
        boolean hasSecond = timeMode == 1 || timeMode == 3;
        return hasSecond && !seconds.isEmpty() ? seconds.get(binding.wheelPickerTimeSecondWheel.getCurrentPosition()) : 0;
    }

    @Override
    public void onWheelSelected(WheelView view, int position) {
        if (view == binding.wheelPickerTimeMeridiemWheel) {
            int hour = getSelectedHour() % 12 + (position == 1 ? 12 : 0);
            int index = hours.indexOf(hour);
            if (index >= 0) binding.wheelPickerTimeHourWheel.setDefaultPosition(index);
        }
        if (view != binding.wheelPickerTimeMinuteWheel && view != binding.wheelPickerTimeSecondWheel) {
            refreshMinuteAndSecond(getSelectedMinute(), getSelectedSecond());
        }
        if (onTimeSelectedListener != null) {
            onTimeSelectedListener.onTimeSelected(getSelectedHour(), getSelectedMinute(), getSelectedSecond());
        }
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.onTimeSelectedListener = listener;
    }

    public void setIndicatorEnabled(boolean enabled) {
        // The wheel stand-in draws plain rows: no indicator, curtain, fading or separate selected style yet.
    }

    public void setCurtainEnabled(boolean enabled) {
        // The wheel stand-in draws plain rows: no indicator, curtain, fading or separate selected style yet.
    }

    public void setAtmosphericEnabled(boolean enabled) {
        // The wheel stand-in draws plain rows: no indicator, curtain, fading or separate selected style yet.
    }

    public void setCurtainColor(int color) {
        // The wheel stand-in draws plain rows: no indicator, curtain, fading or separate selected style yet.
    }

    public void setCurtainRadius(float radius) {
        // The wheel stand-in draws plain rows: no indicator, curtain, fading or separate selected style yet.
    }

    public void setCurtainCorner(int corner) {
        // The wheel stand-in draws plain rows: no curtain yet.
    }

    public void setVisibleItemCount(int count) {
        for (WheelView wheel : wheels) wheel.setVisibleItemCount(count);
    }

    public void setSelectedTextBold(boolean bold) {
        // The wheel stand-in draws plain rows: no indicator, curtain, fading or separate selected style yet.
    }

    public void setSelectedTextColor(int color) {
        for (WheelView wheel : wheels) wheel.setSelectedTextColor(color);
    }

    public void setTextColor(int color) {
        for (WheelView wheel : wheels) wheel.setTextColor(color);
    }

    public void setSelectedTextSize(float size) {
        // The wheel stand-in draws plain rows: no indicator, curtain, fading or separate selected style yet.
    }

    public void setTextSize(float size) {
        for (WheelView wheel : wheels) wheel.setTextSize(size);
    }

    public void setCyclicEnabled(boolean enabled) {
        for (WheelView wheel : wheels) wheel.setCyclicEnabled(enabled);
    }
}
