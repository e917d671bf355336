package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/** Stand-in for Tencent X5/TBS (served by no registry): a request the web view makes, as WebViewClient sees it. */
public interface WebResourceRequest {
    Uri getUrl();
}
