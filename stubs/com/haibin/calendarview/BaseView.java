// Part of the stand-in for the unserved haibin CalendarView library: what month and week views
// share - the days they show, the cell size, the paints their subclasses draw with, and the tap
// that selects a day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected int mItemHeight;
    final int defaultItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
    List<Calendar> mItems = new ArrayList<>();
    CalendarView mCalendarView;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        defaultItemHeight = (int) (56 * density);
        mItemHeight = defaultItemHeight;
        // Colours and sizes are fixed here, where the library takes them from the CalendarView's
        // layout attributes.
        setPaint(mCurMonthTextPaint, 0xFF111111, 16 * density);
        setPaint(mOtherMonthTextPaint, 0xFFE1E1E1, 16 * density);
        setPaint(mSchemeTextPaint, 0xFF111111, 16 * density);
        setPaint(mSelectTextPaint, Color.WHITE, 16 * density);
        setPaint(mCurDayTextPaint, 0xFFE53935, 16 * density);
        setPaint(mCurMonthLunarTextPaint, 0xFF8E8E8E, 10 * density);
        setPaint(mOtherMonthLunarTextPaint, 0xFFE1E1E1, 10 * density);
        setPaint(mSchemeLunarTextPaint, 0xFF8E8E8E, 10 * density);
        setPaint(mSelectedLunarTextPaint, Color.WHITE, 10 * density);
        setPaint(mCurDayLunarTextPaint, 0xFFE53935, 10 * density);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFFFFCE54);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF46B3E6);
    }

    private static void setPaint(Paint paint, int color, float size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    protected boolean isSelected(Calendar calendar) {
        return mCalendarView != null && calendar.equals(mCalendarView.getSelectedCalendar());
    }

    /**
     * Called before each draw, after the cell size is known.
     */
    protected void onPreviewHook() {
    }

    abstract int rows();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rows() * mItemHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            draw(canvas, mItems.get(i), i % 7 * mItemWidth, i / 7 * mItemHeight);
        }
    }

    abstract void draw(Canvas canvas, Calendar calendar, int x, int y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP || mItemWidth == 0) return super.onTouchEvent(event);
        int index = (int) (event.getY() / mItemHeight) * 7 + Math.min(6, (int) (event.getX() / mItemWidth));
        if (index >= 0 && index < mItems.size() && mCalendarView != null) {
            mCalendarView.onDayClick(mItems.get(index));
        }
        return true;
    }
}
