/*
 * Draws a ShapeDrawer shape under an AppCompatTextView's text and passes it touches, selection and
 * padding. The two-argument constructor delegates to the three-argument one, which builds the
 * drawer from the XML attributes. Unlike the layouts, the text view handles each touch before the
 * drawer sees it.
 */
package com.obbevel.common.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.shape.ShapeDrawer;

public class ShapeTextView extends AppCompatTextView {
    public ShapeDrawer helper;

    public ShapeDrawer getHelper() {
        return helper;
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not forwarded; 0 always reaches the superclass.
        super(context, attrs, 0);
        helper = new ShapeDrawer(this);
        helper.init(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            super.onDraw(canvas);
            return;
        }

        try {
            if (helper != null) {
                if (getVisibility() == View.VISIBLE) {
                    // The shape is drawn first so the text lands on top of it; any exception is
                    // printed and the text is still drawn.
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
        // TextView handles the event first, so the drawer sees it after any pressed-state change
        // TextView makes; its result is what is returned.
        boolean b = super.onTouchEvent(event);
        if (helper != null) {
            helper.handleTouch(event);
        }
        return b;
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        if (helper != null) {
            // Every side is widened by the same radius: left 4 with radius 10 stores 14, and
            // getPaddingLeft() then reports 14.
            super.setPadding(left + helper.getShadowRadius(), top + helper.getShadowRadius(), right + helper.getShadowRadius(), bottom + helper.getShadowRadius());
        }else{
            super.setPadding(left,top,right,bottom);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The drawer is updated after the view so both agree on the selected state.
        if (helper != null) {
            helper.setSelectedState(selected);
        }

    }
}
