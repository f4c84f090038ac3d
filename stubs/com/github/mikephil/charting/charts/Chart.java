// Stand-in for com.github.mikephil.charting.charts.Chart of the unserved MPAndroidChart library:
// the view part every chart shares (data, no-data text, legend, description, offsets, the
// entry animation along y).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected T data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    /** Extra room on each side, in dp: left, top, right, bottom. */
    private final float[] extraOffsets = new float[4];
    /** How far the values have grown in, 0 to 1. */
    protected float phaseY = 1f;
    protected boolean highlightPerTapEnabled = true;

    protected Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /**
     * This chart does not move on after a fling, so there is no deceleration to set.
     */
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    /**
     * Values are not highlighted on tap in this chart; the flag is kept for the caller.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected boolean hasData() {
        if (data == null) return false;
        for (DataSet<?> set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) return true;
        }
        return false;
    }

    protected float dp(float value) {
        return value * density;
    }

    /** The area left for the chart itself. */
    protected RectF contentRect() {
        return new RectF(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The no-data text also shows here when data is set but every data set is empty, whereas
        // the library shows it only for null data.
        if (!hasData()) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawContent(canvas, contentRect());
        // This legend is painted over the content rect, whereas the library first shrinks the
        // content to make room for it. No description is drawn here either, though the library
        // draws an enabled one.
        if (legend.isEnabled()) drawLegend(canvas);
    }

    protected abstract void drawContent(Canvas canvas, RectF content);

    /** Label and colour of each legend item. */
    protected abstract void legendItems(List<String> labels, List<Integer> colors);

    private void drawLegend(Canvas canvas) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        legendItems(labels, colors);
        textPaint.setTextSize(dp(10));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.BLACK);
        float box = dp(8);
        float lineHeight = dp(12) + dp(legend.yEntrySpace);
        boolean vertical = legend.orientation == Legend.LegendOrientation.VERTICAL;
        float width = 0;
        for (String label : labels) {
            float w = box + dp(4) + textPaint.measureText(label == null ? "" : label);
            width = vertical ? Math.max(width, w) : width + w + dp(legend.xEntrySpace);
        }
        float height = vertical ? labels.size() * lineHeight : lineHeight;
        float x = legend.horizontalAlignment == Legend.LegendHorizontalAlignment.LEFT ? dp(4)
                : legend.horizontalAlignment == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - width - dp(4)
                : (getWidth() - width) / 2;
        float y = legend.verticalAlignment == Legend.LegendVerticalAlignment.TOP ? dp(legend.yOffset)
                : legend.verticalAlignment == Legend.LegendVerticalAlignment.BOTTOM ? getHeight() - height - dp(legend.yOffset)
                : (getHeight() - height) / 2;
        for (int i = 0; i < labels.size(); i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y + (lineHeight - box) / 2, x + box, y + (lineHeight + box) / 2, paint);
            String label = labels.get(i) == null ? "" : labels.get(i);
            canvas.drawText(label, x + box + dp(4), y + lineHeight / 2 + dp(4), textPaint);
            if (vertical) {
                y += lineHeight;
            } else {
                x += box + dp(4) + textPaint.measureText(label) + dp(legend.xEntrySpace);
            }
        }
    }
}
