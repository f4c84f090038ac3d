// Stand-in for com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout of the unserved
// AndroidPicker library. The project only names the type (in a binding), so it is a plain
// horizontal LinearLayout that holds whatever the layout puts in it.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DateWheelLayout extends LinearLayout {

    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
