// Part of the stand-in for the unserved ShapeView library (com.hjq.shape): turns a view's solid
// colour background into the same colour drawn as a rounded rectangle.
package com.hjq.shape;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class ShapeSupport {
    private static final float RADIUS_DP = 8f;

    private ShapeSupport() {
    }

    public static void roundBackground(View view) {
        Drawable background = view.getBackground();
        if (!(background instanceof ColorDrawable)) return;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(((ColorDrawable) background).getColor());
        shape.setCornerRadius(RADIUS_DP * view.getResources().getDisplayMetrics().density);
        view.setBackground(shape);
    }
}
