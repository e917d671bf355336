/*
 * Handles page events on the edit screen by reading and writing the activity's project,
 * contentModels, currentIndex and currentModel directly. An activity result carrying a
 * ScanPageJumpModel either reloads the documents (option 7) or swaps the current page's document
 * for a replacement (option 4). Confirming a deletion removes the current page and clamps the
 * index. Page selection moves currentModel to the selected page. A string result relabels both
 * confirm buttons.
 */
package app.scan.edit;

import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.edit.EditContentModel;
import com.obbevel.scanner.scan.ScanPageJumpModel;
import com.youth.banner.listener.OnPageChangeListener;

import app.convert.ProjectManager;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import app.common.CommonUtils;

/**
 * Description: edit page listener
 */
public final class EditPageListener
        implements ResultCallback<String>, OnConfirmListener, ActivityResultCallback<ActivityResult>, OnPageChangeListener {

    public final EditProjectActivity activity;

    @Override
    public void onActivityResult(ActivityResult result) {
        CommonUtils.log("xxq", "onActivityResult: result = " + result.getResultCode());
        // -1 is Activity.RESULT_OK; other result codes, a missing intent or an unbound activity
        // are ignored.
        if (result.getResultCode() == -1 && result.getData() != null && activity.binding != null) {
            ScanPageJumpModel jumpModel = result.getData().getParcelableExtra("ScanPageJumpModel");
            if (jumpModel.optionType == 7) {
                activity.loadDocuments(1, jumpModel.changeDocumentId);
                if (null != activity.pageAdapter) {
                    activity.pageAdapter.notifyDataSetChanged();
                }
                // After the reload, the banner jumps without animation to the index the activity
                // holds.
                activity.binding.banner.setCurrentItem(activity.currentIndex, false);
                activity.showProgressScene(activity.currentModel, jumpModel.optionType);
                // A project of type 1 becomes type 2 after this reload.
                if (null != activity.project && activity.project.getType() == 1) {
                    activity.project.setType(2);
                }
            } else if (jumpModel.optionType == 4) {
                // Requires a project, a current model and a non-empty replacement id; otherwise
                // the result is dropped.
                if (null == activity.project || activity.currentModel == null || TextUtils.isEmpty(jumpModel.changeDocumentId)) {
                    return;
                }
                Document document = activity.project.findDocument(jumpModel.changeDocumentId);
                Document oldDocument = activity.currentModel.document;
                // The order is read before the old document is deleted, and the replacement takes
                // that order, so it sits where the old page was.
                int currentOrder = oldDocument.getOrder();
                activity.project.deleteDocument(oldDocument.docId);
                document.setOrder(currentOrder);
                activity.currentModel.document = document;
                activity.currentModel.resetAllData();
                if (activity.pageAdapter != null) {
                    // The page count is unchanged, so only the current index is rebound.
                    activity.pageAdapter.notifyItemChanged(activity.currentIndex);
                }
                activity.refreshOptions();
                activity.showProgressScene(activity.currentModel, jumpModel.optionType);
            }
        }
    }

    public EditPageListener(EditProjectActivity activity) {
        this.activity = activity;
    }

    /**
     * 确认删除页面回调
     */
    @Override
    public void onConfirm() {
        EditProjectActivity activity = this.activity;
        // The document is deleted from the project before, and independently of, the page list
        // change below.
        if (activity.project != null && activity.currentModel != null
                && activity.currentModel.document != null) {
            activity.project.deleteDocument(activity.currentModel.document.docId);
        }

        CommonUtils.log("xxq", "onConfirm: 删除之前总共的图片 = " + activity.contentModels.size());
        // Skips the list update when there is no adapter or the index is past the end.
        if (null != activity.pageAdapter && activity.currentIndex < activity.contentModels.size()) {
            activity.contentModels.remove(activity.currentIndex);
            activity.pageAdapter.notifyDataSetChanged();
            // Removing the last remaining page deletes the whole project and closes the activity.
            if (activity.contentModels.size() == 0) {
                if (null != activity.project) {
                    ProjectManager.instance.deleteProject(activity.project.userId);
                }
                activity.finish();
            } else {
                // Example: with 3 pages at index 2, removal leaves 2 pages, so the index clamps to
                // 1. At index 0, the next page slides into 0 and the index stays.
                if (activity.currentIndex >= activity.contentModels.size()) {
                    activity.currentIndex = activity.contentModels.size() - 1;
                }
                activity.currentModel = (EditContentModel) activity.contentModels.get(activity.currentIndex);
                activity.binding.banner.setCurrentItem(activity.currentIndex, false);
                activity.updatePageIndicator();
                activity.updatePageControls();
            }
            // Runs both when the activity is finishing and when pages remain.
            activity.refreshOptions();
        }
        CommonUtils.log("xxq", "onConfirm: 删除之后总共的图片 = " + activity.contentModels.size());
    }

    @Override
    public void onResult(String format) {
        EditProjectActivity activity = this.activity;
        if (activity.binding != null) {
            activity.binding.tvSure.setText("导出");
            activity.binding.tvSureHorizontal.setText("导出");
            activity.binding.tvSure.setTag(4);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        EditProjectActivity activity = this.activity;
        // currentIndex is set even when the position is beyond contentModels, in which case
        // currentModel stays as it was.
        activity.currentIndex = position;
        if (activity.contentModels != null && position < activity.contentModels.size()) {
            activity.currentModel = (EditContentModel) activity.contentModels.get(position);
            // The filter panel is rebound to the new page only while it is visible.
            if (activity.currentModel != null && activity.currentModel.document != null
                    && (activity.binding != null && activity.binding.filterBottomView.getVisibility() == View.VISIBLE)) {
                activity.binding.filterBottomView.bindContent(activity.currentModel, activity.contentModels.size(), false);
                activity.refreshOptions();
            }
        }
        // The indicator and count view are updated for every selection.
        activity.updatePageIndicator();
        activity.updateCountView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
