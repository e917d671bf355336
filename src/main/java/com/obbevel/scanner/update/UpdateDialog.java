/*
 * Presents an app update in a full-screen popup, then downloads and installs the APK when the
 * update button is pressed. onCreate shows the HTML change notes, shows the close controls only
 * when updateStatus is 1, and wires all three buttons to onClick. onClick either installs an APK
 * already stored under a name derived from the URL, or queues an okdownload task that reports to
 * the UpdateProgressListener created in onCreate. onDestroy drops that listener.
 */
package com.obbevel.scanner.update;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.update.ForwardingDownloadListener;
import app.update.UpdatePresenter;
import app.update.UpdateProgressListener;
import app.update.DownloadListenerAdapter;
import app.update.FileUriUtil;

import com.liulishuo.okdownload.DownloadTask;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.obbevel.scanner.Application;
import com.obbevel.scanner.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Objects;

public class UpdateDialog extends FullScreenPopupView implements View.OnClickListener {
    public NumberProgressBar progressBar;
    public TextView updateButton;
    public TextView backgroundUpdateButton;
    public UpdateModel updateModel;
    public UpdateProgressListener downloadCallback;

    public UpdateDialog(Context context,
                        UpdateModel updateModel) {
        super(context);
        this.updateModel = updateModel;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    public final void onCreate() {
        if (updateModel == null) {
            dismiss();
            return;
        }
        updateButton = findViewById(R.id.btn_update);
        backgroundUpdateButton = findViewById(R.id.btn_background_update);
        TextView updateInfo = findViewById(R.id.tv_update_info);
        updateInfo.setText(Html.fromHtml(updateModel.modifyContent));
        View imgClose = findViewById(R.id.img_close);
        View viewLine = findViewById(R.id.view_line);
        // Status 1 shows the close icon and its divider; any other value hides both.
        if (updateModel.updateStatus == 1) {
            imgClose.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            imgClose.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

        progressBar = findViewById(R.id.npb_progress);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        // Created here, passed to the download path in onClick and cleared in onDestroy.
        downloadCallback = new UpdateProgressListener(this);

        updateButton.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        backgroundUpdateButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_update) {
            // Without a URL there is nothing to download, so the button does nothing.
            if (updateModel == null || TextUtils.isEmpty(updateModel.downloadUrl)) {
                return;
            }
            // For closable updates, this offers to hide the dialog while the download goes on.
            if (updateModel.updateStatus == 1) {
                backgroundUpdateButton.setVisibility(View.VISIBLE);
            }
            updateButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            UpdatePresenter installer = UpdatePresenter.getInstance();
            String downloadUrl = updateModel.downloadUrl;
            UpdateProgressListener callback = downloadCallback;
            // 下载目录：外部缓存目录的上级目录下的 apk 目录
            File externalCacheDir = Application.context.getExternalCacheDir();
            String cacheDir = null;
            if (externalCacheDir != null) {
                cacheDir = externalCacheDir.getAbsolutePath();
                if (!FileUriUtil.isBlank(cacheDir)) {
                    // Cuts the path after its last separator, keeping the separator, so the cache
                    // folder's name is dropped: "/a/b/cache" becomes "/a/b/".
                    int lastIndexOf = cacheDir.lastIndexOf(File.separator);
                    if (lastIndexOf == -1) {
                        cacheDir = "";
                    } else {
                        cacheDir = cacheDir.substring(0, lastIndexOf + 1);
                    }
                }
            }
            String apkDir = cacheDir + "/apk";
            // 以下载地址的 MD5 作为文件名
            String md5 = "";
            try {
                // MD5 yields 16 bytes, or 32 hex characters, so the same URL always maps to the
                // same file name and a finished download is found again.
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(downloadUrl.getBytes());
                byte[] bytes = digest.digest();
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    // Adding 256 forces three hex digits, and substring(1) drops the leading 1
                    // while keeping a zero pad: byte 0x0a gives 266, then "10a", then "0a".
                    builder.append(Integer.toString((b & 0xff) + 256, 16).substring(1));
                }
                md5 = builder.toString();
            } catch (NoSuchAlgorithmException ignored) {
            }
            String apkName = md5 + ".apk";
            File file = new File(apkDir, apkName);
            // 已下载过则直接安装
            if (file.exists()) {
                // A stored file counts as finished, so the progress listener hears complete before
                // installing starts.
                if (callback != null) {
                    callback.onComplete();
                }
                installer.installApk(file);
                return;
            }
            // At this point the file is absent; the forwarding listener is given the installer,
            // the progress callback and the target file.
            ForwardingDownloadListener listener = new ForwardingDownloadListener(installer, callback, file);
            DownloadTask.Builder taskBuilder = new DownloadTask.Builder(downloadUrl, apkDir, apkName);
            // Progress callbacks come at least 30 ms apart.
            taskBuilder.setMinIntervalMillisCallbackProcess(30);
            // The task is not skipped as already completed; reuse of an existing file is handled
            // by the check above.
            taskBuilder.setPassIfAlreadyCompleted(false);
            DownloadTask task = taskBuilder.build();
            // 加入下载队列
            task.enqueue(new DownloadListenerAdapter(listener));
        } else if (id == R.id.img_close || id == R.id.btn_background_update) {
            // Close and background update both just dismiss the dialog, and an enqueued download
            // is not cancelled here.
            dismiss();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        downloadCallback = null;
    }
}
