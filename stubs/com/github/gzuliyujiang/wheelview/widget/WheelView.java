// Stand-in for com.github.gzuliyujiang.wheelview.widget.WheelView of the unserved AndroidPicker
// library. The project only names the type (in a binding), so it is a plain View.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
