/*
 * Keeps view delegates in a SparseArray and looks one up by the view type it reports.
 */
package app.delegate;

import android.util.SparseArray;

import app.recycler.ViewDelegate;

/** The view delegates of a BaseItemAdapter, by index. */
public final class ItemDelegateManager<T> {
    public final SparseArray<ViewDelegate<T>> delegates = new SparseArray<>();

    public ViewDelegate<T> forViewType(int viewType) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).getViewType() == viewType) return delegates.valueAt(i);
        }
        // No delegate reports this view type, so BaseItemAdapter skips binding that row.
        return null;
    }
}
