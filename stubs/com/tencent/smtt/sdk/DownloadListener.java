package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5/TBS (served by no registry): told when a page asks to download a file instead of showing it. */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
