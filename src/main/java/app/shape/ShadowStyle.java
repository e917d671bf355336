/*
 * Reads the shadow color and blur size from the attributes and builds the paint that ShapeDrawer
 * draws under the fill; the blur is attached only for a positive size.
 */
package app.shape;

import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;

import app.scan.edit.StyleableIds;

/**
 * Parameters used to determine the shadow
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class ShadowStyle {

   public Paint shadowPaint;

    public int shadowColor = Color.TRANSPARENT;
    public int shadowRadius = 0;
    public BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.OUTER;

    public ShadowStyle(TypedArray typedArray) {
        this.shadowColor = typedArray.getColor(StyleableIds.ShapeTextView_view_shadow_color, 0);
        // getDimension returns pixels as a float; the cast drops the fraction, e.g. 6.5 becomes 6.
        this.shadowRadius = (int) typedArray.getDimension(StyleableIds.ShapeTextView_view_shadow_size, shadowRadius);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(shadowColor);

        // OUTER blurs only outside the edge of the path.
        if (shadowRadius > 0) {
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, blurStyle));
        }
        shadowPaint.setColor(shadowColor);
    }
}
