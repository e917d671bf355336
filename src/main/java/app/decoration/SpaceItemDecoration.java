/*
 * Offsets each list item along the list's axis only. Until setSpacing runs, space and both edges
 * are zero and the items touch.
 */
package app.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.common.utils.DisplayUtil;

/**
 * Spaces the items of a list laid out along orientation (0 horizontal, 1 vertical): space pixels
 * between items, and startEdge/endEdge dp before the first item and after the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final Context context;
    public final int orientation;
    public int space;
    public int startEdge;
    public int endEdge;

    public SpaceItemDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    /**
     * space is kept in pixels as passed, while the two edges are converted from dp here, so
     * callers mix units.
     */
    public void setSpacing(int space, float startEdgeDp, float endEdgeDp) {
        this.space = space;
        this.startEdge = DisplayUtil.dpToPx(context, startEdgeDp);
        this.endEdge = DisplayUtil.dpToPx(context, endEdgeDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 3 items, space 10, startEdge 16 and endEdge 24: item 0 gets 16 before and 10 after,
        // item 1 gets 0 and 10, and item 2 gets 0 and 24. A lone item gets both edges. A view with
        // no adapter position (-1) gets 0 before and space after.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int before = position == 0 ? startEdge : 0;
        int after = position == count - 1 ? endEdge : space;
        // Any orientation other than RecyclerView.HORIZONTAL gets top and bottom offsets.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
