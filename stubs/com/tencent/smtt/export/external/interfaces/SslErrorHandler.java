package com.tencent.smtt.export.external.interfaces;

/** Stand-in for Tencent X5/TBS (served by no registry): decides a certificate error; cancel() stops the load. */
public interface SslErrorHandler {
    void cancel();
}
