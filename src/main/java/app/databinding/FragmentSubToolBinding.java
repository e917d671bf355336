/*
 * Holds the views of the sub-tool screen. The constructor copies most of them from its arguments,
 * but it finds tvProgress and layoutProgress itself by id below root. Because of that lookup, root
 * must not be null. The two fields stay null when the hierarchy under root has no view with those
 * ids. DetectedLangListener.showText writes its text into tvProgress and makes layoutProgress
 * visible.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.obbevel.scanner.R;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.view.baseView.ShapeConstraintLayout;
import com.obbevel.common.view.baseView.ShapeLinearLayout;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.youth.banner.Banner;

/**
 * Views of layout fragment_sub_tool, looked up by its inflater.
 */
public final class FragmentSubToolBinding {
    public final ConstraintLayout root;
    public final Banner bannerView;
    public final ConstraintLayout clRoot;
    public final ShapeConstraintLayout clLastNext;
    public final Group groupTranslate;
    public final LoadImageView imgBack;
    public final LoadImageView imgClose;
    public final LoadImageView imgExchange;
    public final LoadImageView imgLast;
    public final LoadImageView imgNext;
    public final ShapeLinearLayout llDetect;
    public final ShapeLinearLayout llTranslate;
    public final RecyclerView rcvOption;
    public final TextView tvBottomTitle;
    public final TextView tvDetect;
    public final TextView tvImgSize;
    public final ShapeTextView tvNextStep;
    public final ShapeTextView tvNextStepHorizontal;
    public final TextView tvTitle;
    public final TextView tvTranslate;
    public final ShapeTextView tvTranslateAgain;
    public final View viewClose;
    public final View viewStatus;
    /** Progress text over the pages; looked up here, as the fragment's inflater does not. */
    public final TextView tvProgress;
    public final View layoutProgress;

    /**
     * The constructor takes 23 arguments for 25 fields, and the last two fields are filled below.
     * The arguments are positional and many share a type: five LoadImageView, five TextView, three
     * ShapeTextView, two ShapeLinearLayout, two ConstraintLayout and two View. Two of one type
     * passed in the wrong order compile but bind the wrong views.
     */
    public FragmentSubToolBinding(ConstraintLayout root, Banner bannerView, ConstraintLayout clRoot, ShapeConstraintLayout clLastNext, Group groupTranslate, LoadImageView imgBack, LoadImageView imgClose, LoadImageView imgExchange, LoadImageView imgLast, LoadImageView imgNext, ShapeLinearLayout llDetect, ShapeLinearLayout llTranslate, RecyclerView rcvOption, TextView tvBottomTitle, TextView tvDetect, TextView tvImgSize, ShapeTextView tvNextStep, ShapeTextView tvNextStepHorizontal, TextView tvTitle, TextView tvTranslate, ShapeTextView tvTranslateAgain, View viewClose, View viewStatus) {
        this.root = root;
        this.bannerView = bannerView;
        this.clRoot = clRoot;
        this.clLastNext = clLastNext;
        this.groupTranslate = groupTranslate;
        this.imgBack = imgBack;
        this.imgClose = imgClose;
        this.imgExchange = imgExchange;
        this.imgLast = imgLast;
        this.imgNext = imgNext;
        this.llDetect = llDetect;
        this.llTranslate = llTranslate;
        this.rcvOption = rcvOption;
        this.tvBottomTitle = tvBottomTitle;
        this.tvDetect = tvDetect;
        this.tvImgSize = tvImgSize;
        this.tvNextStep = tvNextStep;
        this.tvNextStepHorizontal = tvNextStepHorizontal;
        this.tvTitle = tvTitle;
        this.tvTranslate = tvTranslate;
        this.tvTranslateAgain = tvTranslateAgain;
        this.viewClose = viewClose;
        this.viewStatus = viewStatus;
        // root.findViewById checks root and every descendant at any depth, so these views need not
        // be direct children. The two lookups do not depend on each other's order.
        this.tvProgress = root.findViewById(R.id.tv_progress);
        this.layoutProgress = root.findViewById(R.id.layout_progress);
    }

    /**
     * Returns the same root the two lookups above started from.
     */
    public ConstraintLayout getRoot() {
        return root;
    }
}
