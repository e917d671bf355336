/*
 * Binds each EditContentModel to a square thumbnail cell in a three-column grid and lets
 * BaseQuickAdapter's draggable module reorder the cells. The cell size is computed once in the
 * constructor from the screen width. convert applies that size to each bound cell and hands the
 * image path load to ImageLoadCallback, which sets the image when it completes. It then switches
 * the overlay box between a selected and an unselected drawable by the model's isSelected flag.
 */
package app.crop;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.scanner.R;
import com.obbevel.scanner.edit.EditContentModel;

import java.util.List;

/**
 * 排序页缩略图适配器，支持拖拽。
 */
public final class EditPageAdapter extends BaseQuickAdapter<EditContentModel, BaseViewHolder> implements DraggableModule {

    public int itemSize;
    public int selectedIndex = -1;

    public EditPageAdapter(Context context, List<EditContentModel> data) {
        super(R.layout.item_sort, data);

        // Four 5dp gaps frame three columns. On a 1080 px screen where 5dp is 15 px, this gives
        // (1080 - 60) / 3 = 340 px per side.
        itemSize = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(null, 5.0F) * 4) / 3;
    }

    @NonNull
    @Override
    public BaseDraggableModule addDraggableModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseDraggableModule(baseQuickAdapter);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, EditContentModel model) {
        View clContent = holder.getView(R.id.cl_item_content);
        // Both dimensions use itemSize, so every cell is square whatever the image's own ratio.
        ViewUtils.setSize(clContent, itemSize, itemSize);

        LoadImageView imgItem = holder.getView(R.id.img_item);

        model.document.loadImagePath(new ImageLoadCallback(imgItem));
        LoadImageView viewBox = holder.getView(R.id.view_box);
        int resId = R.drawable.ring_white;
        // The selected state and the drawable change together, so the view's selected flag always
        // matches the shown box.
        if (model.isSelected) {
            viewBox.setSelected(true);
            resId = R.mipmap.icon_selected_blue_box;
        } else {
            viewBox.setSelected(false);
        }
        viewBox.setImage(resId);
    }

}
