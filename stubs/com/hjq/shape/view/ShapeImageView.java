// Stand-in for com.hjq.shape.view.ShapeImageView of the unserved ShapeView library: a plain AppCompatImageView
// whose solid colour background is drawn with rounded corners.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.hjq.shape.ShapeSupport;

public class ShapeImageView extends AppCompatImageView {

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeSupport.roundBackground(this);
    }
}
