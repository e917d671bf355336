/*
 * Shows the filter panel for the page being edited: eight filter options with thumbnail previews,
 * an apply-to-all-pages box, and close and next-step controls. The constructor checks the inflated
 * layout's child views one by one, builds the binding, then fills the option list and the
 * type-to-position map. bindContent is called for each page. For a new document it reads the
 * stored filter code and starts a thumbnail task, whose result reaches setThumbs, which attaches
 * the previews and selects that filter's option. Clicks reach the host through the callback field,
 * which the code casts to EditProjectActivity.FilterPanelCallback, so the field must hold that
 * type.
 */
package com.obbevel.scanner.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.convert.TaskRunner;
import app.convert.ThumbnailLoadTask;
import app.convert.UploadCallback;
import app.crop.CacheHolder;
import app.crop.FilterOptionAdapter;
import app.crop.NoOpClickListener;
import com.obbevel.scanner.databinding.ActivityEditProjectBinding;
import app.databinding.ViewFilterBottomBinding;
import app.ui.EventAdapter;
import app.common.CommonUtils;
import app.decoration.SpaceItemDecoration;

import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.TrackingClickListener;
import com.obbevel.common.view.baseView.ShapeConstraintLayout;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

public class FilterBottomView extends ShapeConstraintLayout implements TrackingClickListener {

    public FilterCallback callback;
    public EditContentModel contentModel;
    public int selectedFilterType;
    public ViewFilterBottomBinding binding;
    /**
     * Maps each filter code to its position in filterOptions, for example code 1 to 2 and code 5
     * to 3, because the options are not listed in code order.
     */
    public HashMap<Integer, Integer> typeIndexMap = new HashMap<>();
    public Toast toast;
    public FilterOptionAdapter adapter;
    /**
     * Raw list whose elements are all FilterOptionModel; the casts in the constructor and in
     * setThumbs rely on that.
     */
    public ArrayList filterOptions;

