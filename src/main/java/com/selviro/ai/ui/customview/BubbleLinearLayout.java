/*
 * Draws a speech-bubble shape behind the layout's children: a rounded rectangle with a triangular
 * tail on one horizontal side. init reads the XML attributes once and configures the fill and
 * stroke paints. It also widens the padding on the tail side so children stay clear of the tail.
 * Every onDraw rebuilds mPath from the current size, swaps the tail side under right-to-left
 * layout, fills the path, then optionally strokes it. No setters are shown, so paints and padding
 * keep their construction-time values.
 */
package com.selviro.ai.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selviro.ai.R;

/**
 * <pre>
 * 气泡LinearLayout
 */
public class BubbleLinearLayout extends LinearLayout {
    private Path mPath;
    private Paint mPaint;
    private Paint mStrokePaint;

    private int mBubbleColor = Color.WHITE;
    private int mBubbleStrokeColor = Color.TRANSPARENT;
    private float mBubbleStrokeWidth = 0;
    /**
     * These defaults are raw pixel values, used when an attribute is absent; values given in XML
     * arrive as pixels through getDimension.
     */
    private float mBubbleRadius = 24;
    private float mTailWidth = 18;
    private float mTailHeight = 36;
    private float mTailOffset = 36;
    private boolean mTailCenterVertical = true;
    private float mTailRadius = 8;
    /**
     * TAIL_LEFT means the start side: onDraw swaps it under RTL, matching the relative padding
     * added in init.
     */
    private int mTailDirection = TAIL_LEFT;
    public static final int TAIL_LEFT = 0;
    public static final int TAIL_RIGHT = 1;

