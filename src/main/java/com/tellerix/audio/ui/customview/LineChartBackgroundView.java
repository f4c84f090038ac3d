/*
 * Fills the area under a smooth curve through up to eight values with a translucent orange. Values
 * are scaled so that 0 sits at the bottom edge and 105 at the top. setDataPoints stores the values
 * and triggers a redraw. onDraw builds a closed path from the bottom-left corner through quadratic
 * curves to the bottom-right corner and fills it.
 */
package com.tellerix.audio.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LineChartBackgroundView extends View {
    private Paint paint;
    private float[] dataPoints;

    public LineChartBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#33FA4D09")); // 曲线下方颜色
    }

    public void setDataPoints(float[] dataPoints) {
        // 仅保留前8个数据点用于绘制
        if(null!=dataPoints && dataPoints.length>8){
            this.dataPoints = new float[8];
            for(int i=0;i<8;i++){
                this.dataPoints[i] = dataPoints[i];
            }
        } else {
            // This keeps the caller's own array, so later changes to it show up on the next
            // redraw.
            this.dataPoints = dataPoints;
        }

        invalidate(); // 重新绘制
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dataPoints != null && dataPoints.length > 0) {
            Path path = new Path();
            path.moveTo(0, getHeight()); // 起点在左下角

            for (int i = 0; i < dataPoints.length; i++) {
                // Points are spread evenly across the full width, so the first sits at x = 0 and
                // the last at x = getWidth().
                float x = i * ((float) getWidth() / (dataPoints.length - 1));
                // Each value is clamped to 0..105 and the result flipped, because canvas y grows
                // downward. With a height of 210, a value of 52.5 maps to y = 105, and 120 clamps
                // to 105, giving y = 0.
                float y = getHeight() - (Math.max(0, Math.min(dataPoints[i],105)) * (getHeight() / 105.0f)); // 数值限制在0~105，反转并缩放至视图高度范围内

                if (i == 0) {
                    path.lineTo(x, y);
                } else {
                    float prevX = (i - 1) * ((float) getWidth() / (dataPoints.length - 1));
                    float prevY = getHeight() - (Math.max(0, Math.min(dataPoints[i - 1],105)) * (getHeight() / 105.0f));

                    // 计算贝塞尔曲线的控制点，确保曲线位于当前与前一个点之间
                    float controlX = (prevX + x) / 2;
                    // The control point is placed slightly above the higher of the two points,
                    // since a smaller y is higher on screen. For prevY = 100 and y = 60, controlY
                    // = 60 - 0.05 * 40 = 58, giving a small upward bulge.
                    float controlY = Math.min(prevY, y) - 0.05f * Math.abs(prevY - y);

                    path.quadTo(controlX, controlY, x, y);
                }
            }

            // 补全下半部分，指向右下角
            path.lineTo(getWidth(), getHeight());
            // Closing the path back to the bottom-left start lets the default FILL style of the
            // paint fill everything under the curve.
            path.close(); // 自动连接到起点，形成封闭区域

            // 使用画笔颜色填充封闭路径
            canvas.drawPath(path, paint);
        }
    }

}