    public FilterBottomView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // In the layout editor the constructor stops here and leaves binding and the option list
        // null.
        if (isInEditMode())
            return;
        LayoutInflater.from(context).inflate(R.layout.view_filter_bottom, this);
        // missingId is updated before each lookup, so if a required view is absent, the exception
        // at the end names the first one missing.
        int missingId = R.id.bottom;
        if ((FrameLayout) CommonUtils.findChildViewById(this, missingId) != null) {
            missingId = R.id.img_box;
            LoadImageView imgBox = (LoadImageView) CommonUtils.findChildViewById(this, missingId);
            if (imgBox != null) {
                missingId = R.id.img_close;
                LoadImageView imgClose = (LoadImageView) CommonUtils.findChildViewById(this, missingId);
                if (imgClose != null) {
                    missingId = R.id.rcv_option;
                    RecyclerView rcvOption = (RecyclerView) CommonUtils.findChildViewById(this, missingId);
                    if (rcvOption != null) {
                        missingId = R.id.tv_box;
                        TextView tvBox = (TextView) CommonUtils.findChildViewById(this, missingId);
                        if (tvBox != null) {
                            missingId = R.id.tv_next_step;
                            ShapeTextView tvNextStep = (ShapeTextView) CommonUtils.findChildViewById(this, missingId);
                            if (tvNextStep != null) {
                                missingId = R.id.tv_title;
                                TextView tvTitle = (TextView) CommonUtils.findChildViewById(this, missingId);
                                if (tvTitle != null) {
                                    missingId = R.id.view_close;
                                    View viewClose = CommonUtils.findChildViewById(this, missingId);
                                    if (viewClose != null) {
                                        binding = new ViewFilterBottomBinding(this, imgBox, imgClose, rcvOption, tvBox, tvNextStep, tvTitle, viewClose);
                                        tvTitle.setText("滤镜");
                                        // viewClose, imgBox, tvBox and tvNextStep all send their
                                        // clicks to onClick below.
                                        TrackingClickListener.setClickListeners(this, new View[]{binding.viewClose, binding.imgBox, binding.tvBox, binding.tvNextStep});
                                        filterOptions = new ArrayList();
                                        filterOptions.add(new FilterOptionModel(0, "原图"));
                                        filterOptions.add(new FilterOptionModel(2, "增强"));
                                        filterOptions.add(new FilterOptionModel(1, "去阴影"));
                                        filterOptions.add(new FilterOptionModel(5, "去阴影锐化"));
                                        filterOptions.add(new FilterOptionModel(6, "增强锐化"));
                                        filterOptions.add(new FilterOptionModel(8, "灰度"));
                                        filterOptions.add(new FilterOptionModel(16, "黑白"));
                                        filterOptions.add(new FilterOptionModel(32, "省墨"));
                                        for (int i = 0; i < filterOptions.size(); i++) {
                                            FilterOptionModel filterOptionModel = (FilterOptionModel) filterOptions.get(i);
                                            int filterTypeId = filterOptionModel.type;
                                            typeIndexMap.put(filterTypeId, i);
                                        }
                                        adapter = new FilterOptionAdapter(filterOptions);
                                        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(context, RecyclerView.HORIZONTAL);
                                        itemDecoration.setSpacing(DisplayUtil.dpToPx(context, 12), 12, 12);
                                        binding.rcvOption.addItemDecoration(itemDecoration);
                                        binding.rcvOption.setAdapter(adapter);
                                        // The first option stays selected until the thumbnails
                                        // from bindContent arrive and setThumbs selects the
                                        // document's stored filter.
                                        adapter.selectPosition(0);
                                        adapter.setOnItemClickListener(new EventAdapter(this));
                                        // Starting unchecked does not notify the callback, because
                                        // only the checked branch of setBoxChecked calls it.
                                        setBoxChecked(false);
                                        // A click listener makes the panel clickable, so taps on
                                        // its empty areas are consumed instead of reaching the
                                        // views behind it.
                                        setOnClickListener(new NoOpClickListener());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_close:
                setVisibility(GONE);
                if (callback != null) {
                    // Hiding the panel brings back the activity's main toolbar; reaching that
                    // toolbar depends on the callback being the activity's FilterPanelCallback.
                    ActivityEditProjectBinding pageBinding = ((EditProjectActivity.FilterPanelCallback) callback).activity.binding;
                    if (pageBinding != null)
                        pageBinding.mainToolBar.setVisibility(VISIBLE);
                }
                break;


            case R.id.img_box:
            case R.id.tv_box:
                // imgBox's selected state is the box's checked state, kept in step by
                // setBoxChecked, so tapping either the icon or its label toggles it.
                if (binding != null)
                    setBoxChecked(!binding.imgBox.isSelected());
                break;

            case R.id.tv_next_step:
                if (callback != null) {
                    EditProjectActivity editProjectActivity = ((EditProjectActivity.FilterPanelCallback) callback).activity;
                    // Tells the activity's progress listener that filtering is done, then hides
                    // the panel and restores the close controls for the next time it opens.
                    CacheHolder holder = editProjectActivity.progressListener;
                    if (holder != null) {
                        holder.onDone();
                    }
                }
                setVisibility(GONE);
                setShowHandleProgressView(false);
                break;
        }

    }

    public interface FilterCallback {
        void applyToAllPages(int filterType);

        void applyToCurrentPage(int filterType);
    }

    public final void bindContent(EditContentModel contentModel, int pageCount, boolean showProgressBar) {
        // A null model or document is ignored and leaves the panel as it was.
        if (null == contentModel || null == contentModel.document)
            return;

        // Control visibility is updated before the same-document check, so it still applies when
        // the same page is bound again.
        setShowHandleProgressView(showProgressBar);
        // The box is hidden when pageCount is 1 or while progress is shown.
        if (pageCount == 1 || showProgressBar) {
            binding.imgBox.setVisibility(GONE);
            binding.tvBox.setVisibility(GONE);
        } else {
            binding.imgBox.setVisibility(VISIBLE);
            binding.tvBox.setVisibility(VISIBLE);
        }

        // Binding the document that is already shown returns here, so its thumbnails are not
        // generated again.
        if (null != this.contentModel && null != this.contentModel.document && TextUtils.equals(this.contentModel.document.docId, contentModel.document.docId)) {
            return;
        }
        // The page's saved filter code comes from the document metadata under "filter" and decides
        // which option is selected once the thumbnails load.
        int filterType = contentModel.document.meta.getInt("filter");
        selectedFilterType = filterType;
        this.contentModel = contentModel;
        Document document = contentModel.document;
        int thumbWidth = DisplayUtil.dpToPx((Context) null, 62.0F);
        int thumbHeight = DisplayUtil.dpToPx((Context) null, 62.0F);
        // The eight codes whose thumbnails are requested. They match the types in filterOptions in
        // a different order, and setThumbs looks thumbnails up by type, so the order does not
        // matter.
        List<Integer> filterTypes = Arrays.asList(0, 1, 5, 2, 6, 8, 16, 32);
        UploadCallback onThumbsLoaded = new UploadCallback() {
            @Override
            public final void onComplete(Object it) {
                Map map = (Map) it;
                if (map != null) {
                    FilterBottomView.updateThumbs(FilterBottomView.this, map);
                }

            }
        };
        // The task gets the document, a 62dp square size and the codes, and reports through
        // onThumbsLoaded; a null map is ignored, so the options keep their previous images.
        TaskRunner.run(new ThumbnailLoadTask(document, thumbWidth, thumbHeight, filterTypes, onThumbsLoaded));
    }

    /**
     * Static entry point that the thumbnail callback uses to reach the private setThumbs.
     */
    public static void updateThumbs(FilterBottomView view, Map map) {
        view.setThumbs(map);
    }

    /**
     * 是否显示滤镜加载动画
     */
    public void setShowHandleProgressView(boolean show) {

        // While progress is shown, only the next-step button can close the panel; otherwise the
        // close area and icon do.
        if (show) {
            binding.tvNextStep.setVisibility(VISIBLE);
            binding.viewClose.setVisibility(GONE);
            binding.imgClose.setVisibility(GONE);
        } else {
            binding.tvNextStep.setVisibility(GONE);
            binding.viewClose.setVisibility(VISIBLE);
            binding.imgClose.setVisibility(VISIBLE);
        }
    }

    public final void setBoxChecked(boolean checked) {
        // Only checking the box notifies the host, passing the current selectedFilterType;
        // unchecking only changes the icon.
        if (checked) {
            binding.imgBox.setSelected(true);
            binding.imgBox.setImage(R.mipmap.icon_selected_blue_box);
            if (callback != null) {
                int filterType = selectedFilterType;
                ((EditProjectActivity.FilterPanelCallback) callback).onBoxChecked(filterType);
            }
        } else {
            binding.imgBox.setSelected(false);
            binding.imgBox.setImage(R.drawable.ring_gray);
        }

    }


    private void setThumbs(Map<Integer, Bitmap> thumbs) {
        if (filterOptions == null || filterOptions.size() == 0)
            return;

        int i = 0;
        for (int count = filterOptions.size(); i < count; ++i) {
            FilterOptionModel option = (FilterOptionModel) filterOptions.get(i);
            if (null != option) {
                // An option whose type is not in the map gets a null image, which replaces any
                // earlier one.
                option.image = thumbs.get(option.type);
            }
        }
        adapter.notifyDataSetChanged();

        if (typeIndexMap == null) return;

        // Selects and scrolls to the stored filter, for example saved code 16 gives position 6;
        // the code must be one of the eight keys in typeIndexMap.
        int position = typeIndexMap.get(selectedFilterType);
        adapter.selectPosition(position);
        binding.rcvOption.scrollToPosition(position);
    }

}
