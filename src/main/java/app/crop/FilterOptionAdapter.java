/*
 * A quick adapter for filter thumbnails that keeps exactly one selected item. The `isSelected`
 * flag on each model decides whether the selection box is visible, and `selectPosition` moves that
 * flag and redraws only the two rows affected.
 */
package app.crop;

import android.view.View;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.scanner.R;
import com.obbevel.scanner.edit.FilterOptionModel;

import java.util.List;

public final class FilterOptionAdapter extends BaseQuickAdapter {




    public FilterOptionAdapter(List<FilterOptionModel> list) {
        super(R.layout.item_filter_option, list);
    }

    /**
     * Index of the selected item, or -1 when nothing is selected yet.
     */
    public int selectedPosition = -1;

    @Override public final void convert(BaseViewHolder holder, Object o) {
        FilterOptionModel item = (FilterOptionModel) o;
        holder.setText(R.id.tv_item_name, item.filterName);
        View view = holder.getView(R.id.tv_item_box);
        // `INVISIBLE` rather than `GONE` keeps the box's space, so selecting an item does not
        // change the layout.
        view.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
        LoadImageView imageView = (LoadImageView) holder.getView(R.id.img_item);
        imageView.cornerRadius = DisplayUtil.dpToPx(null, 8);
        imageView.setImage(item.image);
        View itemView = holder.getView(R.id.cl_content);
        // Only the first item gets a 16.5 dp left margin. The else branch sets it back to 0
        // because holders are reused at other positions.
        if (holder.getBindingAdapterPosition() == 0) {
            ViewUtils.setMarginLeft(itemView, DisplayUtil.dpToPx(getContext(), 16.5f));
        } else {
            ViewUtils.setMarginLeft(itemView, DisplayUtil.dpToPx(getContext(), 0));
        }
    }

    public final void selectPosition(int position) {
        // Negative positions are ignored and leave the current selection as it is.
        if (position < 0) {
            return;
        }
        List<FilterOptionModel> list = getData();
        // The old selection is cleared and redrawn first. Selecting the same position again clears
        // the flag and then sets it again, redrawing that row twice.
        if (selectedPosition >= 0) {
            list.get(selectedPosition).isSelected = false;
            notifyItemChanged(selectedPosition);
        }
        list.get(position).isSelected = true;
        selectedPosition = position;
        notifyItemChanged(position);
    }
}
