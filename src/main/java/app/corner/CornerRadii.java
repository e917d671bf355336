package app.corner;

import android.content.res.TypedArray;

/**
 * Corner radii of a shape, read from the ShapeTextView styleable: index 7 is the radius of every
 * corner, 8 to 11 (LB, LT, RB, RT) replace it for one corner. radii is in Path.addRoundRect's
 * order: left top, right top, right bottom, left bottom, two values (x, y) each.
 */
public final class CornerRadii {
    public float[] radii = new float[8];

    public CornerRadii(TypedArray typedArray) {
        float radius = typedArray.getDimension(7, 0);
        setRadii(typedArray.getDimension(9, radius), typedArray.getDimension(11, radius),
                typedArray.getDimension(10, radius), typedArray.getDimension(8, radius));
    }

    public void setRadii(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        float[] corners = {leftTop, rightTop, rightBottom, leftBottom};
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = corners[i];
            radii[i * 2 + 1] = corners[i];
        }
    }
}
