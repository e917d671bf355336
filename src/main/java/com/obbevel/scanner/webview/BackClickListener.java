/*
 * Debounces back clicks across the whole app. One static flag blocks every instance after a click
 * until a runnable posted to the clicked view turns it back on.
 */
package com.obbevel.scanner.webview;

import android.view.View;


public abstract class BackClickListener implements View.OnClickListener {
    public static boolean clickEnabled = true;
    public static final Runnable unlockClick = () -> clickEnabled = true;

    @Override
    public final void onClick(View v) {
        if (clickEnabled) {
            clickEnabled = false;
            v.post(unlockClick);
            onBackClick();
        }

    }

    protected abstract void onBackClick();
}
