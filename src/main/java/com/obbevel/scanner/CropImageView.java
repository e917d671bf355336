/*
 * Shows an image with a draggable four-sided crop frame whose corners are stored as fractions of
 * the drawn image, so they stay put when the image is rescaled. getImageBounds maps the drawable
 * into view pixels, and onDraw and onTouchEvent both convert between fractions and pixels against
 * those bounds. onDraw darkens the area outside the frame, can draw guides at thirds, and draws
 * the outline and the corner handles. A touch-down picks the nearest corner within three handle
 * radii; each move clamps that corner to 0..1, sets pointChanged and redraws.
 */
package com.obbevel.scanner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.scan.edit.StyleableIds;

/**
 * Image with a four-corner crop frame. Corners are kept as fractions of the image (0..1), in the
 * order top-left, top-right, bottom-right, bottom-left, and are dragged with a finger;
 * pointChanged records that the frame differs from what was last set.
 */
public class CropImageView extends AppCompatImageView {

    public boolean pointChanged;
    /**
     * Starts as the corners of the whole image.
     */
    public PointF[] points = fullPoints();
    /**
     * The corner being dragged (0..3), or -1 when no drag is under way.
     */
    public int dragIndex = -1;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint maskPaint = new Paint();
    public final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius in pixels (10 dp). It also sets the pick distance on touch-down, which is
     * three radii.
     */
    public float pointRadius;
    public boolean showGuideLine;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default sizes scale with density; for example, the 2 dp line width becomes 6 px at
        // density 3.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CropImageView);
        linePaint.setColor(a.getColor(StyleableIds.CropImageView_civLineColor, 0xFF0848F0));
        linePaint.setStrokeWidth(a.getDimension(StyleableIds.CropImageView_civLineWidth, 2 * density));
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(a.getColor(StyleableIds.CropImageView_civPointColor, 0xFF0848F0));
        pointPaint.setStrokeWidth(a.getDimension(StyleableIds.CropImageView_civPointWidth, 2 * density));
        pointPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(a.getColor(StyleableIds.CropImageView_civPointFillColor, Color.WHITE));
        fillPaint.setAlpha(a.getInt(StyleableIds.CropImageView_civPointFillAlpha, 175));
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAlpha(a.getInt(StyleableIds.CropImageView_civMaskAlpha, 86));
        guidePaint.setColor(a.getColor(StyleableIds.CropImageView_civGuideLineColor, Color.WHITE));
        guidePaint.setStrokeWidth(a.getDimension(StyleableIds.CropImageView_civGuideLineWidth, density / 2));
        showGuideLine = a.getBoolean(StyleableIds.CropImageView_civShowGuideLine, true);
        // Recycled after the last attribute read; no attribute may be read after this.
        a.recycle();
        pointRadius = 10 * density;
    }

    public static PointF[] fullPoints() {
        // onDraw joins the corners in this order, so the order must go round the quad for the
        // outline to be a simple closed shape.
        return new PointF[]{new PointF(0, 0), new PointF(1, 0), new PointF(1, 1), new PointF(0, 1)};
    }

    /** Takes a copy of four fractional corners; anything else resets to the whole image. */
    public void setCropPointsMap(PointF[] cropPoints) {
        PointF[] copy = fullPoints();
        // Null or any length other than 4 leaves the full-image corners. Each coordinate is
        // clamped, so (1.2, -0.1) becomes (1, 0). pointChanged is not reset here; that is done
        // with setChangePoint.
        if (cropPoints != null && cropPoints.length == 4) {
            for (int i = 0; i < 4; i++) {
                copy[i].set(clamp(cropPoints[i].x), clamp(cropPoints[i].y));
            }
        }
        points = copy;
        invalidate();
    }

    public PointF[] getCropPointsMap() {
        // Returns new PointF objects, so editing the result never moves the live corners.
        PointF[] copy = new PointF[4];
        for (int i = 0; i < 4; i++) {
            copy[i] = new PointF(points[i].x, points[i].y);
        }
        return copy;
    }

    public void setChangePoint(boolean changed) {
        pointChanged = changed;
    }

    /** Where the image is drawn inside this view, in view pixels. */
    public RectF getImageBounds() {
        Drawable drawable = getDrawable();
        // Without a drawable of known width, the content area inside the padding is used.
        // Otherwise the intrinsic rect is mapped through the image matrix and then shifted by the
        // padding. For example, a 1000x500 drawable with matrix scale 0.5, no translation and 8 px
        // padding gives (8, 8, 508, 258).
        RectF bounds = drawable == null || drawable.getIntrinsicWidth() <= 0
                ? new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom())
                : new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = getImageMatrix();
        if (drawable != null && matrix != null) {
            matrix.mapRect(bounds);
        }
        bounds.offset(getPaddingLeft(), getPaddingTop());
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r = getImageBounds();
        // Before the image has a size there is nothing to frame.
        if (r.width() <= 0 || r.height() <= 0) {
            return;
        }
        Path frame = new Path();
        for (int i = 0; i < 4; i++) {
            // Each fraction maps linearly into the bounds: x 0.25 with left 8 and width 500 gives
            // 133.
            float x = r.left + points[i].x * r.width();
            float y = r.top + points[i].y * r.height();
            if (i == 0) frame.moveTo(x, y);
            else frame.lineTo(x, y);
        }
        frame.close();
        Path mask = new Path();
        // EVEN_ODD turns the frame into a hole in the bounds rect, so only the area outside the
        // crop is darkened.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(r, Path.Direction.CW);
        mask.addPath(frame);
        canvas.drawPath(mask, maskPaint);
        if (showGuideLine) {
            for (int k = 1; k < 3; k++) {
                // The guides divide the image bounds, not the crop frame, into thirds.
                canvas.drawLine(r.left + r.width() * k / 3, r.top, r.left + r.width() * k / 3, r.bottom, guidePaint);
                canvas.drawLine(r.left, r.top + r.height() * k / 3, r.right, r.top + r.height() * k / 3, guidePaint);
            }
        }
        // The outline and handles are drawn after the mask, so they are not dimmed by it.
        canvas.drawPath(frame, linePaint);
        for (PointF p : points) {
            float x = r.left + p.x * r.width();
            float y = r.top + p.y * r.height();
            canvas.drawCircle(x, y, pointRadius, fillPaint);
            canvas.drawCircle(x, y, pointRadius, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF r = getImageBounds();
        if (r.width() <= 0 || r.height() <= 0) {
            // Fractions can't be computed against zero-size bounds, since the move step divides by
            // the width and height.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                dragIndex = -1;
                // The nearest corner within three radii wins. With a 30 px radius, a touch 50 px
                // from one corner and 80 px from another picks the first. On equal distances the
                // later index wins, because of the <= comparison.
                float best = pointRadius * 3;
                for (int i = 0; i < 4; i++) {
                    float dx = r.left + points[i].x * r.width() - event.getX();
                    float dy = r.top + points[i].y * r.height() - event.getY();
                    float d = (float) Math.hypot(dx, dy);
                    if (d <= best) {
                        best = d;
                        dragIndex = i;
                    }
                }
                if (dragIndex < 0) {
                    // Returning false on down means the rest of this gesture is not delivered to
                    // this view.
                    return false;
                }
                // The pager must not take a corner drag for a swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    // The finger position is turned back into fractions and clamped, so a corner
                    // can't leave the image: x 600 with left 8 and width 500 gives 1.184, which is
                    // clamped to 1.
                    points[dragIndex].set(clamp((event.getX() - r.left) / r.width()), clamp((event.getY() - r.top) / r.height()));
                    pointChanged = true;
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = dragIndex >= 0;
                dragIndex = -1;
                // Gives interception back to the parent for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                return dragged;
        }
        return super.onTouchEvent(event);
    }

    public static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
