package com.selviro.ai.ui.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.tellerix.audio.ui.customview.CircularProgressBar;

/**
 * Progress ring of the cleaning / drain screen: the app's CircularProgressBar (setProgress 0-100)
 * under the name the AI library's layout uses.
 */
public class CircleProgress extends CircularProgressBar {
    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
