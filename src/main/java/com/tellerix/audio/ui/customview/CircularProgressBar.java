/*
 * Draws a ring progress indicator: a pale full circle as the track and an arc over it that grows
 * clockwise from the top as progress rises. Progress is read on a 0-to-100 scale and is not
 * clamped. setProgress and reset store the value and request a redraw.
 */
package com.tellerix.audio.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {
    private Paint circlePaint;
    private Paint progressPaint;
    private int progress = 0;

    /**
     * 构造方法
     *
     * @param context Context对象
     * @param attrs   AttributeSet对象
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化圆形和进度条画笔
     */
    private void init() {
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#FFF5F1"));
        circlePaint.setStyle(Paint.Style.STROKE);
        // Both stroke widths are 15 raw pixels, not dp, so the ring looks thinner on denser
        // screens.
        circlePaint.setStrokeWidth(15);

        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#FA4D09"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(15);
    }

    /**
     * 绘制圆形和进度条
     *
     * @param canvas Canvas对象
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // The track circle is inset 20 px from the smaller side, and the arc below uses the same
        // inset on each edge.
        float radius = Math.min(getWidth(), getHeight()) / 2.0f - 20;

        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        float startAngle = -90;
        // Maps progress to degrees; 25 gives a 90° sweep and 100 gives a full 360°. The start
        // angle of -90 puts the arc's origin at the top.
        float sweepAngle = progress / 100f * 360;

        canvas.drawArc(20, 20, getWidth() - 20, getHeight() - 20, startAngle, sweepAngle, false, progressPaint);
    }

    /**
     * 设置进度
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate() schedules onDraw, so the new value appears on the next frame.
        invalidate();
    }

    /**
     * 重置进度
     */
    public void reset() {
        this.progress = 0;
        invalidate();
    }
}
