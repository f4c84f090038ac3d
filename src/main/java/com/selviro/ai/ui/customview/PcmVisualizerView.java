/*
 * Shows a live audio level display. Each incoming 16-bit PCM frame is reduced to one level and
 * pushed into a 32-slot history. onDraw renders that history as bars mirrored about the vertical
 * center, growing leftward from the middle, with a row of flat placeholder bars on the right, all
 * framed by edge lines, a center line and two ringed dots. start, pause, resume and stop decide
 * whether input is accepted and whether a Choreographer callback redraws the view every frame.
 * Attaching and detaching the view restarts or stops that redrawing.
 */
package com.selviro.ai.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selviro.ai.util.DisplayUtil;

/**
 * <pre>
 * pcm声音显示view
 */
public class PcmVisualizerView extends View {
    /**
     * Number of history slots; onPcmFrame writes each new level into index BAR_COUNT - 1.
     */
    private static final int BAR_COUNT = 32;
    private static final int FUTURE_BAR_COUNT = 32;
    /**
     * Magnitude of the most negative 16-bit sample, used to scale RMS values into a 0..1 range.
     */
    private static final float MAX_PCM = 32768f;
    /**
     * Levels are fractions of maxBarHeight, and 0.05 is the lowest height a bar is drawn at.
     */
    private static final float MIN_BAR_HEIGHT = 0.05f;
    private static final float FUTURE_BAR_HEIGHT = 0.05f;
    private static final float CENTER_GAP_DP = 4f;

