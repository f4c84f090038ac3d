/*
 * Custom month grid for the calendar library's MonthView. Each day cell shows a week label above
 * the day number, a soft radial shadow behind unselected days, a filled circle for the selected
 * day and for today, and a small dot under the selected day. Paints and sizes are set up once in
 * the constructor. onPreviewHook sizes the day circle from the cell size. The drawing hooks
 * onDrawSelected, onDrawScheme and onDrawText then paint each cell at its x, y offset, using the
 * inherited paints and mItemWidth, mItemHeight and mTextBaseLine.
 */
package com.tellerix.audio.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.TextUtils;

import com.tellerix.audio.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.haibin.calendarview.MonthView;

public class CustomMonthViewWithWeek extends MonthView {

    private Paint mPointPaint = new Paint();
    private Paint mCurrentDayPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    private Paint mOtherBgPaint = new Paint();
    private Paint mSelectDotPaint = new Paint();
    private Paint mTextPaint = new Paint();
    private Paint mSolarTermTextPaint = new Paint();
    /**
     * Zero until onPreviewHook derives it from the cell size, so circles drawn before that hook
     * have no radius.
     */
    private int mRadius;
    private float mCircleRadius;
    private float mPointRadius;
    private float mSchemeBaseLine;
    private final int startColor;
    private final int endColor;
    private final int shadowWidth;

    /**
     * ARGB color, fully opaque, used both for the dot under the selected day.
     */
    private static final int selectedColor = 0xffFA4D09;

    private int mPadding;

    public CustomMonthViewWithWeek(Context context) {
        super(context);
        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
        mSolarTermTextPaint.setColor(0xffcecece);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(0xFFFFFFFF);
        //未选中日期的阴影渐变色
        startColor = getContext().getColor(R.color.shadow_color4);
        endColor = getContext().getColor(R.color.transparent);
        // The shadow ring reaches 5dp beyond the day circle's radius.
        shadowWidth = dipToPx(getContext(), 5);

        mOtherBgPaint.setStyle(Paint.Style.STROKE);
        mOtherBgPaint.setColor(0xffcecece);
        // The stroke is centered on the circle it outlines, so a 10dp stroke spreads 5dp on each
        // side of radius mRadius + shadowWidth.
        mOtherBgPaint.setStrokeWidth(dipToPx(context, 10));
        //选中下面的点
        mSelectDotPaint.setStyle(Paint.Style.FILL);
        mSelectDotPaint.setColor(selectedColor);
        mSelectDotPaint.setAntiAlias(true);
        mSelectDotPaint.setFakeBoldText(true);
        mSelectDotPaint.setTextAlign(Paint.Align.CENTER);
        //今日背景
        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xffeaeaea);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(0xffff0000);

        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context, 3);

        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Baseline for text drawn in a circle of mCircleRadius: half the full font height minus
        // the descent, plus 1dp.
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
    }

    @Override
    protected void onPreviewHook() {
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division truncates before doubling. A 65 x 90 px cell gives 65 / 6 = 10, then 20
        // px.
        mRadius = Math.min(mItemWidth, mItemHeight) / 6 * 2;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The selected-day circle uses the inherited mSelectedPaint, centered in the cell.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (isSelected(calendar)) {
            // A fully transparent color keeps the dot invisible on unselected scheme days, so only
            // the selected day shows one.
            mPointPaint.setColor(0xffffc904);
        } else {
            mPointPaint.setColor(0x00000000);
        }
        // The dot sits 2 × mPadding (6dp) above the bottom of the cell.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPadding * 2, mPointRadius, mPointPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The week label sits one sixth of the cell height above y. For a 90 px cell, the label is
        // offset by -15 and the day number by +9 (90 / 10).
        int weekY = y - mItemHeight / 6;
        // Today's gray circle is skipped when today is selected, because onDrawSelected has
        // already drawn the selected circle there.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mCurrentDayPaint);
        }
        if (!isSelected) {
            // A new gradient is built for each unselected cell because it must be centered on that
            // cell's center.
            RadialGradient radialGradient = new RadialGradient(
                    cx, cy, mRadius + shadowWidth,
                    startColor, endColor,
                    Shader.TileMode.CLAMP
            );

            mOtherBgPaint.setShader(radialGradient);

            canvas.drawCircle(
                    cx, cy, mRadius + shadowWidth, mOtherBgPaint
            );
        }

        if (isSelected) {
            // The dot is drawn in every cell, transparent unless the cell is selected.
            mSelectDotPaint.setColor(selectedColor);
        } else {
            mSelectDotPaint.setColor(0x00000000);
        }
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight + y - mPadding * 2, mPointRadius, mSelectDotPaint);

        //控制周末日期的画笔颜色
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(0xffcecece);
            mCurMonthLunarTextPaint.setColor(0xffcecece);
            mSchemeTextPaint.setColor(0xffcecece);
            mSchemeLunarTextPaint.setColor(0xffcecece);
            mOtherMonthLunarTextPaint.setColor(0xffcecece);
            mOtherMonthTextPaint.setColor(0xffcecece);
        } else {
            mCurMonthTextPaint.setColor(0xffcecece);
            mCurMonthLunarTextPaint.setColor(0xffcecece);
            mSchemeTextPaint.setColor(0xffcecece);
            mSchemeLunarTextPaint.setColor(0xffcecece);
            mOtherMonthTextPaint.setColor(0xffcecece);
            mOtherMonthLunarTextPaint.setColor(0xffcecece);
        }
        // The selected day uses the selection paints for both lines, whatever its scheme or month.
        if (isSelected) {
            canvas.drawText(CalendarUtil.getWeek(calendar), cx, mTextBaseLine + weekY,
                    mSelectTextPaint);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y + mItemHeight / 10,
                    mSelectedLunarTextPaint);
        } else if (hasScheme) {
            // Scheme days use the scheme paint only inside the current month. The day number takes
            // the solar-term paint when a solar term is present.
            canvas.drawText(CalendarUtil.getWeek(calendar), cx, mTextBaseLine + weekY,
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y + mItemHeight / 10,
                    !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermTextPaint : mSchemeLunarTextPaint);

        } else {
            // Without a scheme, the paint priority is today first, then the current month, then
            // other months. Only current-month days check for a solar term.
            canvas.drawText(CalendarUtil.getWeek(calendar), cx, mTextBaseLine + weekY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermTextPaint : mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);

        }
    }

    /**
     * dp 转 px
     */
    private static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel. For example, 3dp at density 2.75 gives 8.25 + 0.5 =
        // 8.75, which truncates to 8.
        return (int) (dip * density + 0.5f);
    }
}
