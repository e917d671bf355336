/*
 * Reflects download events in an UpdateDialog: the progress bar updates, an error restores the
 * buttons so the user can retry, and completion dismisses the dialog.
 */
package app.update;

import android.view.View;

import com.obbevel.scanner.Application;
import com.obbevel.scanner.update.UpdateDialog;

import app.common.CommonUtils;

import app.util.ToastUtil;

public final class UpdateProgressListener implements DownloadListener {

    public final UpdateDialog dialog;

    public UpdateProgressListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onProgress(long bytesRead, long contentLength) {
        if(dialog.progressBar==null || dialog.downloadCallback == null) {
            return;
        }
        // The value from ToastUtil.ratio is scaled by 100 and truncated, so 0.257 becomes 25.
        double percent = ToastUtil.ratio(bytesRead, contentLength)*100;
        int value = (int)percent;
        CommonUtils.log("xxq", "onProgress: 当前下载进度 value = " + value);
        dialog.progressBar.setProgress(value);
    }

    @Override
    public final void onError(String msg) {
        ToastUtil.show(Application.context, msg);
        // Restores the update button and hides the background button and progress bar so the user
        // can start again; skipped when updateButton is absent.
        if(dialog.updateButton!=null) {
            dialog.updateButton.setVisibility(View.VISIBLE);
            dialog.backgroundUpdateButton.setVisibility(View.GONE);
            dialog.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onComplete() {
        if (dialog.progressBar != null && dialog.downloadCallback != null) {
            dialog.progressBar.setProgress(100);
        }
        // Dismisses even when the bar was not set to 100.
        dialog.dismiss();
    }

}
