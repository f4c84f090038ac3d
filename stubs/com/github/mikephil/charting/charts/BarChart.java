// Stand-in for com.github.mikephil.charting.charts.BarChart of the unserved MPAndroidChart library:
// draws the bars of its data between the axes' range, with the x labels of the axis formatter,
// grid and axis lines as set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Unlike the library's BarChart, this one handles no touch events, so it has no pinch zoom, drag
 * or tap highlight, and it draws no vertical grid lines for the x axis.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean fitBars;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * @param enabled whether the x range reaches half a bar past the first and last bar
     */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected void drawContent(Canvas canvas, RectF content) {
        float barWidth = data.getBarWidth();
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0, yMin = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMax = Math.max(yMax, e.getY());
                yMin = Math.min(yMin, e.getY());
            }
        }
        // Without fit bars this still pads half a unit on each side, whereas the library then
        // spans only the first to the last x and cuts the end bars in half.
        float pad = fitBars ? barWidth / 2 : 0.5f;
        xMin -= pad;
        xMax += pad;
        // Here one axis scales and labels every data set, using the right axis only when the left
        // is off; the library keeps both axes, each for the sets that depend on it.
        YAxis axis = axisLeft.isEnabled() ? axisLeft : axisRight;
        if (axis.axisMinimum != null) yMin = axis.axisMinimum;
        if (axis.axisMaximum != null) yMax = axis.axisMaximum;
        if (yMax <= yMin) yMax = yMin + 1;
        textPaint.setTextSize(dp(10));
        float labelHeight = xAxis.isEnabled() && xAxis.drawLabels ? dp(14) : 0;
        RectF plot = new RectF(content);
        if (xAxis.position == XAxis.XAxisPosition.BOTTOM) plot.bottom -= labelHeight; else plot.top += labelHeight;
        float xScale = plot.width() / (xMax - xMin);
        float yScale = plot.height() / (yMax - yMin);

        paint.setStrokeWidth(dp(1));
        if (axisLeft.isEnabled() && axisLeft.drawGridLines) {
            paint.setColor(Color.LTGRAY);
            for (int i = 0; i <= 4; i++) {
                float y = plot.bottom - plot.height() * i / 4;
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
        }
        for (BarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float left = plot.left + (e.getX() - barWidth / 2 - xMin) * xScale;
                float right = plot.left + (e.getX() + barWidth / 2 - xMin) * xScale;
                float zero = plot.bottom - (0 - yMin) * yScale;
                float top = zero - (e.getY() * phaseY) * yScale;
                if (drawBarShadow) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0x22000000);
                    canvas.drawRect(left, plot.top, right, plot.bottom, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), paint);
                if (dp(set.getBarBorderWidth()) > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(set.getBarBorderWidth()));
                    paint.setColor(Color.BLACK);
                    canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), paint);
                }
                if (set.isDrawValues()) {
                    textPaint.setColor(set.getValueTextColor());
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    String text = format(set.getValueFormatter(), e.getY());
                    canvas.drawText(text, (left + right) / 2, drawValueAboveBar ? top - dp(2) : top + dp(12), textPaint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp(1));
        if (xAxis.isEnabled() && xAxis.drawAxisLine) {
            paint.setColor(xAxis.axisLineColor);
            float y = xAxis.position == XAxis.XAxisPosition.BOTTOM ? plot.bottom : plot.top;
            canvas.drawLine(plot.left, y, plot.right, y, paint);
        }
        if (xAxis.isEnabled() && xAxis.drawLabels) {
            textPaint.setColor(xAxis.textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // About five labels, at whole steps of the granularity.
            float granularity = xAxis.granularity > 0 ? xAxis.granularity : 1;
            float step = Math.max(granularity, (float) Math.ceil((xMax - xMin) / 5 / granularity) * granularity);
            float y = xAxis.position == XAxis.XAxisPosition.BOTTOM ? plot.bottom + dp(12) : plot.top - dp(3);
            for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax; x += step) {
                canvas.drawText(format(xAxis.valueFormatter, x), plot.left + (x - xMin) * xScale, y, textPaint);
            }
        }
        if (axis.isEnabled() && axis.drawLabels) {
            textPaint.setColor(axis.textColor);
            textPaint.setTextAlign(axis == axisLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
            for (int i = 0; i <= 4; i++) {
                float value = yMin + (yMax - yMin) * i / 4;
                float y = plot.bottom - plot.height() * i / 4;
                // Y labels here always show one decimal and skip any axis formatter, whereas the
                // library formats them with the axis's value formatter.
                canvas.drawText(format(null, value), axis == axisLeft ? plot.left : plot.right, y - dp(2), textPaint);
            }
        }
    }

    private static String format(ValueFormatter formatter, float value) {
        return formatter == null ? String.format(java.util.Locale.US, "%.1f", value) : formatter.getFormattedValue(value);
    }

    @Override
    protected void legendItems(List<String> labels, List<Integer> colors) {
        for (BarDataSet set : data.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }
}
