/*
 * Lists scan models as icon-and-name rows through BaseQuickAdapter. The row at selectedPosition is
 * marked selected on its itemView, so the layout's selected-state drawables show the choice.
 */
package app.scan.edit;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevel.scanner.R;
import com.obbevel.scanner.ScanModel;

import java.util.List;

/** The document types of the scan screen as icon and name; the selected one is highlighted. */
public class ScanModelAdapter extends BaseQuickAdapter<ScanModel, BaseViewHolder> {
    public List<ScanModel> items;
    public int selectedPosition;

    public ScanModelAdapter(List<ScanModel> items, int selectedPosition) {
        super(R.layout.item_scan_model, items);
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public void setSelected(int position) {
        selectedPosition = position;
        // Rebinds every row, since both the old and the new selected row change their look.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, ScanModel item) {
        holder.setImageResource(R.id.img_scan_model, item.iconRes);
        holder.setText(R.id.tv_scan_model, item.scanName);
        // Compares the binding adapter position, so a value that matches no row, such as -1,
        // leaves every row unselected.
        holder.itemView.setSelected(holder.getBindingAdapterPosition() == selectedPosition);
    }
}
