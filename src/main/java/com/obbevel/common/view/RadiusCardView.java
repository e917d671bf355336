/*
 * Clips the card's own drawing to a rounded rectangle whose four corner radii come from separate
 * layout attributes. The constructor reads the radii once, and onDraw rebuilds the path from the
 * current drawing rectangle on every pass.
 */
package com.obbevel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import app.scan.edit.StyleableIds;

/**
 * 圆角卡片, 可以自定义四个角的半径
 */
public class RadiusCardView extends CardView {
  public float radiusTopLeft;
  public float radiusTopRight;
  public float radiusBottomRight;
  public float radiusBottomLeft;

  public RadiusCardView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet, 0);
    // The card's uniform corner radius is zeroed so only the custom clip shapes the corners.
    setRadius(0);
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableIds.RadiusCardView);
    radiusTopLeft = typedArray.getDimension(StyleableIds.RadiusCardView_tl_Radius, 0.0f);
    radiusTopRight = typedArray.getDimension(StyleableIds.RadiusCardView_tr_Radius, 0.0f);
    radiusBottomRight = typedArray.getDimension(StyleableIds.RadiusCardView_br_Radius, 0.0f);
    // Each radius is read in pixels and defaults to 0, a square corner.
    radiusBottomLeft = typedArray.getDimension(StyleableIds.RadiusCardView_bl_Radius, 0.0f);
    typedArray.recycle();
    // Setting a background keeps the framework from skipping onDraw for this ViewGroup.
    setBackground(new ColorDrawable());
  }

  private RectF getRectF() {
    Rect rect = new Rect();
    // The drawing rectangle includes the scroll offset, so the clip follows scrolled content.
    getDrawingRect(rect);
    return new RectF(rect);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    Path path = new Path();
    RectF rectF = getRectF();
    float topLeft = radiusTopLeft;
    float topRight = radiusTopRight;
    float bottomRight = radiusBottomRight;
    float bottomLeft = radiusBottomLeft;
    // addRoundRect takes an x and a y radius per corner, clockwise from top-left, so each value
    // appears twice.
    float[] radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    path.addRoundRect(rectF, radii, android.graphics.Path.Direction.CW);
    // Clipping before super.onDraw confines the card's drawing to the rounded shape.
    canvas.clipPath(path, Region.Op.INTERSECT);
    super.onDraw(canvas);
  }
}
