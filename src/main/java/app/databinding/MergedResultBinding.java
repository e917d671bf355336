/*
 * Holds the views of the merged result screen as final fields. The constructor sets them once,
 * copying each argument into the field of the same name with no check, and getRoot returns root.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.view.baseView.ShapeConstraintLayout;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.youth.banner.Banner;

/**
 * Views of layout fragment_merged_result, looked up by its inflater.
 */
public final class MergedResultBinding {
    public final ConstraintLayout root;
    public final Banner banner;
    public final ConstraintLayout rootLayout;
    public final ShapeConstraintLayout clLastNext;
    public final LoadImageView imgBack;
    public final LoadImageView imgLast;
    public final LoadImageView imgNext;
    public final RecyclerView rcvBottom;
    public final TextView tvImgSize;
    public final ShapeTextView tvSure;
    public final ShapeTextView tvSureHorizontal;
    public final TextView tvTitle;
    public final View viewStatus;

    /**
     * Arguments are positional and several share a type. imgBack, imgLast and imgNext are all
     * LoadImageView; tvSure and tvSureHorizontal are ShapeTextView; tvImgSize and tvTitle are
     * TextView. root and rootLayout are both ConstraintLayout, so passing those two in the wrong
     * order compiles but leaves getRoot returning the inner layout.
     */
    public MergedResultBinding(ConstraintLayout root, Banner banner, ConstraintLayout rootLayout, ShapeConstraintLayout clLastNext, LoadImageView imgBack, LoadImageView imgLast, LoadImageView imgNext, RecyclerView rcvBottom, TextView tvImgSize, ShapeTextView tvSure, ShapeTextView tvSureHorizontal, TextView tvTitle, View viewStatus) {
        this.root = root;
        this.banner = banner;
        this.rootLayout = rootLayout;
        this.clLastNext = clLastNext;
        this.imgBack = imgBack;
        this.imgLast = imgLast;
        this.imgNext = imgNext;
        this.rcvBottom = rcvBottom;
        this.tvImgSize = tvImgSize;
        this.tvSure = tvSure;
        this.tvSureHorizontal = tvSureHorizontal;
        this.tvTitle = tvTitle;
        this.viewStatus = viewStatus;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
