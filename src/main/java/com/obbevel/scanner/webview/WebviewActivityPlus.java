/*
 * Full-screen web page screen. It finds the WebViewFragment declared in its layout, hides that
 * fragment's statusBar and foot views, and loads the url intent extra. It shows the title extra in
 * its own TextView, which the fragment then updates with page titles. The close button finishes
 * the activity; back steps through web history first.
 */
package com.obbevel.scanner.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseActivity;

import com.obbevel.scanner.R;

import java.util.Objects;


public class WebviewActivityPlus extends BaseActivity {
    public WebViewFragment fragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_plus);
        fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webviewFragment);
        fragment.getView().findViewById(R.id.statusBar).setVisibility(View.GONE);
        fragment.getView().findViewById(R.id.foot).setVisibility(View.GONE);
        fragment.loadUrl(getIntent().getStringExtra("url"));
        TextView titleView = findViewById(R.id.title);
        // A missing title extra shows as empty text.
        titleView.setText(Objects.toString(getIntent().getStringExtra("title"), ""));
        // From now on, ChromeClient replaces this text with each non-empty page title.
        fragment.titleView = () -> titleView;
        findViewById(R.id.img_close).setOnClickListener(v -> finish());

        findViewById(R.id.img_back).setOnClickListener(new WebBackClickListener(this));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                if (fragment.webView.canGoBack()) {
                    fragment.webView.goBack();
                    return true;
                }else {

                        return super.onKeyDown(keyCode, event);
                }
            } else
                return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
