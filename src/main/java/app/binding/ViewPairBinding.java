package app.binding;

import android.view.View;

/**
 * View binding of a layout with two looked-up views (such as a tab's icon and label).
 */
public final class ViewPairBinding {
    public final View root;
    public final View firstView;
    public final View secondView;
    public final int type;

    public ViewPairBinding(View root, View firstView, View secondView, int type) {
        this.root = root;
        this.firstView = firstView;
        this.secondView = secondView;
        this.type = type;
    }
}
