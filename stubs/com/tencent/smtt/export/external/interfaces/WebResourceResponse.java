package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/** Stand-in for Tencent X5/TBS (served by no registry): a response a WebViewClient gives in place of the network's. */
public class WebResourceResponse {
    public final String mimeType;
    public final String encoding;
    public final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }
}
