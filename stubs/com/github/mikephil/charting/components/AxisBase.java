// Part of the stand-in for the unserved MPAndroidChart library: the settings an axis shares.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public boolean drawLabels = true;
    public int textColor = Color.BLACK;
    public int axisLineColor = Color.GRAY;
    /**
     * Null until set, where the library keeps a computed minimum and flags a custom one.
     */
    public Float axisMinimum;
    public Float axisMaximum;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }
}
