/*
 * Draws one cell per day of a week strip for the haibin CalendarView library. Each cell shows the
 * weekday name above the day number. The library calls onPreviewHook first, which sizes the
 * circles and the solar-term font from the item dimensions. It then calls onDrawSelected,
 * onDrawScheme and onDrawText for each day, and these share a set of Paint objects that are
 * recoloured on every call. A selected day gets a filled circle and an orange dot; an unselected
 * day gets a fading shadow ring, plus a grey disc if it is today.
 */
package com.tellerix.audio.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.TextUtils;

import com.tellerix.audio.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.haibin.calendarview.WeekView;

/**
 * 自定义周视图
 */
public class CustomWeekViewWithWeek extends WeekView {

    private static final int selectedColor = 0xFFFA4D09;

    private Paint mTextPaint = new Paint();
    private Paint mSolarTermTextPaint = new Paint();
    private Paint mPointPaint = new Paint();
    private Paint mCurrentDayPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    private Paint mOtherBgPaint = new Paint();

    private Paint mSelectDotPaint = new Paint();
    private float mCircleRadius;
    private int mPadding;
    private int mRadius;

    private float mPointRadius;

    private float mSchemeBaseLine;

    /**
     * Set once from resources in the constructor: the shadow ring fades from startColor at the
     * centre to endColor at mRadius + shadowWidth.
     */
    private final int startColor;
    private final int endColor;
    private final int shadowWidth;


    public CustomWeekViewWithWeek(Context context) {
        super(context);

        //8dp 的文字
        mTextPaint.setTextSize(dipToPx(context, 8));
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSolarTermTextPaint.setColor(0xFFCECECE);
        mSolarTermTextPaint.setAntiAlias(true);
        mSolarTermTextPaint.setTextAlign(Paint.Align.CENTER);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeBasicPaint.setColor(Color.WHITE);

        startColor = getContext().getColor(R.color.shadow_color4);
        endColor = getContext().getColor(R.color.transparent);
        shadowWidth = dipToPx(getContext(), 5f);

        mOtherBgPaint.setStyle(Paint.Style.STROKE);
        mOtherBgPaint.setColor(Color.WHITE);
        // The stroke is centred on the drawn radius, so a 10dp stroke at mRadius + 5dp covers
        // mRadius to mRadius + 10dp. Only its inner half lies inside the gradient.
        mOtherBgPaint.setStrokeWidth(dipToPx(context, 10));

        mSelectDotPaint.setStyle(Paint.Style.FILL);

        mSelectDotPaint.setColor(selectedColor);
        mSelectDotPaint.setAntiAlias(true);
        mSelectDotPaint.setFakeBoldText(true);
        mSelectDotPaint.setTextAlign(Paint.Align.CENTER);

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);

