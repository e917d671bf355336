/*
 * A quick adapter for the row of edit options, each shown as an icon and a name. Every bound item
 * gets the same width, worked out from the screen width and the current number of items, so the
 * row fills the screen when there are up to six options and scrolls when there are more.
 */
package app.crop;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.scanner.R;
import com.obbevel.scanner.edit.EditOptionModel;

import java.util.List;

public final class EditOptionAdapter extends BaseQuickAdapter {

    /**
     * Width shared by every item, worked out again in `convert` whenever the item count changes.
     */
    public int itemWidth;
    /**
     * Screen width, read lazily on the first bind. Any nonzero value set beforehand is kept.
     */
    public int containerWidth;
    /**
     * Item count used for the last width calculation. It starts at 0, so the first bind of any
     * non-empty list computes a width.
     */
    public int lastCount = 0;


    public EditOptionAdapter
            (List<EditOptionModel> list) {
        super(R.layout.item_edit_option, list);
    }

    @Override public final void convert(BaseViewHolder holder,
                                  Object o) {
        EditOptionModel item = (EditOptionModel) o;
        if (containerWidth == 0) {
            containerWidth = DisplayUtil.getScreenWidth(getContext());
        }
        int size = getData().size();
        // Recomputed only when the item count changes. On a 1080 px screen: up to 4 items get 270 each,
        // 5 items get 216, and 7 or more get 166 (1080 / 6.5).
        if (lastCount != size) {
            if (size <= 4) {
                itemWidth = containerWidth / 4;
            } else if (size <= 6) {
                itemWidth = containerWidth / size;
            } else {
                itemWidth = (int) (containerWidth / 6.5);
            }
            lastCount = size;
        }
        View contentView = holder.getView(R.id.cl_content);
        ViewUtils.setWidth(contentView, itemWidth);
        ((LoadImageView) holder.getView(R.id.img_item_option)).setImage(item.resId);
        ((TextView) holder.getView(R.id.tv_item_option_name)).setText(item.typeName);

    }
}
