package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5/TBS (served by no registry): told how the download and install of the web core go (QbSdk.setTbsListener). */
public interface TbsListener {
    interface ErrorCode {
        int DOWNLOAD_SUCCESS = 100;
        int INSTALL_SUCCESS = 200;
    }

    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