    public BubbleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // ViewGroups skip onDraw by default, so this flag is needed for the bubble to be drawn at
        // all. Since onDraw runs before the children are dispatched, the bubble lies beneath them.
        setWillNotDraw(false);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleLinearLayout);
            mBubbleColor = a.getColor(R.styleable.BubbleLinearLayout_ysai_bll_bubbleColor, mBubbleColor);
            mBubbleStrokeColor = a.getColor(R.styleable.BubbleLinearLayout_ysai_bll_bubbleStrokeColor, mBubbleStrokeColor);
            mBubbleStrokeWidth = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleStrokeWidth, mBubbleStrokeWidth);
            mBubbleRadius = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleRadius, mBubbleRadius);
            mTailWidth = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailWidth, mTailWidth);
            mTailHeight = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailHeight, mTailHeight);
            mTailOffset = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailOffset, mTailOffset);
            mTailCenterVertical = a.getBoolean(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailCenterVertical, mTailCenterVertical);
            mTailRadius = a.getDimension(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailRadius, mTailRadius);
            mTailDirection = a.getInt(R.styleable.BubbleLinearLayout_ysai_bll_bubbleTailDirection, mTailDirection);

            a.recycle();
        }

        mPaint.setColor(mBubbleColor);
        mPaint.setStyle(Paint.Style.FILL);
        // CornerPathEffect rounds every corner of the path it draws, including the tail tip and
        // the joins next to it. A radius of 0 leaves them sharp.
        if (mTailRadius > 0) {
            mPaint.setPathEffect(new CornerPathEffect(mTailRadius));
        }

        mStrokePaint.setColor(mBubbleStrokeColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mBubbleStrokeWidth);
        if (mTailRadius > 0) {
            mStrokePaint.setPathEffect(new CornerPathEffect(mTailRadius));
        }

        int paddingStart = getPaddingStart();
        int paddingTop = getPaddingTop();
        int paddingEnd = getPaddingEnd();
        int paddingBottom = getPaddingBottom();

        // Only the tail side's relative padding grows by mTailWidth, so content starts past the
        // tail. The cast truncates, so an 18.7px tail adds 18px.
        if (mTailDirection == TAIL_LEFT) {
            // 左侧留出尾巴宽度
            setPaddingRelative((int) (paddingStart + mTailWidth), paddingTop, paddingEnd, paddingBottom);
        } else {
            // 右侧留出尾巴宽度
            setPaddingRelative(paddingStart, paddingTop, (int) (paddingEnd + mTailWidth), paddingBottom);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Under RTL the requested side is swapped, so TAIL_LEFT draws the tail on the right and
        // TAIL_RIGHT on the left.
        boolean isTailLeft = isRtl ? mTailDirection != TAIL_LEFT : mTailDirection == TAIL_LEFT;

        // Edges are inset by half the stroke width so a stroke centered on the path stays inside
        // the view. For example, a 4px stroke on a 200px-wide view puts the right edge at 198.
        float strokeHalf = mBubbleStrokeWidth / 2;
        float rightEdge = getWidth() - strokeHalf;
        float bottomEdge = getHeight() - strokeHalf;

        // The path is rebuilt on each draw so it follows the current width and height.
        mPath.reset();

        // Traces clockwise from just after the top-left corner: the top edge, both right corners,
        // the bottom edge and the bottom-left corner. The body's left side is moved in by
        // mTailWidth, leaving room for the tail between it and the view edge.
        if (isTailLeft) {
            // 尾巴在左侧
            // 从左上角开始
            mPath.moveTo(mTailWidth + strokeHalf + mBubbleRadius, strokeHalf);
            // 移动到右上角
            mPath.lineTo(rightEdge - mBubbleRadius, strokeHalf);
            // 添加右上角圆角
            mPath.arcTo(new RectF(rightEdge - mBubbleRadius * 2, strokeHalf, rightEdge, strokeHalf + mBubbleRadius * 2), 270, 90);
            // 移动到右下角
            mPath.lineTo(rightEdge, bottomEdge - mBubbleRadius);
            // 添加右下角圆角
            mPath.arcTo(new RectF(rightEdge - mBubbleRadius * 2, bottomEdge - mBubbleRadius * 2, rightEdge, bottomEdge), 0, 90);
            // 移动到左下角
            mPath.lineTo(mTailWidth + strokeHalf + mBubbleRadius, bottomEdge);
            // 添加左下角圆角
            mPath.arcTo(new RectF(strokeHalf + mTailWidth, bottomEdge - mBubbleRadius * 2, strokeHalf + mTailWidth + mBubbleRadius * 2, bottomEdge), 90, 90);

            // 计算尾巴的纵向位置
            float tailCenter;
            if (mTailCenterVertical) { // 垂直居中
                // tailCenter actually holds the tail's top y, and the tip sits at tailCenter +
                // mTailHeight / 2. With height 100, no stroke and a 36px tail this gives 32, so
                // the tail spans 32 to 68 and points at 50.
                tailCenter = (bottomEdge - strokeHalf - mTailHeight) / 2 + strokeHalf;
            } else {
                // 使用偏移量计算位置，确保尾巴不会被圆角遮挡
                float effectiveOffset = mTailOffset;
                // 确保尾巴底部不会超过布局底部减去一个圆角半径
                if (mTailOffset + mTailHeight > bottomEdge - mBubbleRadius) {
                    // Pulls the tail up so its bottom stays above the bottom corner arc.
                    effectiveOffset = bottomEdge - mBubbleRadius - mTailHeight;
                }
                // 确保尾巴顶部不会低于布局顶部加上一个圆角半径
                if (effectiveOffset < strokeHalf + mBubbleRadius) {
                    // This bound is applied last, so on a short bubble it overrides the previous
                    // one. For example, bottomEdge 60, radius 24, tail height 36 and offset 36
                    // first give 0 and then 24, so the tail spans 24 to 60.
                    effectiveOffset = strokeHalf + mBubbleRadius;
                }
                tailCenter = effectiveOffset;
            }

            // 添加完整的尾巴形状，确保没有间隙
            mPath.lineTo(strokeHalf + mTailWidth, tailCenter + mTailHeight);
            // The outline goes from the tail's bottom out to the tip on the left edge and back to
            // the tail's top. The left side then continues up to the top-left arc, which meets the
            // starting point.
            mPath.lineTo(strokeHalf, tailCenter + mTailHeight / 2);
            mPath.lineTo(strokeHalf + mTailWidth, tailCenter);
            // 连接尾巴和上连接线的过渡部分
            mPath.lineTo(strokeHalf + mTailWidth, strokeHalf + mBubbleRadius);

            // 添加左上角圆角
            mPath.arcTo(new RectF(strokeHalf + mTailWidth, strokeHalf, strokeHalf + mTailWidth + mBubbleRadius * 2, strokeHalf + mBubbleRadius * 2), 180, 90);
        } else {
            // 尾巴在右侧
            // 从左上角开始
            mPath.moveTo(strokeHalf + mBubbleRadius, strokeHalf);
            // 移动到右侧尾巴上方
            mPath.lineTo(rightEdge - mTailWidth - mBubbleRadius, strokeHalf);
            // 添加右上角圆角
            mPath.arcTo(new RectF(rightEdge - mTailWidth - mBubbleRadius * 2, strokeHalf, rightEdge - mTailWidth, strokeHalf + mBubbleRadius * 2), 270, 90);

            // 计算尾巴的纵向位置
            float tailCenter;
            if (mTailCenterVertical) { // 垂直居中
                // Tail placement matches the left branch; only the x coordinates differ.
                tailCenter = (bottomEdge - strokeHalf - mTailHeight) / 2 + strokeHalf;
            } else {
                // 使用偏移量计算位置，确保尾巴不会被圆角遮挡
                float effectiveOffset = mTailOffset;
                // 确保尾巴底部不会超过布局底部减去一个圆角半径
                if (mTailOffset + mTailHeight > bottomEdge - mBubbleRadius) {
                    effectiveOffset = bottomEdge - mBubbleRadius - mTailHeight;
                }
                // 确保尾巴顶部不会低于布局顶部加上一个圆角半径
                if (effectiveOffset < strokeHalf + mBubbleRadius) {
                    effectiveOffset = strokeHalf + mBubbleRadius;
                }
                tailCenter = effectiveOffset;
            }

            // 绘制尾巴
            mPath.lineTo(rightEdge - mTailWidth, tailCenter);
            // Here the body's right side sits mTailWidth in from rightEdge, and the tip touches
            // rightEdge at the tail's mid-height.
            mPath.lineTo(rightEdge, tailCenter + mTailHeight / 2);
            mPath.lineTo(rightEdge - mTailWidth, tailCenter + mTailHeight);

            // 移动到右下角
            mPath.lineTo(rightEdge - mTailWidth, bottomEdge - mBubbleRadius);
            // 添加右下角圆角
            mPath.arcTo(new RectF(rightEdge - mTailWidth - mBubbleRadius * 2, bottomEdge - mBubbleRadius * 2, rightEdge - mTailWidth, bottomEdge), 0, 90);
            // 移动到左下角
            mPath.lineTo(strokeHalf + mBubbleRadius, bottomEdge);
            // 添加左下角圆角
            mPath.arcTo(new RectF(strokeHalf, bottomEdge - mBubbleRadius * 2, strokeHalf + mBubbleRadius * 2, bottomEdge), 90, 90);
            // 移动到左上角
            mPath.lineTo(strokeHalf, strokeHalf + mBubbleRadius);
            // 添加左上角圆角
            mPath.arcTo(new RectF(strokeHalf, strokeHalf, strokeHalf + mBubbleRadius * 2, strokeHalf + mBubbleRadius * 2), 180, 90);
        }
        // close joins the final arc back to the start point, giving one closed outline that both
        // fill and stroke use.
        mPath.close();

        canvas.drawPath(mPath, mPaint);
        // The stroke is drawn over the fill along the same path. It is skipped when its width is
        // zero or its color is fully transparent.
        if (mBubbleStrokeWidth > 0 && mBubbleStrokeColor != Color.TRANSPARENT) {
            canvas.drawPath(mPath, mStrokePaint);
        }
    }
}
