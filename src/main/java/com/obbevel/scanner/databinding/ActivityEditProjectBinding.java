/*
 * Holds the views of the edit-project layout, one final field per view, all set once through the
 * constructor in its parameter order; getRoot returns the top ConstraintLayout. The class looks
 * nothing up and has no logic of its own. Adding or removing a view in the layout means the
 * fields, the constructor parameters and whatever calls the constructor must all change together.
 */
package com.obbevel.scanner.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.view.FileReaderView;
import com.obbevel.common.view.baseView.ShapeConstraintLayout;
import com.obbevel.common.view.baseView.ShapeLinearLayout;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.edit.FilterBottomView;
import com.youth.banner.Banner;

/**
 * Views of layout activity_edit_project, looked up by its inflater.
 */
public final class ActivityEditProjectBinding {
    /**
     * The layout's top-level view, also returned by getRoot.
     */
    public final ConstraintLayout root;
    public final Banner banner;
    public final ShapeConstraintLayout clLastNext;
    public final ShapeConstraintLayout clTopTab;
    public final FileReaderView fileView;
    public final FilterBottomView filterBottomView;
    public final FrameLayout flFragmentContent;
    /**
     * ConstraintLayout Groups hold no children; changing a group's visibility applies to every
     * view it references by id.
     */
    public final Group groupAddPhoto;
    public final Group groupTranslate;
    public final LoadImageView imgAddImage;
    public final LoadImageView imgBack;
    public final LoadImageView imgFileTag;
    public final LoadImageView imgLast;
    public final LoadImageView imgNext;
    public final ShapeLinearLayout llDetect;
    public final ShapeLinearLayout llTranslate;
    public final ShapeConstraintLayout mainToolBar;
    public final RecyclerView rcvBottom;
    public final TextView tvDetect;
    public final TextView tvImgSize;
    public final ShapeTextView tvMarkNum;
    public final ShapeTextView tvSure;
    public final ShapeTextView tvSureHorizontal;
    public final ShapeTextView tvTabLeft;
    public final ShapeTextView tvTabRight;
    public final TextView tvTitle;
    public final TextView tvTranslate;
    public final ShapeTextView tvTranslateAgain;
    public final View viewAddClick;
    public final View viewStatus;

    /**
     * Parameters are positional and many share a type (five LoadImageViews, six ShapeTextViews,
     * four TextViews), so swapping two arguments of the same type compiles without error and binds
     * the wrong views.
     */
    public ActivityEditProjectBinding(ConstraintLayout root, Banner banner, ShapeConstraintLayout clLastNext, ShapeConstraintLayout clTopTab, FileReaderView fileView, FilterBottomView filterBottomView, FrameLayout flFragmentContent, Group groupAddPhoto, Group groupTranslate, LoadImageView imgAddImage, LoadImageView imgBack, LoadImageView imgFileTag, LoadImageView imgLast, LoadImageView imgNext, ShapeLinearLayout llDetect, ShapeLinearLayout llTranslate, ShapeConstraintLayout mainToolBar, RecyclerView rcvBottom, TextView tvDetect, TextView tvImgSize, ShapeTextView tvMarkNum, ShapeTextView tvSure, ShapeTextView tvSureHorizontal, ShapeTextView tvTabLeft, ShapeTextView tvTabRight, TextView tvTitle, TextView tvTranslate, ShapeTextView tvTranslateAgain, View viewAddClick, View viewStatus) {
        // The fields are final and assigned only here, so a binding never changes which views it
        // refers to.
        this.root = root;
        this.banner = banner;
        this.clLastNext = clLastNext;
        this.clTopTab = clTopTab;
        this.fileView = fileView;
        this.filterBottomView = filterBottomView;
        this.flFragmentContent = flFragmentContent;
        this.groupAddPhoto = groupAddPhoto;
        this.groupTranslate = groupTranslate;
        this.imgAddImage = imgAddImage;
        this.imgBack = imgBack;
        this.imgFileTag = imgFileTag;
        this.imgLast = imgLast;
        this.imgNext = imgNext;
        this.llDetect = llDetect;
        this.llTranslate = llTranslate;
        this.mainToolBar = mainToolBar;
        this.rcvBottom = rcvBottom;
        this.tvDetect = tvDetect;
        this.tvImgSize = tvImgSize;
        this.tvMarkNum = tvMarkNum;
        this.tvSure = tvSure;
        this.tvSureHorizontal = tvSureHorizontal;
        this.tvTabLeft = tvTabLeft;
        this.tvTabRight = tvTabRight;
        this.tvTitle = tvTitle;
        this.tvTranslate = tvTranslate;
        this.tvTranslateAgain = tvTranslateAgain;
        this.viewAddClick = viewAddClick;
        this.viewStatus = viewStatus;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
