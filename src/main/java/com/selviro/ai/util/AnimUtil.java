/*
 * Shakes a view sideways to draw attention to it.
 */
package com.selviro.ai.util;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtil {

    /**
     * 左右抖动，提示用户注意该控件（如未勾选协议）
     */
    public static void jitterView(View view) {
        // With CycleInterpolator(3) the view swings between -10 and +10 px three times in 500 ms
        // and ends where it started; the values are pixels, not dp.
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(3));
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
