/*
 * Shows a month calendar in an AlertDialog built with the bottom sheet theme, and passes day
 * selections on to a caller-supplied listener. The caller sets the listeners and an optional
 * starting Calendar before the dialog is created, because onCreateDialog reads selectedCalendar
 * only once, to scroll there and label the header. The view binding is kept in a field because
 * onMonthChange, called by the CalendarView, rewrites the year-month header on every page change.
 * The prev and next arrows only scroll the view and leave that callback to relabel the header.
 */
package com.tellerix.audio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tellerix.audio.R;
import com.tellerix.audio.databinding.DialogCalendarBinding;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.selviro.lib.util.LogUtil;

/**
 * 日历选择对话框
 */

public class CalendarDialogFragment extends BottomSheetDialogFragment
        implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener {

    protected final String TAG = getClass().getSimpleName();

    private OnDialogClick onDialogClick;
    private OnCalendarSelectListener onCalendarSelectListener;
    /**
     * Set in onCreateDialog and read later by onMonthChange; it is null until the dialog has been
     * created.
     */
    private DialogCalendarBinding binding;
    /**
     * Only setSelectedCalendar writes this field; day taps go to onCalendarSelectListener and
     * leave it unchanged, so getSelectedCalendar returns what the caller last set.
     */
    private Calendar selectedCalendar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.BottomSheetDialogTheme);
        binding = DialogCalendarBinding.inflate(requireActivity().getLayoutInflater());
        builder.setView(binding.getRoot());

        // With no preset Calendar, the header text and calendar position stay at the layout and
        // CalendarView defaults. The header is written here directly because the month listener is
        // attached only afterwards, in initView.
        if (selectedCalendar != null) {
            LogUtil.info(TAG, "jol----selectedCalendar:" + selectedCalendar);
            String monthString = getDateString(selectedCalendar.getYear(), selectedCalendar.getMonth());
            binding.tvCalendarYearMonth.setText(monthString);
            binding.calendarView.scrollToCalendar(selectedCalendar.getYear(),
                    selectedCalendar.getMonth(),
                    selectedCalendar.getDay());
        }

        initView(binding);
        initListener(binding);


        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        //设置背景色，设置为透明，突出圆角视图的效果
        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.4f);
        }
        return dialog;
    }

    private void initView(DialogCalendarBinding binding) {
        binding.calendarView.setOnCalendarSelectListener(this);
        binding.calendarView.setOnYearChangeListener(this);
        binding.calendarView.setOnMonthChangeListener(this);
    }

    private void initListener(DialogCalendarBinding binding) {
        binding.ivCloseBottomSheet.setOnClickListener(v -> {
            dismiss();
            if (onDialogClick == null) return;
            onDialogClick.onCancel();
        });

        // The arrows scroll the calendar with animation; the header follows through onMonthChange
        // rather than being set here.
        binding.ivCalendarPrev.setOnClickListener(v -> {
            binding.calendarView.scrollToPre(true);
        });

        binding.ivCalendarNext.setOnClickListener(v -> {
            binding.calendarView.scrollToNext(true);
        });
    }


    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    public void setOnCalendarSelectClick(OnCalendarSelectListener onCalendarSelectClick) {
        this.onCalendarSelectListener = onCalendarSelectClick;
    }


    public void setSelectedCalendar(Calendar selectedCalendar) {
        LogUtil.info(TAG, "setSelectedCalendar: " + selectedCalendar);
        this.selectedCalendar = selectedCalendar;
    }

    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        LogUtil.info(TAG, "onCalendarOutOfRange: " + calendar);
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        LogUtil.info(TAG, "onCalendarSelect: " + calendar);
        // Without a listener, a selection is only logged.
        if (onCalendarSelectListener == null) return;
        onCalendarSelectListener.onCalendarSelect(calendar, isClick);
    }

    @Override
    public void onYearChange(int year) {
        LogUtil.info(TAG, "onYearChange: " + year);
    }

    @Override
    public void onMonthChange(int year, int month) {
        LogUtil.info(TAG, "onMonthChange: year=" + year + " month=" + month);
        String dateString = getDateString(year, month);
        // Uses the binding field, so this relies on onCreateDialog having already run.
        binding.tvCalendarYearMonth.setText(dateString);
    }

    private String getDateString(int year, int month) {
        // Maps months 1 to 12 onto the month name resources by index month - 1, so month 3 picks
        // R.string.march, then appends a space and the year. A month outside 1 to 12 gives an
        // empty name, so the result is just a space followed by the year.
        return ((month >= 1 && month <= 12) ? getContext().getString(new int[]{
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
        }[month - 1]) : "") + " " + year;
    }


    public interface OnDialogClick {

        void onCancel();

    }

    public interface OnCalendarSelectListener {

        void onCalendarSelect(Calendar calendar, boolean isClick);

    }
}
