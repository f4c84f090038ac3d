// Stand-in for com.github.gzuliyujiang.wheelview.widget.NumberWheelView of the unserved
// AndroidPicker library: a wheel of whole numbers.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelView extends WheelView {

    public NumberWheelView(Context context) {
        this(context, null);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows start, start + step, ... up to end.
     */
    public void setRange(int start, int end, int step) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = start; i <= end; i += Math.max(1, step)) numbers.add(i);
        setData(numbers);
    }
}
