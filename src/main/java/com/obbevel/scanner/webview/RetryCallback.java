/*
 * Confirm action of the network-error dialog: it clears the fragment's error flag, then reloads
 * the address saved before the error page replaced it.
 */
package com.obbevel.scanner.webview;

import com.lxj.xpopup.interfaces.OnConfirmListener;

public final class RetryCallback implements OnConfirmListener {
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
