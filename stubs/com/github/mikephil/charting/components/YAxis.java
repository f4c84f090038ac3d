// Stand-in for com.github.mikephil.charting.components.YAxis of the unserved MPAndroidChart
// library: a value axis (its range, labels and grid).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
