/*
 * Draws a ShapeDrawer shape behind a ConstraintLayout's content and passes it touches, selection
 * and padding. The constructors create the drawer and let it read the XML attributes. onDraw has
 * it draw before the layout's own drawing, and setPadding widens every side by the drawer's shadow
 * radius.
 */
package com.obbevel.common.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.shape.ShapeDrawer;

public class ShapeConstraintLayout extends ConstraintLayout {
    /**
     * Null until the constructor body assigns it, so every override checks it first; calls
     * arriving from the superclass constructor take the plain path.
     */
    public ShapeDrawer helper;

    public ShapeDrawer getHelper() {
        return helper;
    }

    public ShapeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        helper = new ShapeDrawer(this);
        helper.init(context, attrs);
        // ViewGroups skip onDraw by default; without this the shape would never be drawn.
        setWillNotDraw(false);
    }

    public ShapeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        helper = new ShapeDrawer(this);
        helper.init(context, attrs);
        setWillNotDraw(false);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            super.onDraw(canvas);
            return;
        }

        try {
            if (helper != null) {
                if (getVisibility() == View.VISIBLE) {
                    // Drawn before super.onDraw, so the shape lies under the layout's own drawing;
                    // an exception here is printed and the layout still draws.
                    helper.draw(canvas);
                    canvas.save();
                    canvas.restore();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The drawer sees each event before the layout, but only the layout's result is returned,
        // so the drawer never decides whether the touch is consumed.
        if (helper != null) {
            helper.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        if (helper != null) {
            // Each side gains the shadow radius, so padding read back already includes it: with
            // radius 8, setPadding(10, …) stores 18, and passing 18 back in stores 26.
            super.setPadding(left + helper.getShadowRadius(), top + helper.getShadowRadius(), right + helper.getShadowRadius(), bottom + helper.getShadowRadius());
        }else{
            super.setPadding(left,top,right,bottom);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (helper != null) {
            helper.setSelectedState(selected);
        }
    }
}
