/*
 * Handles taps on the edit screen's tool bar by reading the EditOptionModel at the tapped position
 * and dispatching on its type code. Each code opens a sub tool or fragment on EditProjectActivity,
 * shows a dialog or popup, starts a page for result, or runs a background document task whose
 * UndoCallback later updates the tool bar. Every tap is reported under the tool's type name before
 * its action runs, and unknown codes do nothing.
 */
package app.scan.edit;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.view.countNum.CountNumberView;
import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.Ocr;
import com.obbevel.scanner.core.DocumentStore;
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

public final class ToolClickListener implements OnItemClickListener {
    public final EditProjectActivity activity;

    public ToolClickListener(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final EditOptionModel model = (EditOptionModel) activity.optionModels.get(position);
        activity.reportEvent(model.typeName, "onClickTools", null);
        switch (model.type) {
            case 0:
                EditProjectActivity.showFilterPanel(activity, false);
                break;
            case 1:
                // Opens the shared sub tool panel, then fills it with crop region options for the
                // page at currentIndex.
                activity.showSubTool();
                activity.subTool.showCropRegionOptions(activity.contentModels, activity.currentIndex);
                break;
            case 2:
                // The discard prompt is shown with EditPageListener handling the user's answer.
                DialogHelper.showConfirm(activity, "是否放弃扫描的图片", "将删除本次扫描图片",
                        new EditPageListener(activity));
                break;
            case 3: {
                // The sort fragment is created on the first tap and reused after that, with
                // ListUpdateListener writing its reordered list back into the activity.
                if (activity.sortFragment == null) {
                    (activity.sortFragment = new SortFragment()).listener = new ListUpdateListener(activity);
                }
                SortFragment sortFragment = activity.sortFragment;
                DocumentStore project = activity.project;
                String projectId = project.userId;
                ArrayList<EditContentModel> contentModels = activity.contentModels;
                // Adding pages is only offered while the project is below its page limit
                boolean canAddPage = true;
                // Example: with a page limit of 9 and 9 documents listed, canAddPage is false, so
                // the add photo group is hidden.
                if (project.listDocuments().size() >= activity.project.getMaxPageCount()) {
                    canAddPage = false;
                }
                if (!TextUtils.isEmpty(projectId)) {
                    sortFragment.documentStore = ProjectManager.instance.getProject(projectId);
                }
                // The flag is stored on the fragment, and if the fragment's binding already
                // exists, the group's visibility is also updated at once.
                sortFragment.showAddPhoto = canAddPage;
                FragmentSortBinding binding = sortFragment.binding;
                if (binding != null) {
                    binding.groupAddPhoto.setVisibility(canAddPage ? View.VISIBLE : View.GONE);
                }
                // An empty page list leaves the fragment's previous documents in place; otherwise
                // they are replaced by a copy of the current order, and the list adapter is
                // redrawn if it has been built.
                if (contentModels.size() > 0) {
                    sortFragment.documents.clear();
                    sortFragment.documents.addAll(contentModels);
                    CommonUtils.logDebug("dbg", "setProject: 最开始的顺序");
                    RecyclerView.Adapter itemAdapter = sortFragment.adapter;
                    if (itemAdapter != null) {
                        itemAdapter.notifyDataSetChanged();
                    }
                }
                // The fragment is added into the shared content frame, which is then made visible.
                activity.addFragment(activity.sortFragment, activity.binding.flFragmentContent.getId());
                activity.binding.flFragmentContent.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                DocumentStore project = activity.project;
                // Opens another page for result with the project id, its type, the code 4 and the
                // current page; the answer comes back through activityResultLauncher.
                PageRouter.startForResult(activity, activity.activityResultLauncher, project.userId, project.getType(), 4,
                        activity.currentIndex);
                break;
            }
            case 5:
                activity.showSubTool();
                activity.subTool.showTextOptions(activity.contentModels, activity.currentIndex);
                break;
            case 6: {
                // The sub tool panel is shown even when there are no pages, but it is set up for
                // text extraction only when at least one page exists.
                activity.showSubTool();
                SubToolFragment subTool = activity.subTool;
                ArrayList<EditContentModel> contentModels = activity.contentModels;
                int index = activity.currentIndex;
                Ocr.Lang sourceLang = activity.sourceLang;
                Ocr.Lang targetLang = activity.targetLang;
                if (contentModels != null && contentModels.size() != 0) {
                    subTool.detectLang = sourceLang;
                    subTool.translateLang = targetLang;
                    subTool.setModels(contentModels, index, 6);
                    // Options are rebuilt on each tap in this order: copy text (40), show original
                    // image (42), show original text (41). The detect and translate languages are
                    // taken from the activity's OCR settings.
                    subTool.options.clear();
                    subTool.options.add(new SubToolOptionModel(40, "复制文字", R.mipmap.icon_copy));
                    subTool.options.add(new SubToolOptionModel(42, "显示原图", R.mipmap.icon_xiangce));
                    subTool.options.add(new SubToolOptionModel(41, "显示原文", R.mipmap.icon_edit_text));
                    subTool.title = "文字提取";
                    subTool.actionType = 0;
                    subTool.refreshUi();
                }
                break;
            }
            case 9:
                // Re-recognises a count page: its marks are seeded anew from the picture.
                activity.pageAdapter.notifyItemChanged(activity.currentIndex);
                break;
            case 10:
                activity.eraseHandwriting(null);
                break;
            case 11: {
                EditContentModel current = activity.currentModel;
                // Undo erase runs only when there is a current page with a document.
                // DocumentProcessTask in mode 2 goes through TaskRunner, and UndoCallback restores
                // the erase tool when it completes.
                if (current != null) {
                    Document document = current.document;
                    if (document != null) {
                        UndoCallback undoCallback = new UndoCallback(activity);
                        TaskRunner.execute(new DocumentProcessTask(document, undoCallback, 2));
                    }
                }
                break;
            }
            case 12:
                // Code 12 converts with the activity's current convertType and true, while codes
                // 51 and 52 pass fixed types 1 and 2 with false.
                activity.confirmConvert(activity.convertType, true);
                break;
            case 51:
                activity.confirmConvert(1, false);
                break;
            case 52:
                activity.confirmConvert(2, false);
                break;
            case 61: {
                EditContentModel current = activity.currentModel;
                // Sharing applies only to a current page whose document type is 31, and only once
                // countView exists. The count view's share bitmap is reported and then shown in a
                // popup that slides in from the left and is destroyed on dismiss.
                if (current != null && current.document != null && current.document.getType() == 31) {
                    CountNumberView countView = activity.countView;
                    if (countView != null) {
                        Bitmap shareResult = countView.getShareResult();
                        Reporter.report(activity.getClass().getSimpleName(), "", 0L, 0L, "", "showShareDialog", null);
                        BasePopupView shareView = new ShareCountView(activity, shareResult);
                        PopupInfo popupInfo = new PopupInfo();
                        popupInfo.isDestroyOnDismiss = true;
                        popupInfo.popupAnimation = PopupAnimation.TranslateFromLeft;
                        shareView.popupInfo = popupInfo;
                        shareView.show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
