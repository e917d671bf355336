/*
 * Shows a popup as wide as the screen that lists flash modes as equal-width cells in a
 * RecyclerView. The constructor stores the models and the selection callback. onCreate builds the
 * list, and FlashAdapter paints each cell from its FlashModel, highlighting any model whose
 * isSelected is set. Taps on items go to a PopupItemClickListener built from this popup and the
 * adapter.
 */
package com.obbevel.scanner.scan;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.AttachPopupView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.R;

import app.decoration.SpaceItemDecoration;

import app.dialogs.PopupItemClickListener;

import app.shape.ShapeDrawer;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class FlashManageView extends AttachPopupView {
    public static final int defaultPosition = 0;

    public List<FlashModel> flashModels;
    public ResultCallback<FlashModel> selectListener;

    public FlashManageView(Context context,
                           List<FlashModel> flashModels,
                           ResultCallback<FlashModel> selectListener) {
        super(context);

        // With nothing to choose from, the popup closes itself before either field is stored.
        if (flashModels == null || flashModels.size() == 0) {
            dismiss();
            return;
        }

        this.flashModels = flashModels;
        this.selectListener = selectListener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.view_flash_manage;
    }


    @Override
    public final void onCreate() {
        RecyclerView rcv = findViewById(R.id.rcv);
        // The same 8dp gap is used in the width formula below, so the cells plus the gaps between
        // them fit the row.
        int margin = DisplayUtil.dpToPx(null, 8.0F);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getContext(), 1);
        spaceItemDecoration.setSpacing(margin, 0.0F, 0.0F);
        rcv.addItemDecoration(spaceItemDecoration);
        // 屏幕宽度减去左右边距和条目间距后平分
        int width = (DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dpToPx(null, 32.0F) - (flashModels.size() - 1) * margin) / flashModels.size();
        // Worked example for the width above: with a 1080px screen, 8dp as 24px, 32dp as 96px and
        // three modes, (1080 - 96 - 2*24) / 3 gives 312px per cell.
        FlashAdapter flashAdapter = new FlashAdapter(flashModels, width);
        rcv.setAdapter(flashAdapter);
        // Reports a show event under this popup's class name, with the other arguments left blank
        // or zero.
        Reporter.report(this.getClass().getSimpleName(), "", 0L, 0L, "", "onShow", null);
        flashAdapter.setOnItemClickListener(new PopupItemClickListener(this, flashAdapter, 2));
    }

    @Override
    public int getPopupWidth() {
        // This matches the screen width used to size the cells, so the equal split fills the
        // popup.
        return DisplayUtil.getScreenWidth(getContext());
    }

    /**
     * Binds FlashModel rows and gives every cell the same fixed width. selectedPosition records
     * the adapter position of the last bound row whose model is selected, and stays -1 until such
     * a row is bound.
     */
    public final class FlashAdapter extends BaseQuickAdapter {
        public int itemWidth;
        public int selectedPosition = -1;

        public FlashAdapter(List<FlashModel> arrayList, int itemWidth) {
            super(R.layout.item_flash_manage, arrayList);
            this.itemWidth = itemWidth;
        }


        @Override
        public final void convert(BaseViewHolder helper, Object data) {
            // Both branches set the fill, the text and the text color, so a recycled cell never
            // keeps another row's selected look.
            FlashModel item = (FlashModel) data;
            ShapeTextView tv = helper.getView(R.id.tv_item);
            ViewUtils.setWidth(tv, itemWidth);
            ShapeDrawer shapeDrawer = tv.getHelper();
            if (item.isSelected) {
                shapeDrawer.setFillColor(ContextCompat.getColor(getContext(), R.color.color_3A3A3A));
                tv.setText(item.selectedName);
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_24D748));
                selectedPosition = helper.getBindingAdapterPosition();
            } else {
                shapeDrawer.setFillColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tv.setText(item.flashTypeName);
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            // Redraws the shape so that the new fill color shows.
            shapeDrawer.invalidateView();
        }

    }
}
