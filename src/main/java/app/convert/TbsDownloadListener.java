package app.convert;

import com.obbevel.scanner.webview.X5CoreDownloader;
import com.tencent.smtt.sdk.TbsListener;

import app.common.CommonUtils;

/**
 * Follows the X5 core download started at start-up and keeps X5CoreDownloader's flags: 100 is a
 * finished download and 200 a finished install; any other code allows a new download.
 */
public final class TbsDownloadListener implements TbsListener {
    @Override
    public void onDownloadFinish(int code) {
        CommonUtils.log("xxq", "onDownloadFinish: " + code);
        X5CoreDownloader.isDownloading = false;
        X5CoreDownloader.hasDownloadFinish = code == 100;
    }

    @Override
    public void onInstallFinish(int code) {
        CommonUtils.log("xxq", "onInstallFinish: " + code);
        X5CoreDownloader.hasInstallFinish = code == 200;
    }

    @Override
    public void onDownloadProgress(int progress) {
        CommonUtils.log("xxq", "onDownloadProgress: " + progress);
    }
}
