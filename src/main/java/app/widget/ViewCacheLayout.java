/*
 * A FrameLayout holding a public integer-keyed map of views that the class itself never reads or
 * fills, so callers own its contents.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Description: view cache layout
 */
public final class ViewCacheLayout extends FrameLayout {

    /**
     * Suppresses the lint hint to use SparseArray for integer keys.
     */
    @SuppressLint("UseSparseArrays")
    public final HashMap<Integer, View> viewCache = new HashMap<>();

    public ViewCacheLayout(Context context) {
        super(context);
    }
}
