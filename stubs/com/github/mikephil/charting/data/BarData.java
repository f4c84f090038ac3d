// Stand-in for com.github.mikephil.charting.data.BarData of the unserved MPAndroidChart library.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    /**
     * @param width of a bar in x units (1 fills the space between neighbours)
     */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
