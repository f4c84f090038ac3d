// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter of the unserved MPAndroidChart
// library: turns a value (or an x position) into the text a chart draws.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
