/*
 * Holds the views of the filter bottom panel. root is typed as FilterBottomView, so getRoot hands
 * back that view type rather than a plain layout. The constructor copies each argument unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.edit.FilterBottomView;

/**
 * Views of layout view_filter_bottom, looked up by its inflater.
 */
public final class ViewFilterBottomBinding {
    public final FilterBottomView root;
    public final LoadImageView imgBox;
    public final LoadImageView imgClose;
    public final RecyclerView rcvOption;
    public final TextView tvBox;
    public final ShapeTextView tvNextStep;
    public final TextView tvTitle;
    public final View viewClose;

    /**
     * imgBox and imgClose are both LoadImageView, and tvBox and tvTitle are both TextView, so the
     * compiler does not catch either pair swapped.
     */
    public ViewFilterBottomBinding(FilterBottomView root, LoadImageView imgBox, LoadImageView imgClose, RecyclerView rcvOption, TextView tvBox, ShapeTextView tvNextStep, TextView tvTitle, View viewClose) {
        this.root = root;
        this.imgBox = imgBox;
        this.imgClose = imgClose;
        this.rcvOption = rcvOption;
        this.tvBox = tvBox;
        this.tvNextStep = tvNextStep;
        this.tvTitle = tvTitle;
        this.viewClose = viewClose;
    }

    public FilterBottomView getRoot() {
        return root;
    }
}
