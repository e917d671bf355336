package com.tencent.smtt.export.external.interfaces;

/** Stand-in for Tencent X5/TBS (served by no registry): a load error handed to WebViewClient.onReceivedError. */
public interface WebResourceError {
}
