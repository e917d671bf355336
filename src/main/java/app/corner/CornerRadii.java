package app.corner;

import android.content.res.TypedArray;

import app.scan.edit.StyleableIds;

/**
 * Corner radii of a shape, read from the ShapeTextView styleable: view_radius is the radius of
 * every corner, view_radius_LT, _RT, _RB and _LB replace it for one corner. radii is in
 * Path.addRoundRect's order: left top, right top, right bottom, left bottom, two values (x, y) each.
 */
public final class CornerRadii {
    public float[] radii = new float[8];

    public CornerRadii(TypedArray typedArray) {
        float radius = typedArray.getDimension(StyleableIds.ShapeTextView_view_radius, 0);
        setRadii(typedArray.getDimension(StyleableIds.ShapeTextView_view_radius_LT, radius),
                typedArray.getDimension(StyleableIds.ShapeTextView_view_radius_RT, radius),
                typedArray.getDimension(StyleableIds.ShapeTextView_view_radius_RB, radius),
                typedArray.getDimension(StyleableIds.ShapeTextView_view_radius_LB, radius));
    }

    public void setRadii(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        float[] corners = {leftTop, rightTop, rightBottom, leftBottom};
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = corners[i];
            radii[i * 2 + 1] = corners[i];
        }
    }
}
