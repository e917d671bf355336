package com.tencent.smtt.export.external.interfaces;

/** Stand-in for Tencent X5/TBS (served by no registry): a page's console line. */
public interface ConsoleMessage {
    String message();
}
