/*
 * Exercises WebviewActivityPlus as the app reaches it: the two policy links in the login sheet's
 * agreement text, and the feedback page opened from DialogHelper's rate dialog. Each page is built
 * from the intent MainActivity started, its inner WebView is read through the Robolectric shadow,
 * and served fetches the same URL over HTTP to check the local server returns HTML. The feedback
 * test then drives the file chooser, the JavaScript bridge named mygold and the offline error path
 * in that order on one page instance.
 */
package com.obbevel.scanner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.obbevel.scanner.MainActivity;
import com.obbevel.scanner.R;
import com.obbevel.scanner.webview.WebViewFragment;
import com.obbevel.scanner.webview.WebviewActivityPlus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.crop.DialogHelper;
import auth.AuthManager;
import standin.StandInServer;

/** The web pages: the login sheet's policy links and the feedback page with its file chooser. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private MainActivity main;
    private String host;

    @Before
    public void open() throws Exception {
        // start returns the server's base URL, which served uses to check each page comes from it.
        host = StandInServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private static WebviewActivityPlus page(Intent intent) {
        return Robolectric.buildActivity(WebviewActivityPlus.class, intent).setup().get();
    }

    private static ShadowWebView web(WebviewActivityPlus page) {
        // The fragment's webView is a container; its first child is the WebView itself.
        return shadowOf((WebView) page.fragment.webView.getChildAt(0));
    }

    @Test
    public void policyLinksOpenTheirPages() throws Exception {
        main.showLoginDialog();
        TextView agreement = main.presenter.dialog.dialog.findViewById(R.id.tv_checkbox);
        Spanned text = (Spanned) agreement.getText();
        String[] pages = {"user-policy", "privacy-policy"};
        int i = 0;
        // Only spans whose text starts with 《 count as policy links, and they are expected in
        // user-policy then privacy-policy order, matched to pages by index.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String label = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if (!label.startsWith("《")) {
                continue;
            }
            span.onClick(agreement);
            // Clicking only records the started intent, so the test takes it from the shadow and
            // builds the page from it.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(WebviewActivityPlus.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").contains(pages[i++]));
            assertEquals(intent.getStringExtra("url"), web(page(intent)).getLastLoadedUrl());
            served(intent.getStringExtra("url"));
        }
        // Exactly two links must have been found; with none the loop would pass silently.
        assertEquals(2, i);
    }

    @Test
    public void feedbackPageBridgeOfflinePageAndRetry() throws Exception {
        // Logged out, so the feedback URL is expected to end with the noauth flag.
        AuthManager.setToken("");
        DialogHelper.showRateDialog(main);
        ShadowLooper.idleMainLooper();
        // rows gathers the text views containing a full-width comma from showing dialog fragments;
        // the second of them opens the feedback page.
        rows(main).get(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getStringExtra("url").endsWith("?noauth=1"));
        WebviewActivityPlus page = page(intent);
        assertEquals("用户反馈", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.statusBar).getVisibility());
        ShadowWebView web = web(page);
        assertEquals(intent.getStringExtra("url"), web.getLastLoadedUrl());
        served(web.getLastLoadedUrl());

        // A file input: the gallery picker opens, and the picked image reaches the page.
        WebView inner = (WebView) page.fragment.webView.getChildAt(0);
        // A one-element array so the lambda can store the URIs it receives.
        Uri[][] chosen = new Uri[1][];
        // The picker ignores calls within 600 ms of its last one (kept statically across tests),
        // and the test clock starts near 0.
        Field lastCall = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastCall.setAccessible(true);
        // With the test clock near 0, the time since a last call at -600 is at least 600 ms, so
        // the first chooser call is not swallowed.
        lastCall.setLong(null, -600);
        // True from onShowFileChooser means the page will be answered through the callback.
        assertTrue(web.getWebChromeClient().onShowFileChooser(inner, uris -> chosen[0] = uris, null));
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib"));
        LocalMedia media = new LocalMedia();
        media.setRealPath("/sdcard/shot.png");
        page.fragment.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        assertEquals("file:///sdcard/shot.png", chosen[0][0].toString());

        // The page's bridge: the token, on the app's own page only, and a login asked for by the page.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, inner.getSettings().getMixedContentMode());
        Object bridge = web.getJavascriptInterface("mygold");
        AuthManager.setToken("t-1");
        // A page outside the app's own URL gets an empty token even while logged in; starting the
        // app's URL again brings the token back, so the bridge follows the page that started last.
        web.getWebViewClient().onPageStarted(inner, "https://elsewhere.example/page.html", null);
        assertEquals("", bridge.getClass().getMethod("getAuthToken").invoke(bridge));
        web.getWebViewClient().onPageStarted(inner, intent.getStringExtra("url"), null);
        assertEquals("t-1", bridge.getClass().getMethod("getAuthToken").invoke(bridge));
        AuthManager.setToken("");
        // requireAuth with no token opens the login sheet through the page activity's own
        // presenter.
        bridge.getClass().getMethod("requireAuth").invoke(bridge);
        ShadowLooper.idleMainLooper();
        assertNotNull(page.presenter);
        assertTrue(page.presenter.dialog.dialog.isShowing());
        // Dismissed so the next latest dialog is the offline tip, not this sheet.
        page.presenter.dialog.dismiss();

        // Offline: the error page and a tip whose retry loads the page again.
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device is made to look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Kept so the retry can be checked to load this same URL again.
        String feedback = web.getLastLoadedUrl();
        // A main-frame request for the feedback URL; the error argument is null, so only the
        // request reaches the handler.
        web.getWebViewClient().onReceivedError(inner, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(feedback); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, null);
        assertEquals("file:///android_asset/htmls/net_error.html", web.getLastLoadedUrl());
        // The error page must exist among the assets, or the loaded asset URL would show nothing.
        assertNotNull(page.getAssets().open("htmls/net_error.html"));
        Dialog tip = ShadowDialog.getLatestDialog();
        TextView retry = tip.findViewById(R.id.tv_confirm);
        assertEquals("重试", retry.getText().toString());
        retry.performClick();
        assertEquals(feedback, web.getLastLoadedUrl());
    }

    /** The page the web view loads comes from the stand-in, as HTML. */
    private void served(String url) throws Exception {
        // Every page must sit under host/html/; on failure the message is the URL.
        assertTrue(url, url.startsWith(host + "/html/"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        // The body is decoded as UTF-8 and only checked for an <html> tag.
        assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("<html>"));
    }

    /**
     * Only DialogFragments whose dialog exists are searched, and results come in fragment order,
     * then depth-first view order.
     */
    private static List<TextView> rows(MainActivity activity) {
        List<TextView> rows = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                collect(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), rows);
            }
        }
        return rows;
    }

    private static void collect(View view, List<TextView> rows) {
        // Matching text views are collected, and groups are walked depth-first in child order, so
        // the list follows the layout order.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains("，")) {
            rows.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }
}