    private final float[] leftBars = new float[BAR_COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint futureBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint edgeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circleRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circleInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    @Nullable
    private Choreographer.FrameCallback frameCallback;
    /**
     * isAnimating stops the frame callback from being posted twice; isPaused makes onPcmFrame and
     * onSilent drop input.
     */
    private boolean isAnimating = false;
    private boolean isPaused = false;
    private int waveColor = 0xFF0000FF;
    private float cornerRadius = 4f;
    private float centerGapPx = 0f;  // 中间空隙的像素值

    public PcmVisualizerView(Context context) {
        this(context, null);
    }

    public PcmVisualizerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PcmVisualizerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(waveColor);
        paint.setStyle(Paint.Style.FILL);

        centerLinePaint.setColor(waveColor);
        centerLinePaint.setStyle(Paint.Style.STROKE);
        centerLinePaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 2f));
        // Alpha is set after setColor because setColor replaces the alpha with the color's own.
        centerLinePaint.setAlpha(180);

        edgeLinePaint.setColor(waveColor);
        edgeLinePaint.setStyle(Paint.Style.STROKE);
        edgeLinePaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1f));
        edgeLinePaint.setAlpha(150);

        futureBarPaint.setColor(waveColor);
        futureBarPaint.setStyle(Paint.Style.FILL);
        futureBarPaint.setAlpha(100);

        circleRingPaint.setColor(waveColor);
        circleRingPaint.setStyle(Paint.Style.STROKE);
        circleRingPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 3f));

        circleInnerPaint.setColor(Color.WHITE);
        circleInnerPaint.setStyle(Paint.Style.FILL);

        float density = context.getResources().getDisplayMetrics().density;

        // 设置中间空隙的像素值
        centerGapPx = density * CENTER_GAP_DP;
        // The bar corner radius equals the center gap, 4dp each.
        cornerRadius = density * CENTER_GAP_DP;

        // The vertical padding moves the edge lines in far enough to fit the dots drawn on them: a
        // 3dp dot with a ring at 1.5 times that radius and a 3dp ring stroke. The math is integer,
        // so at 2px per dp this is 12 + 3 + 2 = 17px.
        int padding = DisplayUtil.dpToPx(context, 3f) * 2 + DisplayUtil.dpToPx(context, 3f) / 2 + DisplayUtil.dpToPx(context, 1f);
        setPadding(0, padding, 0, padding);

        initChoreographer();
    }

    private void initChoreographer() {
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // The callback reposts itself each frame while animating, so the view redraws
                // every vsync even between PCM frames. stopAnimation ends the loop by clearing the
                // flag and removing the pending callback.
                if (isAnimating) {
                    invalidate();
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        };
    }

    public void setWaveColor(int color) {
        this.waveColor = color;
        paint.setColor(color);
        centerLinePaint.setColor(color);
        edgeLinePaint.setColor(color);
        futureBarPaint.setColor(color);
        // setColor overwrote the placeholder alpha, so it is restored here.
        futureBarPaint.setAlpha(100);
        circleRingPaint.setColor(color);
        invalidate();
    }

    public void start() {
        // Zeroed levels are still drawn at the minimum height and do not count as active in
        // hasActiveBars.
        for (int i = 0; i < BAR_COUNT; i++) {
            leftBars[i] = 0f;
        }
        isPaused = false;
        startAnimation();
    }

    public void pause() {
        isPaused = true;
        stopAnimation();
    }

    public void resume() {
        isPaused = false;
        startAnimation();
    }

    public void stop() {
        // Unlike pause, stop leaves input accepted, so the next onPcmFrame or onSilent starts
        // redrawing again.
        isPaused = false;
        stopAnimation();
    }

    public void onPcmFrame(short[] pcm, int len) {
        // len is the number of samples used and must not exceed pcm.length. Paused input is
        // dropped without touching the history.
        if (pcm == null || len <= 0 || isPaused) return;
        float frameLevel = calcFrameLevel(pcm, len);
        float level = Math.max(frameLevel, MIN_BAR_HEIGHT); // 保证最低高度

        // 只移动左侧数据
        System.arraycopy(leftBars, 1, leftBars, 0, BAR_COUNT - 1);
        // The shift toward index 0 above drops the oldest level, and the new level fills the freed
        // last slot.
        leftBars[BAR_COUNT - 1] = level;

        startAnimation();
    }

    public void onSilent() {
        if (isPaused) return;
        for (int i = 0; i < BAR_COUNT; i++) {
            leftBars[i] = MIN_BAR_HEIGHT; // 直接设置最低
        }
        startAnimation();
    }

    private void startAnimation() {
        // Choreographer.getInstance belongs to the calling thread and needs a Looper, so these
        // calls belong on the UI thread.
        if (!isAnimating) {
            isAnimating = true;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private void stopAnimation() {
        if (isAnimating) {
            isAnimating = false;
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        float centerX = width / 2f;
        float centerY = height / 2f;

        // Bars extend both up and down from the vertical center, so a level of 1.0 spans 90% of
        // the height.
        float maxBarHeight = centerY * 0.9f;

        // 计算上下边缘线的位置，考虑padding
        float topLineY = paddingTop;
        float bottomLineY = height - paddingBottom;

        // 绘制上下边缘线
        canvas.drawLine(0, topLineY, width, topLineY, edgeLinePaint);
        canvas.drawLine(0, bottomLineY, width, bottomLineY, edgeLinePaint);

        // 绘制中间垂直线
        canvas.drawLine(centerX, topLineY, centerX, bottomLineY, centerLinePaint);

        // 绘制上下圆点，圆心位于边缘线上
        float circleRadius = DisplayUtil.dpToPx(getContext(), 3f);
        float ringRadius = circleRadius * 1.5f;

        // 上圆点
        canvas.drawCircle(centerX, topLineY, circleRadius, circleInnerPaint);
        canvas.drawCircle(centerX, topLineY, ringRadius, circleRingPaint);

        // 下圆点
        canvas.drawCircle(centerX, bottomLineY, circleRadius, circleInnerPaint);
        canvas.drawCircle(centerX, bottomLineY, ringRadius, circleRingPaint);


        float padding2 = DisplayUtil.dpToPx(getContext(), 8f);

        // 柱子设置
        float barWidth = DisplayUtil.dpToPx(getContext(), 2f);
        float barGap = DisplayUtil.dpToPx(getContext(), 2f);
        float actualCenterGap = centerGapPx;

        // 计算左右两侧可用区域宽度（考虑中间空隙）
        float leftAvailableWidth = centerX - padding2 - actualCenterGap / 2;
        float rightAvailableWidth = width - centerX - padding2 - actualCenterGap / 2;

        // 计算左右两侧可显示的柱子数量
        int maxLeftBars = Math.max(1, Math.min(BAR_COUNT, (int) (leftAvailableWidth / (barWidth + barGap))));
        int maxRightBars = Math.max(1, Math.min(FUTURE_BAR_COUNT, (int) (rightAvailableWidth / (barWidth + barGap))));

        // This spacing makes the bars fill the side exactly: n bars cover (n - 1) spacings plus
        // one bar of 0.4 spacing, which is (n - 0.6) * spacing. With 120px and 30 bars, spacing is
        // about 4.08px and each bar about 1.63px wide.
        float leftBarSpacing = maxLeftBars > 1 ? leftAvailableWidth / (maxLeftBars - 0.6f) : leftAvailableWidth;
        float actualLeftBarWidth = leftBarSpacing * 0.4f;
        float rightBarSpacing = maxRightBars > 1 ? rightAvailableWidth / (maxRightBars - 0.6f) : rightAvailableWidth;
        float actualRightBarWidth = rightBarSpacing * 0.4f;


        // 绘制左侧实时波形柱状图（从右到左）
        for (int i = 0; i < maxLeftBars; i++) {
            // 从leftBars数组中从后向前取值，实现从右到左的效果
            int dataIndex;
            // Bar 0 sits next to the center and shows the newest level, so the history scrolls
            // outward to the left. When fewer than 32 bars fit, the history is sampled evenly:
            // with 16 bars, i = 1 maps to 31 - (int) 2.07 = 29, and i = 15 maps to index 0.
            if (maxLeftBars == 1) {
                dataIndex = BAR_COUNT - 1;
            } else {
                // 从右侧开始取数据
                dataIndex = BAR_COUNT - 1 - (int) ((float) i / (maxLeftBars - 1) * (BAR_COUNT - 1));
            }

            // 确保数据索引在有效范围内
            if (dataIndex < 0) dataIndex = 0;
            if (dataIndex >= BAR_COUNT) dataIndex = BAR_COUNT - 1;

            float value = leftBars[dataIndex];
            // Levels at or below the floor are all drawn at the floor height.
            float barHeight = value <= MIN_BAR_HEIGHT
                    ? MIN_BAR_HEIGHT * maxBarHeight
                    : value * maxBarHeight;

            // 计算柱子位置（从中心向左延伸）
            float barRight = centerX - actualCenterGap / 2 - i * leftBarSpacing;
            float barLeft = barRight - actualLeftBarWidth;

            // 确保柱子不会超出左侧边界
            if (barLeft < padding2) {
                // A bar that would cross the left padding is pinned to it and keeps its width.
                barLeft = padding2;
                barRight = barLeft + actualLeftBarWidth;
            }

            float top = centerY - barHeight;
            float bottom = centerY + barHeight;
            drawRoundedBar(canvas, barLeft, top, barRight, bottom, paint);
        }

        // 绘制右侧预览波形（从左到右，静态）
        float futureBarHeight = maxBarHeight * FUTURE_BAR_HEIGHT;
        // The right-side bars do not depend on audio; each is drawn at 5% of maxBarHeight.
        for (int i = 0; i < maxRightBars; i++) {
            // 计算柱子位置（从中心向右延伸）
            float barLeft = centerX + actualCenterGap / 2 + i * rightBarSpacing;
            float barRight = barLeft + actualRightBarWidth;

            // 确保柱子不会超出右侧边界
            if (barRight > width - padding2) {
                barRight = width - padding2;
                barLeft = barRight - actualRightBarWidth;
            }

            float top = centerY - futureBarHeight;
            float bottom = centerY + futureBarHeight;
            drawRoundedBar(canvas, barLeft, top, barRight, bottom, futureBarPaint);
        }
    }

    private void drawRoundedBar(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        rectF.set(left, top, right, bottom);
        // Reuses one RectF so drawing allocates nothing per bar.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Redrawing resumes after reattachment only if some level in the history is above the
        // floor.
        if (hasActiveBars()) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback here stops per-frame invalidation of a detached view.
        stopAnimation();
    }

    private boolean hasActiveBars() {
        for (int i = 0; i < BAR_COUNT; i++) {
            if (leftBars[i] > MIN_BAR_HEIGHT) {
                return true;
            }
        }
        return false;
    }

    private float calcFrameLevel(short[] pcm, int len) {
        long sum = 0;
        for (int i = 0; i < len; i++) {
            // Each product is at most 32768 squared, which is 2^30 and fits in an int. The long
            // sum keeps many samples from overflowing.
            sum += pcm[i] * pcm[i];
        }
        float rms = (float) Math.sqrt((double) sum / len);
        // Doubling before clamping makes any RMS at half of full scale or more read as 1.0, and
        // the 0.8 power lifts quiet levels. For example, an RMS of 8192 gives 0.5, which becomes
        // about 0.57.
        float normalized = Math.min(1.0f, rms / MAX_PCM * 2.0f);
        return (float) Math.pow(normalized, 0.8);
    }
}
