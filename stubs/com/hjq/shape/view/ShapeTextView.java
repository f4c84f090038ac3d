// Stand-in for com.hjq.shape.view.ShapeTextView of the unserved ShapeView library: a plain AppCompatTextView
// whose solid colour background is drawn with rounded corners.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.shape.ShapeSupport;

public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeSupport.roundBackground(this);
    }
}
