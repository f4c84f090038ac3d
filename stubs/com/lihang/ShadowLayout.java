// Stand-in for com.lihang.ShadowLayout of the unserved ShadowLayout library: a FrameLayout that
// keeps a margin around its children and draws a soft shadow under a white rounded card there.
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float shadowSize;
    private final float radius;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        shadowSize = 4 * density;
        radius = 8 * density;
        cardPaint.setColor(Color.WHITE);
        cardPaint.setShadowLayer(shadowSize, 0, density, 0x33000000);
        // Before API 28 shadow layers are drawn only in software.
        if (Build.VERSION.SDK_INT < 28) setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        int pad = (int) shadowSize;
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(shadowSize, shadowSize, getWidth() - shadowSize, getHeight() - shadowSize,
                radius, radius, cardPaint);
        super.onDraw(canvas);
    }
}
