// Stand-in for com.github.mikephil.charting.animation.Easing of the unserved MPAndroidChart
// library: the easing curves the app animates charts with.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad = t -> t < 0.5f ? 2 * t * t : 1 - (float) Math.pow(-2 * t + 2, 2) / 2;
    public static final EasingFunction EaseInOutCubic = t -> t < 0.5f ? 4 * t * t * t : 1 - (float) Math.pow(-2 * t + 2, 3) / 2;

    private Easing() {
    }
}
