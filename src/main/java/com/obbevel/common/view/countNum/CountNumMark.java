/*
 * Holds one numbered circle mark: its centre, its hit box, the circle's radius and the text
 * baseline, and draws itself as a ring, a filled disc and its number. CountNumberView creates one
 * per point, rect or tap and renumbers them through setPositionText.
 */
package com.obbevel.common.view.countNum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.Keep;

import com.obbevel.common.utils.DisplayUtil;

/**
 * 贴纸
 */
@Keep
public class CountNumMark {

    private float centerX, centerY;

    private RectF markRectF;
    private int fillRadius, strokeRadius;

    private int baseLineY;

    private int position;

    public int getPosition() {
        return position;
    }


    /**
     * The private constructor takes either a given rect or none; without one the hit box is a
     * square of the full 12 dp radius around the centre.
     */
    private CountNumMark(float centerX, float centerY, RectF markRectF, Paint.FontMetrics fontMetrics, float width) {
        this.centerX = centerX;
        this.centerY = centerY;

        fillRadius = strokeRadius = DisplayUtil.dpToPx(null, 12.0F);
        this.markRectF = markRectF;
        if (markRectF == null) {
            this.markRectF = new RectF(centerX - fillRadius, centerY - fillRadius, centerX + fillRadius, centerY + fillRadius);
        }

        // The radius then shrinks by half the stroke width so the centred stroke ends at the box
        // edge: a 24 px radius with a 4 px stroke becomes 22.
        fillRadius = strokeRadius = (int) (strokeRadius - width / 2f);

        float top = fontMetrics.top;//为基线到字体上边框的距离

        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离

        // top is negative and bottom positive, so subtracting their half-sum centres the text:
        // with top -30 and bottom 8 the baseline sits 11 below the box centre.
        baseLineY = (int) (this.markRectF.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
    }

    public CountNumMark(float centerX, float centerY, Paint.FontMetrics fontMetrics, float width) {
        this(centerX, centerY, null, fontMetrics, width);

    }

    public CountNumMark(RectF rectF, Paint.FontMetrics fontMetrics, float width) {
        this(rectF.centerX(), rectF.centerY(), rectF, fontMetrics, width);
    }

    public void draw(Canvas canvas, Paint fillPaint, Paint strokePaint, Paint textPaint) {
        canvas.drawCircle(centerX, centerY, strokeRadius, strokePaint);

        // The disc is drawn second at the same radius, so it covers the inner half of the stroke
        // and only the outer half shows as a ring.
        canvas.drawCircle(centerX, centerY, fillRadius, fillPaint);

        // Positions count from 0 and labels from 1.
        canvas.drawText((position + 1) + "", centerX, baseLineY, textPaint);

    }

    public RectF getMarkRectF() {
        return markRectF;
    }

    public boolean inStickerBounds(float x, float y) {
        return markRectF.contains(x, y);
    }


    /**
     * Moves only the circle and the text's x; the hit box and baseline stay where the constructor
     * put them.
     */
    public CountNumMark setCenterPoint(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        return this;
    }


    public CountNumMark setPositionText(int position) {
        this.position = position;
        return this;
    }


}
