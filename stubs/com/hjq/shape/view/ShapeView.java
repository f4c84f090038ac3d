// Stand-in for com.hjq.shape.view.ShapeView of the unserved ShapeView library: a plain View
// whose solid colour background is drawn with rounded corners.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hjq.shape.ShapeSupport;

public class ShapeView extends View {

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeSupport.roundBackground(this);
    }
}
