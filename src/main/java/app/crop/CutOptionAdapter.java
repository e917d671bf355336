/*
 * Lays out the cut-tool options as fixed-width cells showing an icon and a name. The screen width
 * is read once, and the cell width is recomputed only when the item count changes.
 */
package app.crop;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.scanner.R;
import com.obbevel.scanner.edit.SubToolOptionModel;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class CutOptionAdapter extends BaseQuickAdapter {
    public int containerWidth;
    public int cellWidth;
    public int lastItemCount = 0;

    public CutOptionAdapter(List<SubToolOptionModel> data) {
        super(R.layout.item_cut_option, data);
    }

    @Override
    public final void convert(BaseViewHolder helper, Object data) {
        SubToolOptionModel item = (SubToolOptionModel) data;
        // Zero means not yet measured, so the screen width is fetched on the first bind only.
        if (containerWidth == 0) {
            containerWidth = DisplayUtil.getScreenWidth(getContext());
        }
        int count = getData().size();
        if (lastItemCount != count) {
            // Up to 4 items still use quarter cells, 5 or 6 share the width evenly, and more than
            // 6 get a sixth and a half each. On a 1080 px screen that gives 270 px for 3 items,
            // 216 for 5 and 166 for 8.
            if (count <= 4) {
                cellWidth = containerWidth / 4;
            } else if (count <= 6) {
                cellWidth = containerWidth / count;
            } else {
                cellWidth = (int) (containerWidth / 6.5);
            }
            lastItemCount = count;
        }
        // Set on every bind because recycled cells may carry a width from an older count.
        ViewUtils.setWidth(helper.getView(R.id.cl_content), cellWidth);

        LoadImageView imgTool = (LoadImageView) helper.getView(R.id.img_item);
        imgTool.setImage(item.resId);
        helper.setText(R.id.tv_item_name, item.typeName);

        helper.getView(R.id.tv_bg);

    }
}
