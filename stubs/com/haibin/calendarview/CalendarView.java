// Stand-in for com.haibin.calendarview.CalendarView of the unserved haibin CalendarView library:
// shows one month (or, with only a week view named, one week) through the month/week view class
// the layout names in its "month_view" / "week_view" attribute (a plain view if none), keeps the
// selected day, pages back and forth and tells its listeners.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends FrameLayout {
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final BaseView page;
    private final boolean weekMode;
    private Calendar selected = Calendar.of(java.util.Calendar.getInstance());
    /** A day of the month or week on show. */
    private Calendar shown = selected;
    private boolean singleMode;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String monthView = null;
        String weekView = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) monthView = attrs.getAttributeValue(i);
            if ("week_view".equals(attrs.getAttributeName(i))) weekView = attrs.getAttributeValue(i);
        }
        weekMode = monthView == null && weekView != null;
        BaseView view = create(context, weekMode ? weekView : monthView);
        page = view != null ? view : new PlainMonthView(context);
        page.mCalendarView = this;
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showPage();
    }

    /**
     * Rows shrink to fit a height the layout fixes, never growing past their default.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int available = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            page.mItemHeight = Math.min(page.defaultItemHeight, available / page.rows());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static BaseView create(Context context, String className) {
        if (className == null) return null;
        try {
            return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Paging leaves the selected day where it is.
     */
    public void setSelectSingleMode() {
        singleMode = true;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = new Calendar(year, month, day);
        if (outOfRange(target)) return;
        select(target, false);
    }

    public void scrollToPre(boolean smoothScroll) {
        // The smoothScroll flag is ignored and the page changes at once, where the library can
        // animate the move.
        page(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        page(1);
    }

    private void page(int direction) {
        java.util.Calendar date = shown.toDate();
        if (weekMode) {
            date.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
        } else {
            date.set(java.util.Calendar.DAY_OF_MONTH, 1);
            date.add(java.util.Calendar.MONTH, direction);
        }
        Calendar target = Calendar.of(date);
        if (outOfRange(target)) return;
        if (singleMode) {
            show(target);
        } else {
            select(target, false);
        }
    }

    void onDayClick(Calendar day) {
        if (outOfRange(day)) return;
        select(day, true);
    }

    private boolean outOfRange(Calendar day) {
        if (day.getYear() >= MIN_YEAR && day.getYear() <= MAX_YEAR) return false;
        if (selectListener != null) selectListener.onCalendarOutOfRange(day);
        return true;
    }

    private void select(Calendar day, boolean isClick) {
        selected = new Calendar(day.getYear(), day.getMonth(), day.getDay());
        show(selected);
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
    }

    private void show(Calendar day) {
        Calendar before = shown;
        shown = day;
        showPage();
        if (before.getYear() != day.getYear() && yearChangeListener != null) {
            yearChangeListener.onYearChange(day.getYear());
        }
        if ((before.getYear() != day.getYear() || before.getMonth() != day.getMonth()) && monthChangeListener != null) {
            monthChangeListener.onMonthChange(day.getYear(), day.getMonth());
        }
    }

    /** Fills the page with the days of the month (or week) on show, whole weeks from Sunday. */
    private void showPage() {
        java.util.Calendar first = shown.toDate();
        int days = 7;
        if (!weekMode) {
            first.set(java.util.Calendar.DAY_OF_MONTH, 1);
            int lead = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
            int monthDays = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            // Only as many weeks as the month spans are filled, 4 to 6 (February 28 days from
            // Sunday gives (0 + 28 + 6) / 7 = 4), where the library's default mode always shows
            // six rows.
            days = (lead + monthDays + 6) / 7 * 7;
        }
        // Weeks always start on Sunday here, where the library lets the layout choose Sunday,
        // Monday or Saturday.
        first.add(java.util.Calendar.DAY_OF_MONTH, -(first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        List<Calendar> items = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            Calendar day = Calendar.of(first);
            day.setCurrentMonth(day.getYear() == shown.getYear() && day.getMonth() == shown.getMonth());
            items.add(day);
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        page.mItems = items;
        page.requestLayout();
        page.invalidate();
    }

    /** Draws the day numbers, a disc under the selected day. */
    private static final class PlainMonthView extends MonthView {

        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 3f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
