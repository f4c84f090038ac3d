// Stand-in for com.github.gzuliyujiang.wheelview.widget.WheelView of the unserved AndroidPicker
// library: a vertical wheel of items drawn around the selected one; a vertical drag moves the
// selection by whole rows (wrapping when cyclic) and tells the listener.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private int currentPosition;
    private int visibleItemCount = 5;
    private boolean cyclicEnabled;
    private boolean indicatorEnabled;
    private boolean curtainEnabled;
    private boolean atmosphericEnabled;
    private int curtainColor = 0x11000000;
    private float curtainRadius;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private float textSize;
    private float selectedTextSize;
    private boolean selectedTextBold;
    private float downY;
    private OnWheelChangedListener onWheelChangedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = selectedTextSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        currentPosition = Math.max(0, Math.min(currentPosition, this.data.size() - 1));
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public void setDefaultPosition(int position) {
        if (position < 0 || position >= data.size()) return;
        currentPosition = position;
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        return data.isEmpty() ? null : (T) data.get(currentPosition);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.onWheelChangedListener = listener;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        invalidate();
    }

    public void setCyclicEnabled(boolean enabled) {
        cyclicEnabled = enabled;
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        invalidate();
    }

    public void setCurtainEnabled(boolean enabled) {
        curtainEnabled = enabled;
        invalidate();
    }

    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    public void setCurtainRadius(float radius) {
        curtainRadius = radius;
        invalidate();
    }

    public void setAtmosphericEnabled(boolean enabled) {
        atmosphericEnabled = enabled;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }

    public void setSelectedTextSize(float size) {
        selectedTextSize = size;
        invalidate();
    }

    public void setSelectedTextBold(boolean bold) {
        selectedTextBold = bold;
        invalidate();
    }

    private float itemHeight() {
        return (float) getHeight() / visibleItemCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty() || getHeight() == 0) return;
        float h = itemHeight();
        float top = (getHeight() - h) / 2;
        if (curtainEnabled) {
            paint.setColor(curtainColor);
            canvas.drawRoundRect(0, top, getWidth(), top + h, curtainRadius, curtainRadius, paint);
        }
        if (indicatorEnabled) {
            paint.setColor(selectedTextColor);
            canvas.drawLine(0, top, getWidth(), top, paint);
            canvas.drawLine(0, top + h, getWidth(), top + h, paint);
        }
        int half = visibleItemCount / 2;
        for (int offset = -half; offset <= half; offset++) {
            int position = currentPosition + offset;
            if (cyclicEnabled) position = Math.floorMod(position, data.size());
            if (position < 0 || position >= data.size()) continue;
            boolean selected = offset == 0;
            paint.setColor(selected ? selectedTextColor : textColor);
            if (atmosphericEnabled && !selected) paint.setAlpha(255 / (Math.abs(offset) + 1));
            paint.setTextSize(selected ? selectedTextSize : textSize);
            paint.setTypeface(selected && selectedTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float centerY = top + h / 2 + offset * h - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f, centerY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !data.isEmpty() && itemHeight() > 0) {
            int steps = Math.round((downY - event.getY()) / itemHeight());
            int position = currentPosition + steps;
            position = cyclicEnabled ? Math.floorMod(position, data.size()) : Math.max(0, Math.min(position, data.size() - 1));
            if (position != currentPosition) {
                currentPosition = position;
                invalidate();
                if (onWheelChangedListener != null) onWheelChangedListener.onWheelSelected(this, position);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
