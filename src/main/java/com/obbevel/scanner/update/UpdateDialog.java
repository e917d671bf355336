package com.obbevel.scanner.update;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.upgrade.ApkDownloadListener;
import app.upgrade.ApkInstaller;
import app.upgrade.DownloadCallback;
import app.upgrade.DownloadCallbackAdapter;
import app.upgrade.StorageUtils;

import b7.c_2;
import b7.e_2;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.obbevel.scanner.Application;
import com.obbevel.scanner.R;

import g7.b_2;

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
    public DownloadCallback downloadCallback;

    public UpdateDialog(Context context,
                        UpdateModel updateModel) {
        super(context);
        this.updateModel = updateModel;
    }

    @Override
    public int getImplLayoutId() {
        return super.getImplLayoutId();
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

        downloadCallback = new DownloadCallback(this);

        updateButton.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        backgroundUpdateButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_update) {
            if (updateModel == null || TextUtils.isEmpty(updateModel.downloadUrl)) {
                return;
            }
            if (updateModel.updateStatus == 1) {
                backgroundUpdateButton.setVisibility(View.VISIBLE);
            }
            updateButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            ApkInstaller installer = ApkInstaller.getInstance();
            String downloadUrl = updateModel.downloadUrl;
            DownloadCallback callback = downloadCallback;
            // 下载目录：外部缓存目录的上级目录下的 apk 目录
            File externalCacheDir = Application.context.getExternalCacheDir();
            String cacheDir = null;
            if (externalCacheDir != null) {
                cacheDir = externalCacheDir.getAbsolutePath();
                if (!StorageUtils.isBlank(cacheDir)) {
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
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(downloadUrl.getBytes());
                byte[] bytes = digest.digest();
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    builder.append(Integer.toString((b & 0xff) + 256, 16).substring(1));
                }
                md5 = builder.toString();
            } catch (NoSuchAlgorithmException ignored) {
            }
            String apkName = md5 + ".apk";
            File file = new File(apkDir, apkName);
            // 已下载过则直接安装
            if (file.exists()) {
                if (callback != null) {
                    callback.onComplete();
                }
                installer.install(file);
                return;
            }
            ApkDownloadListener listener = new ApkDownloadListener(installer, callback, file);
            c_2.a_2 taskBuilder = new c_2.a_2(downloadUrl, apkDir, apkName);
            taskBuilder.h = 30;
            taskBuilder.j = false;
            c_2 task = new c_2(taskBuilder.a, taskBuilder.b, taskBuilder.c, taskBuilder.d, taskBuilder.e, taskBuilder.f, taskBuilder.g, taskBuilder.h, taskBuilder.i, taskBuilder.j, taskBuilder.k);
            task.q = new DownloadCallbackAdapter(listener);
            b_2 dispatcher = e_2.a().a;
            dispatcher.h.incrementAndGet();
            synchronized (dispatcher) {
                Objects.toString(task);
                // 未完成且无冲突时才加入等待队列
                if (!dispatcher.c(task) && !(dispatcher.d(task, dispatcher.b) || dispatcher.d(task, dispatcher.c) || dispatcher.d(task, dispatcher.d))) {
                    int size = dispatcher.b.size();
                    dispatcher.a(task);
                    if (size != dispatcher.b.size()) {
                        Collections.sort(dispatcher.b);
                    }
                }
            }
            dispatcher.h.decrementAndGet();
        } else if (id == R.id.img_close || id == R.id.btn_background_update) {
            dismiss();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        downloadCallback = null;
    }
}
