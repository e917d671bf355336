/*
 * Holds the paint and path for the border, with color and width taken from the attributes.
 * ShapeDrawer.draw rebuilds strokePath and fills cornerRadii on each pass.
 */
package app.shape;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Path;

import app.scan.edit.StyleableIds;

/**
 * Parameters used to stroke the path
 */
public final class StrokeStyle {
    public Paint strokePaint;
    public Path strokePath;

    public int strokeColor;
    /**
     * In pixels from getDimension; it is 0 when unset, which makes draw skip the border.
     */
    public float strokeWidth;

    @SuppressLint("ResourceAsColor")
    public StrokeStyle(TypedArray typedArray) {
        strokePaint = new Paint();
        strokePath = new Path();

        strokeColor = typedArray.getColor(StyleableIds.ShapeTextView_view_border_color, 0);
        strokeWidth = typedArray.getDimension(StyleableIds.ShapeTextView_view_border_size, 0);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    // Corner radii of the stroke path
    public float[]cornerRadii;
}
