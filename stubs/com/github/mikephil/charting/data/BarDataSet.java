// Stand-in for com.github.mikephil.charting.data.BarDataSet of the unserved MPAndroidChart library.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    float barBorderWidth;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /**
     * Bars are not highlighted on touch in this chart, so there is no highlight to tint.
     */
    public void setHighLightAlpha(int alpha) {
    }

    /**
     * @param width border around each bar, in dp (0 draws none)
     */
    public void setBarBorderWidth(float width) {
        barBorderWidth = width;
    }

    public float getBarBorderWidth() {
        return barBorderWidth;
    }
}
