// Stand-in for com.hjq.shape.layout.ShapeConstraintLayout of the unserved ShapeView library: a plain ConstraintLayout
// whose solid colour background is drawn with rounded corners.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hjq.shape.ShapeSupport;

public class ShapeConstraintLayout extends ConstraintLayout {

    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeSupport.roundBackground(this);
    }
}
