// Stand-in for com.github.gzuliyujiang.wheelview.widget.NumberWheelView of the unserved
// AndroidPicker library: a wheel of whole numbers.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NumberWheelView extends WheelView {

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