        mCurrentDayPaint.setAntiAlias(true);
        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xFFEAEAEA);

        // Radii and padding are fixed pixel values for the device density; mRadius is worked out
        // later from the item size.
        mCircleRadius = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context, 3);

        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        mSchemeBaseLine = mCircleRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dipToPx(getContext(), 1);
    }


    @Override
    protected void onPreviewHook() {
        mSolarTermTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division happens before the doubling, so with a 90px item mRadius = 90 / 6 * 2 =
        // 30. mRadius stays 0 until this hook runs. The solar-term paint copies the lunar text
        // size here because the base paints are only sized by then.
        mRadius = Math.min(mItemWidth, mItemHeight) / 6 * 2;
    }

    /**
     * 绘制选中日期的圆形背景
     *
     * @param canvas    canvas
     * @param calendar  日历calendar
     * @param x         日历Card x起点坐标
     * @param hasScheme hasScheme 非标记的日期
     * @return true 则继续绘制onDrawScheme
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // Draws with the base class's mSelectedPaint. Returning true lets the library go on to
        // onDrawScheme for a selected day that has a scheme.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // Unselected days still draw the dot, but in transparent colour. Only a selected day with
        // a scheme shows a yellow dot, at the same spot as the orange dot in onDrawText.
        if (isSelected(calendar)) {
            mPointPaint.setColor(0xFFFFC904);
        } else {
            mPointPaint.setColor(Color.TRANSPARENT);
        }
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - mPadding * 2, mPointRadius, mPointPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // top moves the weekday text up from the shared baseline, while the day number is moved
        // down by mItemHeight / 10. With a 120px item, the weekday sits 20px above mTextBaseLine
        // and the day 12px below it.
        int top = -mItemHeight / 6;

        //今天且未选中时，绘制背景圆
        if (calendar.isCurrentDay() && !isSelected) {
            // Drawn before the ring and the text so that both appear on top of the grey disc.
            canvas.drawCircle(cx, cy, mRadius, mCurrentDayPaint);
        }

        // A new RadialGradient is built on each call because its centre cx depends on the cell.
        // CLAMP paints endColor beyond the gradient radius, so the outer half of the stroke takes
        // the end colour.
        if (!isSelected) { //没有选中，则绘制渐变阴影环
            //RadialGradient 实现渐变色 ring
            RadialGradient radialGradientring = new RadialGradient(
                    cx, cy, mRadius + shadowWidth, startColor, endColor, Shader.TileMode.CLAMP);
            // 投影图案
            mOtherBgPaint.setShader(radialGradientring);
            canvas.drawCircle(cx, cy, mRadius + shadowWidth, mOtherBgPaint);
        }

        if (isSelected) {
            mSelectDotPaint.setColor(selectedColor);
        } else {
            mSelectDotPaint.setColor(Color.TRANSPARENT);
        }
        // Sits at mItemHeight - 2 * mPadding, near the bottom edge, and is drawn for every cell;
        // only selected cells give it a visible colour.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - mPadding * 2, mPointRadius, mSelectDotPaint); //选中时在下方绘制圆点

        if (calendar.isWeekend() && calendar.isCurrentMonth()) { //目前所有日期文字颜色相同
            mCurMonthTextPaint.setColor(0xFFCECECE);
            mCurMonthLunarTextPaint.setColor(0xFFCECECE);
            mSchemeTextPaint.setColor(0xFFCECECE);
            mSchemeLunarTextPaint.setColor(0xFFCECECE);

            mOtherMonthLunarTextPaint.setColor(0xFFCECECE);//其他月份
            mOtherMonthTextPaint.setColor(0xFFCECECE);
        } else {
            mCurMonthTextPaint.setColor(0xFFCECECE);
            mCurMonthLunarTextPaint.setColor(0xFFCECECE);
            mSchemeTextPaint.setColor(0xFFCECECE);
            mSchemeLunarTextPaint.setColor(0xFFCECECE);

            mOtherMonthTextPaint.setColor(0xFFCECECE);
            mOtherMonthLunarTextPaint.setColor(0xFFCECECE);
        }
        if (isSelected) { //绘制选中状态

            // The selected state uses the base class's select paints for both lines and ignores
            // scheme, solar term and month.
            canvas.drawText(CalendarUtil.getWeek(calendar), cx, mTextBaseLine + top, mSelectTextPaint);  //选中：星期

            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, mTextBaseLine + mItemHeight / 10,
                    mSelectedLunarTextPaint); //选中：日期

        } else if (hasScheme) {  //有标记
            //绘制有标记的样式
            canvas.drawText(CalendarUtil.getWeek(calendar), cx, mTextBaseLine + top, calendar.isCurrentMonth() ? mSchemeTextPaint
                    : mOtherMonthTextPaint);

            // A non-empty solar term picks the grey solar-term paint for the day number; otherwise
            // the scheme lunar paint is used.
            canvas.drawText(String.valueOf(calendar.getDay()),  //绘制日期
                    cx, mTextBaseLine + mItemHeight / 10,
                    !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermTextPaint :  //节气的字体颜色
                            mSchemeLunarTextPaint);
        } else {
            //绘制普通样式
            canvas.drawText(CalendarUtil.getWeek(calendar), cx, mTextBaseLine + top,

                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint
            );
            // Paint precedence for the day number is today, then solar term, then current month,
            // then other month. Today therefore wins even on a solar-term day.
            canvas.drawText(String.valueOf(calendar.getDay()), //绘制日期
                    cx, mTextBaseLine + mItemHeight / 10,

                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            !TextUtils.isEmpty(calendar.getSolarTerm()) ? mSolarTermTextPaint :
                                    calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint

            );

        }

    }

    private static int dipToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before the int cast truncates. For example,
        // 7dp at density 2.75 gives 19.25 + 0.5 = 19.75, which becomes 19.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
