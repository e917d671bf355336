package com.tencent.smtt.export.external.interfaces;

/** Stand-in for Tencent X5/TBS (served by no registry): a certificate error handed to WebViewClient.onReceivedSslError. */
public interface SslError {
}
