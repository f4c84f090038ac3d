// Stand-in for com.hjq.shape.view.ShapeEditText of the unserved ShapeView library: a plain AppCompatEditText
// whose solid colour background is drawn with rounded corners.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.hjq.shape.ShapeSupport;

public class ShapeEditText extends AppCompatEditText {

    public ShapeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeSupport.roundBackground(this);
    }
}
