/*
 * Draws the theme's list divider between RecyclerView items. The constructor loads the drawable.
 * getItemOffsets reserves its intrinsic height below each item in a vertical list, or its width to
 * the right in a horizontal one. onDraw then paints the drawable inside that reserved strip. When
 * the theme has no divider, getItemOffsets sets zero offsets and onDraw draws nothing, so items
 * lay out as if undecorated.
 */
package app.ui.decor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public Drawable divider;
    // 1 = vertical list, anything else = horizontal list
    public int orientation;
    /**
     * Reused for every child's decorated bounds, so drawing allocates no Rect per child.
     */
    public final Rect bounds = new Rect();

    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        if (divider == null) {
            Log.w("DividerItem",
                    "@android:attr/listDivider was not set in the theme used for this " +
                            "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        // A TypedArray must be recycled after reading; the drawable stays usable afterwards.
        styledAttributes.recycle();
        orientation = 1;
    }


    @Override
    public final void getItemOffsets(Rect outRect,  View view,
                                     RecyclerView parent,  RecyclerView.State state) {

        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // Example: a 2px-tall divider in a vertical list gives each item a 2px bottom offset.
        if (orientation == 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public final void onDraw(Canvas c,  RecyclerView parent,  RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == 1) {
            int left, right, top, bottom;
            // Saved so that restore after the loop undoes the padding clip below.
            c.save();
            if (parent.getClipToPadding()) {
                left = parent.getPaddingStart();
                right = parent.getWidth() - parent.getPaddingEnd();
                c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                right = parent.getWidth();
                left = 0;
            }

            final int childCount = parent.getChildCount();
            // The loop stops before the last attached child, so the last visible item gets no
            // divider drawn, and zero or one child draws nothing.
            for (int i = 0; i < childCount; i++) {
                if (i == childCount - 1) {
                    break;
                }
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adding translationY keeps the divider with an item while it animates; with
                // bounds.bottom 120, no translation and a 2px divider, it covers 118 to 120,
                // inside the offset from getItemOffsets.
                bottom = bounds.bottom + Math.round(child.getTranslationY());
                top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            c.restore();

        } else {
            int right, top, bottom, dividerLeft;
            c.save();
            if (parent.getClipToPadding()) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                c.clipRect(parent.getPaddingStart(), top, parent.getWidth() - parent.getPaddingEnd(), bottom);
            } else {
                bottom = parent.getHeight();
                top = 0;
            }

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (i == childCount - 1) {
                    break;
                }
                final View child = parent.getChildAt(i);

                // Same decorated-bounds query, made through the layout manager, which was
                // null-checked at the top.
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);

                // Takes the right edge plus translationX, then subtracts the divider width so the
                // divider fills the right-hand offset.
                right = bounds.right + Math.round(child.getTranslationX());
                dividerLeft = right - divider.getIntrinsicWidth();
                divider.setBounds(dividerLeft, top, right, bottom);
                divider.draw(c);
            }
            c.restore();

        }
    }
}
