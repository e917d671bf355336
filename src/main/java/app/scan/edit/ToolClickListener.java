package app.scan.edit;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.view.countNum.CountNumberView;
import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.Ocr;
import com.obbevel.scanner.core.ScanProject;
import com.obbevel.scanner.dialog.ShareCountView;
import com.obbevel.scanner.edit.EditContentModel;
import com.obbevel.scanner.edit.EditOptionModel;
import com.obbevel.scanner.edit.SubToolOptionModel;

import java.util.ArrayList;

import app.common.CommonUtils;
import app.convert.DocumentProcessTask;
import app.convert.ProjectManager;
import app.convert.TaskRunner;
import app.crop.SortFragment;
import app.crop.SubToolFragment;
import app.databinding.FragmentSortBinding;
import app.dialogs.DialogHelper;
import app.router.PageRouter;

/**
 * Dispatches taps on the edit screen's tool bar by the tapped option's type. Types not listed do
 * nothing.
 */
public final class ToolClickListener implements r4.b_2 {
    public final EditProjectActivity activity;

    public ToolClickListener(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(o4.f_2 adapter, int position) {
        // position must be a valid index into activity.optionModels, or get throws.
        final EditOptionModel model = activity.optionModels.get(position);
        // Every tap is reported before dispatch, including types that then do nothing.
        activity.reportEvent(model.typeName, "onClickTools", null);
        switch (model.type) {
            case 0:
                EditProjectActivity.updateFilterBottom(activity, false);
                break;
            case 1:
                activity.showSortView();
                activity.sortView.showRotateOptions(activity.contentModels, activity.currentIndex);
                break;
            case 2:
                DialogHelper.showConfirm(activity, "是否放弃扫描的图片", "将删除本次扫描图片",
                        new DiscardConfirmListener(activity));
                break;
            case 3: {
                // The sort fragment is created once and reused. Its listener copies the reordered
                // pages back into the activity.
                if (activity.sortFragment == null) {
                    (activity.sortFragment = new SortFragment()).listener = new ListUpdateListener(activity);
                }
                SortFragment sortFragment = activity.sortFragment;
                ScanProject project = activity.project;
                String projectId = project.id;
                ArrayList<EditContentModel> contentModels = activity.contentModels;
                // Adding pages is only offered while the project is below its page limit
                boolean canAddPage = true;
                // For example, with a limit of 9, a project already holding 9 pages hides the add
                // controls.
                if (((ArrayList) project.getPages()).size() >= activity.project.getMaxPages()) {
                    canAddPage = false;
                }
                if (!TextUtils.isEmpty(projectId)) {
                    sortFragment.project = ProjectManager.instance.getProject(projectId);
                }
                sortFragment.canAddPage = canAddPage;
                FragmentSortBinding binding = sortFragment.binding;
                // While binding is null, only the canAddPage flag set above carries this choice.
                if (binding != null) {
                    ((Group) binding.addGroup).setVisibility(canAddPage ? View.VISIBLE : View.GONE);
                }
                // An empty page list leaves the fragment's previous items in place.
                if (contentModels.size() > 0) {
                    sortFragment.items.clear();
                    sortFragment.items.addAll(contentModels);
                    CommonUtils.logDebug("dbg", "setProject: 最开始的顺序");
                    RecyclerView.Adapter itemAdapter = sortFragment.adapter;
                    if (itemAdapter != null) {
                        itemAdapter.notifyDataSetChanged();
                    }
                }
                activity.showFragment(activity.sortFragment, activity.binding.fragmentContainer.getId());
                activity.binding.fragmentContainer.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                ScanProject project = activity.project;
                PageRouter.startForResult(activity, activity.resultLauncher, project.id, project.getCategory(), 4,
                        activity.currentIndex);
                break;
            }
            case 5:
                activity.showSortView();
                activity.sortView.showTextOptions(activity.contentModels, activity.currentIndex);
                break;
            case 6: {
                activity.showSortView();
                SubToolFragment subTool = activity.sortView;
                ArrayList<EditContentModel> contentModels = activity.contentModels;
                int index = activity.currentIndex;
                Ocr.Lang sourceLang = activity.sourceLang;
                Ocr.Lang targetLang = activity.targetLang;
                // With no pages, the sub-tool panel is still shown but is neither filled nor
                // refreshed.
                if (contentModels != null && contentModels.size() != 0) {
                    subTool.sourceLang = sourceLang;
                    subTool.targetLang = targetLang;
                    subTool.setContent(contentModels, index, 6);
                    subTool.options.clear();
                    // Ids are listed as 40, 42, 41 in this order, so selectedOption 0 picks id 40.
                    subTool.options.add(new SubToolOptionModel(40, "复制文字", R.mipmap.icon_copy));
                    subTool.options.add(new SubToolOptionModel(42, "显示原图", R.mipmap.icon_xiangce));
                    subTool.options.add(new SubToolOptionModel(41, "显示原文", R.mipmap.icon_edit_text));
                    subTool.title = "文字提取";
                    subTool.selectedOption = 0;
                    subTool.refresh();
                }
                break;
            }
            // Types 10 and 11 pair up: UndoCallback turns a type-11 entry back into type 10 after
            // a successful undo.
            case 10:
                activity.revokeErase(null);
                break;
            case 11: {
                EditContentModel current = activity.currentModel;
                if (current != null) {
                    Document document = current.document;
                    if (document != null) {
                        UndoCallback undoCallback = new UndoCallback(activity);
                        // The undo runs through TaskRunner. UndoCallback updates the tool bar and
                        // reports the outcome.
                        TaskRunner.execute(new DocumentProcessTask(document, undoCallback, 2));
                    }
                }
                break;
            }
            case 12:
                // Type 12 repeats the last conversion type with true. Types 51 and 52 request
                // types 1 and 2 with false.
                activity.confirmConvert(activity.lastConvertType, true);
                break;
            case 51:
                activity.confirmConvert(1, false);
                break;
            case 52:
                activity.confirmConvert(2, false);
                break;
            case 61: {
                EditContentModel current = activity.currentModel;
                // Sharing applies only to a page whose document type is 31, and only when a count
                // view exists.
                if (current != null && current.document.getType() == 31) {
                    CountNumberView countView = activity.countView;
                    if (countView != null) {
                        Bitmap shareResult = countView.getShareResult();
                        // The report is sent before the popup is built and shown.
                        Reporter.report(activity.getClass().getSimpleName(), "", 0L, 0L, "", "showShareDialog", null);
                        BasePopupView shareView = new ShareCountView(activity, shareResult);
                        r7.e_2 popupInfo = new r7.e_2();
                        popupInfo.h = true;
                        popupInfo.e = 9;
                        shareView.a = popupInfo;
                        shareView.x();
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
