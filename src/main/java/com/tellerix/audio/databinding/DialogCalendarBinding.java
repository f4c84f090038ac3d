/*
 * Gives typed access to the calendar dialog layout: a calendar view, previous and next page
 * buttons, a close button and a year-month label under a ConstraintLayout root. The inflate
 * overloads build the view tree and pass its root to bind. bind finds the five children in a fixed
 * order and constructs the binding only if all of them exist; otherwise it throws with the name of
 * the first missing id.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.haibin.calendarview.CalendarView;

/**
 * 日历弹窗布局的 ViewBinding 类，替代 findViewById 访问控件。
 */
public final class DialogCalendarBinding implements ViewBinding {
    /**
     * Layout root returned by getRoot; the cast in bind guarantees it is a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /** 日历控件。 */
    @NonNull
    public final CalendarView calendarView;

    /** 日历下一页按钮。 */
    @NonNull
    public final ImageView ivCalendarNext;

    /** 日历上一页按钮。 */
    @NonNull
    public final ImageView ivCalendarPrev;

    /** 关闭 BottomSheet 按钮。 */
    @NonNull
    public final ImageView ivCloseBottomSheet;

    /** 日历年月文本。 */
    @NonNull
    public final TextView tvCalendarYearMonth;

    private DialogCalendarBinding(@NonNull ConstraintLayout rootView, @NonNull CalendarView calendarView,
                                  @NonNull ImageView ivCalendarNext, @NonNull ImageView ivCalendarPrev,
                                  @NonNull ImageView ivCloseBottomSheet, @NonNull TextView tvCalendarYearMonth) {
        this.rootView = rootView;
        this.calendarView = calendarView;
        this.ivCalendarNext = ivCalendarNext;
        this.ivCalendarPrev = ivCalendarPrev;
        this.ivCloseBottomSheet = ivCloseBottomSheet;
        this.tvCalendarYearMonth = tvCalendarYearMonth;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // attachToRoot is false so that root is the layout's own top view even when a parent is
        // given. The parent then only supplies layout params, and attaching happens through
        // addView when requested.
        View root = inflater.inflate(R.layout.dialog_calendar, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCalendarBinding bind(@NonNull View rootView) {
        // Lookups run calendarView, next, prev, close, then year-month; id always tracks the one
        // being searched, so a failure reports exactly that id.
        int id = R.id.calendarView;
        CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
        if (calendarView != null) {
            id = R.id.iv_calendar_next;
            ImageView ivCalendarNext = ViewBindings.findChildViewById(rootView, id);
            if (ivCalendarNext != null) {
                id = R.id.iv_calendar_prev;
                ImageView ivCalendarPrev = ViewBindings.findChildViewById(rootView, id);
                if (ivCalendarPrev != null) {
                    id = R.id.iv_close_bottom_sheet;
                    ImageView ivCloseBottomSheet = ViewBindings.findChildViewById(rootView, id);
                    if (ivCloseBottomSheet != null) {
                        id = R.id.tv_calendar_year_month;
                        TextView tvCalendarYearMonth = ViewBindings.findChildViewById(rootView, id);
                        if (tvCalendarYearMonth != null) {
                            return new DialogCalendarBinding((ConstraintLayout) rootView, calendarView, ivCalendarNext,
                                    ivCalendarPrev, ivCloseBottomSheet, tvCalendarYearMonth);
                        }
                    }
                }
            }
        }
        // Only reached after a null lookup. If, say, iv_calendar_prev is missing, the message
        // names iv_calendar_prev, and the close button and label are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
