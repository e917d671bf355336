/*
 * Receives QbSdk init results. Both callbacks report an event with elapsed uptime through
 * Reporter. A failed view init asks X5CoreDownloader for another download; success marks the
 * download and install finished, which blocks further attempts.
 */
package com.obbevel.scanner.webview;

import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.UptimeClock;
import com.obbevel.scanner.Application;
import com.tencent.smtt.sdk.QbSdk;

import collections.MapBuilder;
import app.common.CommonUtils;

// x5内核初始化回调
public final class X5InitCallback implements QbSdk.PreInitCallback {
    @Override
    public final void onCoreInitFinished() {
        Reporter.report(
                "Application",
                "",
                0L,
                UptimeClock.getElapsedMillis(),
                "onCoreInitFinished",
                "QbSdk",
                null
        );
        // Logs the TBS version found after core init.
        CommonUtils.log("xxq", "onCoreInitFinished: 是否成功 = " + QbSdk.getTbsVersion(Application.instance));
    }

    @Override
    public final void onViewInitFinished(boolean res) {
        CommonUtils.log("xxq", "onViewInitFinished: x5 = " + res);
        // On failure, another download is tried within X5CoreDownloader's retry cap.
        if (!res) {
            // 如果加载失败，则再次尝试下载 X5 内核到本地
            X5CoreDownloader.downloadX5Core("onViewInitFinished");
        } else {
            X5CoreDownloader.isDownloading = false;
            X5CoreDownloader.hasDownloadFinish = true;
            X5CoreDownloader.hasInstallFinish = true;
        }
        // The result is reported as the string true or false under the key res.
        Reporter.report(
                "",
                "",
                0L,
                UptimeClock.getElapsedMillis(),
                "onViewInitFinished",
                "QbSdk",
                MapBuilder.of("res", Boolean.toString(res))
        );

    }
}
