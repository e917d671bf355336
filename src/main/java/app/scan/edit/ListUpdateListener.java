/*
 * Takes the reordered page list from SortFragment, writes it into EditProjectActivity and
 * refreshes the pager.
 */
package app.scan.edit;

import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.edit.EditContentModel;

import java.util.List;

import app.common.CommonUtils;
import app.crop.SortFragment;

public final class ListUpdateListener implements SortFragment.SortListener {
    public final EditProjectActivity activity;

    public ListUpdateListener(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListChanged(List<EditContentModel> items) {
        // The existing list is cleared and refilled rather than replaced, so anything holding that
        // list instance sees the new order; a null list is skipped, but the adapter still
        // refreshes.
        if (activity.contentModels != null) {
            activity.contentModels.clear();
            activity.contentModels.addAll(items);
        }
        if (activity.pageAdapter != null) {
            CommonUtils.logDebug("dbg", "changeList: 刷新数据 mEditContentModelList = " + items.size());
            activity.pageAdapter.notifyDataSetChanged();
            activity.updatePageControls();
        }
    }
}
