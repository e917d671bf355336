/*
 * Hands a download started by a web page to another app: the URL is opened with an ACTION_VIEW
 * intent from the fragment. When no app can take it, the failure is only logged.
 */
package com.obbevel.scanner.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.DownloadListener;

import java.lang.ref.WeakReference;

import logging.Logger;

/** A download a page starts is handed to the system (browser or download app) by its URL. */
public final class WebDownloadListener implements DownloadListener {
    /**
     * Held weakly, so the web view's listener does not keep a closed fragment alive.
     */
    public final WeakReference<WebViewFragment> fragmentRef;

    public WebDownloadListener(WebViewFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        WebViewFragment fragment = fragmentRef.get();
        // Does nothing once the fragment is gone or detached from its activity.
        if (fragment == null || fragment.getActivity() == null) return;
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.log("no app for download " + url);
        }
    }
}
