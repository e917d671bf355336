/*
 * Holds the fill paint and two color lists read from the ShapeTextView attributes: startColors for
 * the normal state and endColors for the pressed or selected state. ShapeDrawer.draw picks a list
 * by highlighted. It then either sets a single color on paint or asks createShader for a linear
 * gradient whose direction comes from gradientType.
 */
package app.shape;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import app.scan.edit.StyleableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters used to fill the path with a color or a gradient
 */
public final class FillStyle {
    /**
     * standard，left to right
     */
    private final static int GRADIENT_STANDARD = 0;

    /**
     * top to bottom
     */
    private final static int GRADIENT_TOP_TO_BOTTOM = 1;

    /**
     * top left to bottom right
     */
    private final static int GRADIENT_TOP_LEFT_TO_BOTTOM_RIGHT = 2;

    /**
     * bottom left to top right
     */
    private final static int GRADIENT_BOTTOM_LEFT_TO_TOP_RIGHT = 3;


    // gradient type
    public int gradientType = GRADIENT_STANDARD;

    // true while pressed or selected; the end colors are used then
    public boolean highlighted = false;

    // alpha used while pressed or selected when there are no end colors
    public float alpha = 0.7f;

    /**
     * Shared by both states; draw changes its shader, color and alpha on each pass, so settings
     * carry over from one draw to the next.
     */
    public Paint paint;


    /**
     * start colors
     */
    public ArrayList<Integer> startColors;

    /**
     * end colors
     */
    public ArrayList<Integer> endColors;

    public FillStyle(TypedArray typedArray) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        startColors = new ArrayList<>();
        endColors = new ArrayList<>();

        // A null array leaves both lists empty, which makes ShapeDrawer skip the fill.
        if (typedArray == null) return ;

        // indices into the ShapeTextView styleable
        final int colors = typedArray.getColor(StyleableIds.ShapeTextView_view_bg, Color.TRANSPARENT);
        final int startColorLeft = typedArray.getColor(StyleableIds.ShapeTextView_view_start_bg, Color.TRANSPARENT);
        final int startColorRight = typedArray.getColor(StyleableIds.ShapeTextView_view_end_bg, Color.TRANSPARENT);
        final int selectColor = typedArray.getColor(StyleableIds.ShapeTextView_view_select_bg, Color.TRANSPARENT);
        final int endColorLeft = typedArray.getColor(StyleableIds.ShapeTextView_view_select_start_bg, Color.TRANSPARENT);
        final int endColorRight = typedArray.getColor(StyleableIds.ShapeTextView_view_select_end_bg, Color.TRANSPARENT);
        gradientType = typedArray.getInt(StyleableIds.ShapeTextView_view_bg_orientation, gradientType);

        // A set single color wins over the start/end pair. Color.TRANSPARENT is read as unset, so
        // a transparent single color cannot be chosen. In a pair, though, one transparent side is
        // kept as a gradient stop: start red with end unset gives [red, transparent].
        if (colors != Color.TRANSPARENT) {
            startColors.clear();
            startColors.add(colors);
        } else if (startColorLeft != Color.TRANSPARENT || startColorRight != Color.TRANSPARENT) {
            startColors.clear();
            for (int color : new int[]{startColorLeft, startColorRight}) {
                startColors.add(color);
            }
        }

        // Same precedence for the pressed or selected colors.
        if (selectColor != Color.TRANSPARENT) {
            this.endColors.clear();
            this.endColors.add(selectColor);
        } else if (endColorLeft != Color.TRANSPARENT || endColorRight != Color.TRANSPARENT) {
            this.endColors.clear();
            for (int color : new int[]{endColorLeft, endColorRight}) {
                this.endColors.add(color);
            }
        }
    }

    /**
     * Create gradient Shader，use paint.setShader
     *
     * @param rect rect
     * @param colorList colors of the gradient
     * @return Shader
     */
    public Shader createShader(RectF rect, List<Integer> colorList) {

        // LinearGradient needs at least two colors; ShapeDrawer only calls this with lists of two
        // or more.
        int[] colors = new int[colorList.size()];
        for (int i = 0; i < colorList.size(); i++) {
            colors[i] = colorList.get(i);
        }

        // Only the rect's width and height are used, so each gradient is laid out from the canvas
        // origin, not from rect.left and rect.top.
        switch (gradientType) {
            case GRADIENT_STANDARD:
                // Both ends share the same y, so the color changes only along x.
                return new LinearGradient(0, rect.height(), rect.width(), rect.height(),
                        colors, null, Shader.TileMode.CLAMP);
            case GRADIENT_TOP_TO_BOTTOM:
                // Both ends share the same x, so the color changes only along y.
                return new LinearGradient(rect.width(), 0, rect.width(), rect.height(),
                        colors, null, Shader.TileMode.CLAMP);
            case GRADIENT_TOP_LEFT_TO_BOTTOM_RIGHT:
                return new LinearGradient(0, 0, rect.width(), rect.height(),
                        colors, null, Shader.TileMode.CLAMP);
            case GRADIENT_BOTTOM_LEFT_TO_TOP_RIGHT:
                return new LinearGradient(0, rect.height(), rect.width(), 0,
                        colors, null, Shader.TileMode.CLAMP);
        }

        // Any other gradientType value read from the attributes gets the standard left-to-right
        // gradient.
        return new LinearGradient(0, rect.height(), rect.width(), rect.height(),
                colors, null, Shader.TileMode.CLAMP);
    }

}
