package com.obbevel.scanner.webview;

import callback.ConfirmCallback;

public final class RetryCallback implements ConfirmCallback {
    public final WebViewFragment fragment;

    public RetryCallback(WebViewFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onConfirm() {
        fragment.hasNetError = false;
        fragment.loadUrl(fragment.errorUrl);
    }
}
