/*
 * Serves two roles by casting owner and items to whatever each callback needs. As a result
 * callback, owner must be an EditProjectActivity and items a List<String>. As an item click
 * listener, owner must be an ExportBottomPopupView and items an ArrayList<ExportModel>. Building
 * it with the wrong pair makes the casts throw ClassCastException.
 */
package app.scan.edit;

import android.text.TextUtils;

import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.dialog.ExportBottomPopupView;
import com.obbevel.scanner.edit.ExportModel;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.crop.DialogHelper;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * Description: dialog action listener
 */
public final class ExportDialogCallback implements ResultCallback<String>, OnItemClickListener {

    public final Object owner;
    public final Object items;

    public ExportDialogCallback(Object owner, Object items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onResult(String result) {
        EditProjectActivity activity = (EditProjectActivity) owner;
        List<String> list = (List<String>) items;
        // An empty or null result neither changes the list nor opens the share dialog.
        if (!TextUtils.isEmpty(result)) {
            list.add(result);
            DialogHelper.showShareDialog(activity, list, 12);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ExportBottomPopupView dialog = (ExportBottomPopupView) owner;
        ArrayList<ExportModel> list = (ArrayList<ExportModel>) items;
        // A position outside the list skips the report and the callback, but the dialog is still
        // dismissed.
        if (list != null && list.size() > position) {
            ExportModel m = list.get(position);
            Reporter.report(dialog.getClass().getSimpleName(),//
                    "", 0L, 0L, m.name, "onClick", null);
            if (null != dialog.exportCallback) {
                dialog.exportCallback.onResult(list.get(position));
            }
        }
        dialog.dismiss();
    }
}
