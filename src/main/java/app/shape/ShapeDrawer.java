/*
 * Draws a rounded-rectangle background for a View: a blurred shadow, then a solid or gradient
 * fill, then a stroke. init must run before draw, which reads shadow, corners, fill and stroke
 * directly. handleTouch and setSelectedState flip fill.highlighted and invalidate the view, so the
 * next draw uses the pressed colors.
 */
package app.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import com.obbevel.common.utils.DisplayUtil;

import app.corner.CornerRadii;

import app.common.CommonUtils;

import app.scan.edit.StyleableIds;

/**
 * Draw shape
 */
@SuppressWarnings({"unused", "deprecation"})
public final class ShapeDrawer {

    public ShapeDrawer(View view) {
        this.view = view;
    }

    public View view;
    public CornerRadii corners;
    public FillStyle fill;
    public ShadowStyle shadow;
    public StrokeStyle stroke;
    public RectF bounds;

    public Path shapePath;
    public boolean interactive = false;


    public void handleTouch(MotionEvent event) {
        if (view == null) return;

        // Touch feedback applies only when the view is marked clickable or there are pressed
        // colors to show.
        if (!interactive && fill.endColors.isEmpty()) return;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelectedState(true);
                CommonUtils.log("onTouchEvent", "onTouchEvent: ACTION_DOWN");
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelectedState(false);
                CommonUtils.log("onTouchEvent", "onTouchEvent: ACTION_UP");
                break;

            default:
                CommonUtils.log("onTouchEvent", new StringBuilder("onTouchEvent: default").append(event.getAction()).toString());
        }
    }

    public void init(Context context, AttributeSet set) {
        TypedArray array = context.obtainStyledAttributes(set, StyleableIds.ShapeTextView);
        fill = new FillStyle(array);
        corners = new CornerRadii(array);
        shadow = new ShadowStyle(array);
        stroke = new StrokeStyle(array);
        interactive = array.getBoolean(StyleableIds.ShapeTextView_view_Click, false);
        float alpha = array.getFloat(StyleableIds.ShapeTextView_view_Click_Alpha, 0);

        // A press alpha strictly between 0 and 1, e.g. 0.5, also turns on touch feedback and
        // replaces the default 0.7.
        if (fill != null && alpha > 0 && alpha < 1) {
            interactive = true;
            fill.alpha = alpha;
        }

        // Each style object reads the array in its constructor, so recycling has to wait until all
        // four are built.
        array.recycle();

        if (view != null)
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public int getShadowRadius() {
        return shadow == null ? 0 : shadow.shadowRadius;
    }

    public void draw(Canvas canvas) {
        if (view == null) return;

        if (shapePath == null) {
            shapePath = new Path();
        }
        shapePath.reset();

        if (bounds == null) {
            bounds = new RectF();
        }

        // Inset by the shadow radius so the blur fits inside the view: a 200 x 100 view with
        // radius 10 gives bounds from (10, 10) to (190, 90).
        bounds.set(
                shadow.shadowRadius,
                shadow.shadowRadius,
                view.getWidth() - shadow.shadowRadius,
                view.getHeight() - shadow.shadowRadius
        );

        // corners.radii is read as four x/y pairs, starting at the top-left corner and going
        // clockwise.
        shapePath.addRoundRect(
                bounds,
                corners.radii,
                Path.Direction.CW
        );

        boolean shadowEnabled = shadow.shadowRadius > 0;
        if (shadowEnabled) {
            // BlurMaskFilter is not drawn on hardware-accelerated layers, so the view is moved to
            // a software layer.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            canvas.drawPath(shapePath, shadow.shadowPaint);
        }

        // Fill: end colors while pressed or selected, start colors otherwise
        if (!fill.startColors.isEmpty()) {
            if (fill.highlighted) {
                if (fill.endColors.isEmpty()) {
                    // With no pressed colors, the paint keeps the color or shader from the last
                    // draw and only its alpha changes, e.g. 0.7 gives (int) 178.5 = 178.
                    fill.paint.setAlpha((int) (fill.alpha * 255));
                } else if (fill.endColors.size() <= 1) {
                    fill.paint.setShader(null);
                    fill.paint.setColor(fill.endColors.get(0));
                } else {
                    fill.paint.setShader(fill.createShader(bounds, fill.endColors));
                }
            } else {
                fill.paint.setAlpha(255);
                // A one-entry list is drawn as a plain color; the old shader must be cleared or it
                // would take over from the color.
                if (fill.startColors.size() <= 1) {
                    fill.paint.setShader(null);
                    fill.paint.setColor(fill.startColors.get(0));
                } else {
                    fill.paint.setShader(fill.createShader(bounds, fill.startColors));
                }
            }
            canvas.drawPath(shapePath, fill.paint);
        }

        // Stroke, with the corner radii reduced by half the stroke width
        float[] radii = corners.radii;
        // A width of zero or less skips the border entirely.
        if (!(stroke.strokeWidth <= 0)) {
            if (stroke.cornerRadii == null || stroke.cornerRadii.length != radii.length) {
                stroke.cornerRadii = new float[radii.length];
            }
            for (int i = 0; i < radii.length; i++) {
                // Stroke corners shrink by half the stroke width: radius 20 with width 4 gives 18,
                // and square corners stay 0.
                stroke.cornerRadii[i] = radii[i] > 0 ? radii[i] - stroke.strokeWidth / 2 : 0;
            }
            stroke.strokePath.reset();
            if (shadowEnabled) {
                stroke.strokePath.addRoundRect(bounds, stroke.cornerRadii, Path.Direction.CW);
            } else {
                // With no shadow, bounds starts at the origin, so insetting by half the width
                // keeps the whole line inside: width 4 on a 200-wide view puts the line's center
                // from x 2 to 198.
                float half = stroke.strokeWidth / 2;
                stroke.strokePath.addRoundRect(new RectF(half, half, bounds.right - half, bounds.bottom - half),
                        stroke.cornerRadii, Path.Direction.CW);
            }
            canvas.drawPath(stroke.strokePath, stroke.strokePaint);
        }

    }

    // Highlights while the view is selected or a press is down. It returns without redrawing when
    // nothing needs clearing, e.g. on a release while highlighted is already false.
    public void setSelectedState(boolean selected) {
        if (fill == null) return;

        boolean enabled = false;
        if (view.isSelected() || selected) {
            enabled = true;
        } else if (!fill.highlighted) {
            return;
        }

        fill.highlighted = enabled;
        view.invalidate();
    }

    public void invalidateView() {
        if (view != null) view.invalidate();
    }

    // Negative radii become 0, and the rest go through DisplayUtil.dpToPx before reaching corners.
    // Returns this for chaining and does not request a redraw.
    public ShapeDrawer setCornerRadii(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        if (leftTop < 0) leftTop = 0;
        if (rightTop < 0) rightTop = 0;
        if (rightBottom < 0) rightBottom = 0;
        if (leftBottom < 0) leftBottom = 0;
        if (this.corners != null) this.corners.setRadii(
                DisplayUtil.dpToPx(null, leftTop),
                DisplayUtil.dpToPx(null, rightTop),
                DisplayUtil.dpToPx(null, rightBottom),
                DisplayUtil.dpToPx(null, leftBottom)

                );

        return this;
    }

    // Replaces the normal-state colors with one solid color; the change shows at the next draw.
    public ShapeDrawer setFillColor(int color) {
        if (this.fill != null) {
            fill.startColors.clear();
            fill.startColors.add(color);
        }

        return this;
    }

}
