/*
 * Passes each download event to an optional delegate and, on completion, also hands the downloaded
 * file to the presenter for installation.
 */
package app.update;

import java.io.File;

import app.common.CommonUtils;

public final class ForwardingDownloadListener implements DownloadListener {

    public final UpdatePresenter presenter;
    public final DownloadListener delegate;
    public final File targetFile;

    public ForwardingDownloadListener(UpdatePresenter presenter, DownloadListener delegate, File targetFile) {
        this.presenter = presenter;
        this.delegate = delegate;
        this.targetFile = targetFile;
    }

    @Override
    public final void onProgress(long downloaded, long total) {
        if (delegate != null) {
            delegate.onProgress(downloaded, total);
        }
    }

    @Override
    public final void onError(String message) {
        if (delegate != null) {
            delegate.onError(message);
        }
    }

    @Override
    public final void onComplete() {
        // The delegate is notified first, so its completion handling, such as closing a dialog,
        // runs before the install starts; presenter is not null-checked and must be set.
        if (delegate != null) {
            delegate.onComplete();
        }
        CommonUtils.log("xxq", "下载 onComplete: ");
        presenter.installApk(targetFile);
    }

}
