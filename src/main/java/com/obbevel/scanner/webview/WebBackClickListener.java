/*
 * Toolbar back handler: steps the fragment's web view back through its history, or finishes the
 * activity once no earlier page remains.
 */
package com.obbevel.scanner.webview;

import android.view.View;

public final class WebBackClickListener implements View.OnClickListener {
    public final WebviewActivityPlus activity;

    public WebBackClickListener(WebviewActivityPlus activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.fragment.webView.canGoBack()) {
            activity.fragment.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
