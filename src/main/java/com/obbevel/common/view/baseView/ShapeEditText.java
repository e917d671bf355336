/*
 * Draws a ShapeDrawer shape under an AppCompatEditText's text, after the drawer has read the XML
 * attributes. Padding set through setPadding grows on every side by the drawer's shadow radius.
 */
package com.obbevel.common.view.baseView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.shape.ShapeDrawer;

public class ShapeEditText extends AppCompatEditText {
    public ShapeDrawer helper;

    public ShapeDrawer getHelper() {
        return helper;
    }

    /**
     * The only constructor needs an AttributeSet, so the view is built from a layout or with
     * explicit attributes.
     */
    public ShapeEditText(Context context, AttributeSet attrs) {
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
                    // Drawn before super.onDraw, so the text paints over the shape; a failure here
                    // is printed and the text still draws.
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


    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        if (helper != null) {
            // Padding read back includes the radius, so passing getPaddingLeft() back in adds it a
            // second time.
            super.setPadding(left + helper.getShadowRadius(), top + helper.getShadowRadius(), right + helper.getShadowRadius(), bottom + helper.getShadowRadius());
        }else{
            super.setPadding(left,top,right,bottom);
        }
    }

}
