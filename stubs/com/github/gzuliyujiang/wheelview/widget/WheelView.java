// Stand-in for com.github.gzuliyujiang.wheelview.widget.WheelView of the unserved AndroidPicker
// library: a vertical wheel of items. It draws the visible items around the selected one (the
// middle row, in the selected colour), follows a drag row by row (round the ends when cyclic) and
// tells its listener the position it settles on.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's wheel, this one has no fling and no settle animation; the selection moves
 * only while the finger drags, one row for each half row of travel.
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private int currentPosition;
    private OnWheelChangedListener listener;
    private boolean cyclic;
    private int visibleItemCount = 5;
    private int textColor = 0xFF888888;
    private int selectedTextColor = 0xFF000000;
    private float textSize;
    /** Drag not yet turned into whole rows, in px. */
    private float offset;
    private float lastY;
    private int positionAtDown;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        currentPosition = Math.max(0, Math.min(currentPosition, this.data.size() - 1));
        requestLayout();
        invalidate();
    }

    public void setDefaultPosition(int position) {
        currentPosition = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    /**
     * Selects the item equal to the value, if the wheel has it.
     */
    public void setDefaultValue(Object value) {
        int index = data.indexOf(value);
        if (index >= 0) setDefaultPosition(index);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public void setCyclicEnabled(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setTextSize(float px) {
        textSize = px;
        requestLayout();
    }

    private float itemHeight() {
        return textSize * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float widest = 0;
        for (Object item : data) widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        setMeasuredDimension(resolveSize((int) (widest + textSize * 2), widthMeasureSpec),
                resolveSize((int) (itemHeight() * visibleItemCount), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) return;
        paint.setTextSize(textSize);
        float centreY = getHeight() / 2f;
        float baseline = -(paint.descent() + paint.ascent()) / 2;
        int half = visibleItemCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int position = currentPosition + i;
            if (cyclic) {
                position = Math.floorMod(position, data.size());
            } else if (position < 0 || position >= data.size()) {
                continue;
            }
            float y = centreY + i * itemHeight() + offset;
            paint.setColor(i == 0 ? selectedTextColor : textColor);
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                positionAtDown = currentPosition;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (Math.abs(offset) >= itemHeight() / 2 && step(offset > 0 ? -1 : 1)) {
                    offset += offset > 0 ? -itemHeight() : itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the leftover drag is dropped at once, so the wheel snaps back to its
                // current row instead of scrolling to the nearest row as the library does. The
                // listener hears only a row that differs from the one at the press.
                offset = 0;
                invalidate();
                if (currentPosition != positionAtDown && listener != null) {
                    listener.onWheelSelected(this, currentPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the selection one row; false at an end of a wheel that is not cyclic. */
    private boolean step(int rows) {
        int next = currentPosition + rows;
        if (cyclic) {
            currentPosition = Math.floorMod(next, data.size());
            return true;
        }
        if (next < 0 || next >= data.size()) {
            offset = 0;
            return false;
        }
        currentPosition = next;
        return true;
    }
}
