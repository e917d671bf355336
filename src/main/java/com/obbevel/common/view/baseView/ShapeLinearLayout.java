/*
 * Draws a ShapeDrawer shape behind a LinearLayout's children, after the drawer has read the XML
 * attributes. Touch events and the selected state are forwarded to the drawer, and setPadding
 * widens every side by its shadow radius.
 */
package com.obbevel.common.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.shape.ShapeDrawer;

@SuppressLint("CustomViewStyleable")
public class ShapeLinearLayout extends LinearLayout {
    public ShapeDrawer helper;

    public ShapeDrawer getHelper() {
        return helper;
    }


    /**
     * The only constructor needs an AttributeSet; the drawer is created and initialised before
     * setWillNotDraw, and any use of helper before this point sees null.
     */
    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        helper = new ShapeDrawer(this);
        helper.init(context, attrs);
        // LinearLayout skips onDraw unless this is cleared, which would leave the shape undrawn.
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
                    // The shape is painted first, so the children and the layout's own drawing
                    // appear on top; an exception is printed and drawing continues.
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
        if (helper != null) {
            // The drawer's reaction has no effect on the return value, which comes from
            // LinearLayout alone.
            helper.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        if (helper != null) {
            // With a shadow radius of 6, setPadding(0, 0, 0, 0) leaves 6 on each side, keeping
            // children clear of the shadow.
            super.setPadding(left + helper.getShadowRadius(), top + helper.getShadowRadius(), right + helper.getShadowRadius(), bottom + helper.getShadowRadius());
        }else{
            super.setPadding(left,top,right,bottom);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (helper != null) {
            // Called after super so the view's own selected state is already set when the drawer
            // is told.
            helper.setSelectedState(selected);
        }
    }
}
