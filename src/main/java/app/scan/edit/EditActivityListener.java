/*
 * Handles three callbacks from the project edit screen. Cancelling deletes the activity's project
 * through ProjectManager when one exists and then finishes the activity. Confirming an input
 * renames the project and its title. An export choice is dispatched on its type field.
 */
package app.scan.edit;

import android.text.TextUtils;

import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.edit.ExportModel;

import java.util.ArrayList;
import java.util.List;

import app.callback.DocumentExportCallback;
import app.convert.ProjectManager;
import app.crop.DialogHelper;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * Description: local activity listener
 */
public final class EditActivityListener implements OnInputConfirmListener, OnCancelListener, ResultCallback<ExportModel> {

    public final EditProjectActivity activity;

    public EditActivityListener(EditProjectActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCancel() {
        EditProjectActivity activity = this.activity;
        if (activity.project != null) {
            ProjectManager.instance.deleteProject(activity.project.userId);
        }
        activity.finish();
    }

    @Override
    public void onConfirm(String value) {
        EditProjectActivity activity = this.activity;
        // A null or empty name, or a missing project, leaves everything unchanged.
        if (null == activity.project || TextUtils.isEmpty(value)) {
            return;
        }
        activity.project.setName(value);
        activity.binding.tvTitle.setText(value);
    }

    @Override
    public void onResult(ExportModel exportModel) {
        EditProjectActivity activity = this.activity;
        int type = exportModel.type;
        if (activity.project != null) {
            activity.project.listSortedDocuments();
            // Nothing happens when the project has no documents.
            if (activity.project.listSortedDocuments().size() != 0) {
                List<Document> documents = activity.project.listSortedDocuments();
                // Collects each document's best available path in sorted order; only the share
                // branch (type 1) uses this list.
                ArrayList<String> fileList = new ArrayList<>();
                for (Document document : documents) {
                    fileList.add(document.getBestAvailablePath());
                }
                // Starts empty and is handed to ExportDialogCallback, which appends the converted
                // file and shares the list.
                List<String> exportFiles = new ArrayList<>();
                // Type 0 exports the sorted documents, 1 shares the collected paths, 2 converts
                // with 3 and shares the output, and 3 and 4 call confirmConvert with 1 and 2. Any
                // other type does nothing.
                if (type == 0) {
                    DialogHelper.exportDocuments(activity, activity.project.listSortedDocuments(), new DocumentExportCallback());
                } else if (type == 1) {
                    DialogHelper.showShareDialog(activity, fileList, 0);
                } else if (type == 2) {
                    activity.convertFormat(3, false, new ExportDialogCallback(activity, exportFiles));
                } else if (type == 3) {
                    activity.confirmConvert(1, false);
                } else if (type == 4) {
                    activity.confirmConvert(2, false);
                }
            }
        }
    }

}
