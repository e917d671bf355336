package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for Tencent X5/TBS (served by no registry): downloads the web core. Android's WebView is the core here and is always installed, so a
 * download finishes at once and tells QbSdk's TbsListener so.
 */
public class TbsDownloader {
    /** Downloads started since it was last zeroed; the app zeroes it by reflection under this name. */
    private static int i;

    public static void startDownload(Context context) {
        i++;
        TbsListener listener = QbSdk.tbsListener;
        if (listener != null) {
            listener.onDownloadProgress(100);
            listener.onDownloadFinish(TbsListener.ErrorCode.DOWNLOAD_SUCCESS);
            listener.onInstallFinish(TbsListener.ErrorCode.INSTALL_SUCCESS);
        }
    }
}
