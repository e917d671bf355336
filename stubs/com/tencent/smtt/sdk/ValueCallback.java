package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5/TBS (served by no registry): receives a value later, e.g. the files a file chooser picked. */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
