/*
 * Holds the views of the sort screen as final fields. The constructor sets them once, copying each
 * argument into the field of the same name without checks, and getRoot returns root. Nothing is
 * looked up here, so a null argument stays null in its field.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.view.baseView.ShapeConstraintLayout;

/**
 * Views of layout fragment_sort, looked up by its inflater.
 */
public final class FragmentSortBinding {
    public final ConstraintLayout root;
    public final ShapeConstraintLayout clBottom;
    public final Group groupAddPhoto;
    public final LoadImageView imgBack;
    public final LoadImageView imgLeft;
    public final LoadImageView imgRight;
    public final RecyclerView rcvSort;
    public final TextView tvTitle;
    public final View viewAddClick;
    public final View viewClose;
    public final View viewLeft;
    public final View viewRight;
    public final View viewStatus;

    /**
     * Arguments are positional and several share a type: three LoadImageView and five View.
     * Swapping two of the same type still compiles but binds each field to the other view.
     */
    public FragmentSortBinding(ConstraintLayout root, ShapeConstraintLayout clBottom, Group groupAddPhoto, LoadImageView imgBack, LoadImageView imgLeft, LoadImageView imgRight, RecyclerView rcvSort, TextView tvTitle, View viewAddClick, View viewClose, View viewLeft, View viewRight, View viewStatus) {
        this.root = root;
        this.clBottom = clBottom;
        this.groupAddPhoto = groupAddPhoto;
        this.imgBack = imgBack;
        this.imgLeft = imgLeft;
        this.imgRight = imgRight;
        this.rcvSort = rcvSort;
        this.tvTitle = tvTitle;
        this.viewAddClick = viewAddClick;
        this.viewClose = viewClose;
        this.viewLeft = viewLeft;
        this.viewRight = viewRight;
        this.viewStatus = viewStatus;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
