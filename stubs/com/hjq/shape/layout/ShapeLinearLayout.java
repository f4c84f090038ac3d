// Stand-in for com.hjq.shape.layout.ShapeLinearLayout of the unserved ShapeView library: a plain LinearLayout
// whose solid colour background is drawn with rounded corners.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hjq.shape.ShapeSupport;

public class ShapeLinearLayout extends LinearLayout {

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeSupport.roundBackground(this);
    }
}
