/*
 * Renders a single view into an ARGB bitmap off-screen.
 */
package com.selviro.lib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ImageUtil {

    /**
     * 把一个（可未挂到窗口上的）View 按其自身大小绘制成 Bitmap
     */
    public static Bitmap view2Bitmap(View view) {
        // UNSPECIFIED lets the view take its natural size. Zero sizes become 1 because
        // createBitmap rejects a zero width or height.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
