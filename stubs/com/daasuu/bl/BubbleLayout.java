// Stand-in for com.daasuu.bl.BubbleLayout of the unserved BubbleLayout library: a FrameLayout that
// draws a white rounded bubble with an arrow on the side and at the offset its callers set, and
// pads its children clear of the arrow.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowSize;
    private final float radius;
    private final int basePadding;
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private float arrowPosition;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The XML attributes of BubbleLayout are ignored in this stub. Arrow size, corner radius,
        // initial arrow position and the white fill are fixed here, whereas the library reads them
        // from the AttributeSet.
        arrowSize = 8 * density;
        radius = 8 * density;
        arrowPosition = 12 * density;
        basePadding = getPaddingLeft();
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2 * density, 0, 0, 0x33000000);
        // Before API 28 shadow layers are drawn only in software.
        if (Build.VERSION.SDK_INT < 28) setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        applyPadding();
    }

    public void setArrowDirection(ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
        applyPadding();
        invalidate();
    }

    public void setArrowPosition(float arrowPosition) {
        this.arrowPosition = arrowPosition;
        invalidate();
    }

    private void applyPadding() {
        int arrow = (int) arrowSize;
        setPadding(basePadding + (arrowDirection == ArrowDirection.LEFT ? arrow : 0),
                basePadding + (arrowDirection == ArrowDirection.TOP ? arrow : 0),
                basePadding + (arrowDirection == ArrowDirection.RIGHT ? arrow : 0),
                basePadding + (arrowDirection == ArrowDirection.BOTTOM ? arrow : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF body = new RectF(arrowDirection == ArrowDirection.LEFT ? arrowSize : 0,
                arrowDirection == ArrowDirection.TOP ? arrowSize : 0,
                w - (arrowDirection == ArrowDirection.RIGHT ? arrowSize : 0),
                h - (arrowDirection == ArrowDirection.BOTTOM ? arrowSize : 0));
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        float p = arrowPosition;
        switch (arrowDirection) {
            case TOP:
                path.moveTo(p, arrowSize);
                path.lineTo(p + arrowSize, 0);
                path.lineTo(p + 2 * arrowSize, arrowSize);
                break;
            case BOTTOM:
                path.moveTo(p, h - arrowSize);
                path.lineTo(p + arrowSize, h);
                path.lineTo(p + 2 * arrowSize, h - arrowSize);
                break;
            case LEFT:
                path.moveTo(arrowSize, p);
                path.lineTo(0, p + arrowSize);
                path.lineTo(arrowSize, p + 2 * arrowSize);
                break;
            default:
                path.moveTo(w - arrowSize, p);
                path.lineTo(w, p + arrowSize);
                path.lineTo(w - arrowSize, p + 2 * arrowSize);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
