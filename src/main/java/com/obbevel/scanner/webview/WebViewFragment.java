/*
 * Hosts an X5 web view and wires its clients, JavaScript bridge and file chooser back to shared
 * fields on the fragment. loadUrl stores the URL and a parsed currentUri. WebClient matches
 * currentUri against each page start to settle pendingRedirect, and records pageHost for
 * getAuthToken. A failed load with no network swaps in a local error page and keeps the failing
 * address in errorUrl for RetryCallback. ChromeClient drives the progress bar and title, and parks
 * the page's file callback until onActivityResult answers it. Lifecycle overrides pause, resume
 * and finally destroy the view.
 */
package com.obbevel.scanner.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.BaseActivity;
import app.ui.BaseFragment;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obbevel.common.utils.GlideImageEngine;
import com.obbevel.common.utils.WindowHelper;
import com.obbevel.scanner.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import auth.AuthManager;
import dialog.TipDialog;
import logging.Logger;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import android.text.TextUtils;

public class WebViewFragment extends BaseFragment {
    /**
     * Created in onCreateView and set to null in onDestroy, so loadUrl and the lifecycle overrides
     * that use it check for null first.
     */
    public WebView webView;

    /**
     * 是否显示进度条
     */
    public boolean showProgress = true;
    /**
     * The page's pending file request, stored by onShowFileChooser and answered in
     * onActivityResult.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5_web, container, false);
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progress);
        backButton = view.findViewById(R.id.back);
        // Goes back one page, then hides the arrow once the history has no earlier entry.
        // BackClickListener drops repeat taps until the posted unlock runs.
        backButton.setOnClickListener(new BackClickListener() {
            @Override
            protected void onBackClick() {
                webView.goBack();
                if (!webView.canGoBack()) {
                    backButton.setVisibility(View.GONE);
                }
            }
        });
        // showProgress is read here, so it must be set before the view is created to change the
        // bar's first state.
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE); // 进度条
        }
        // Settings, clients and the bridge are installed before the first load so they apply to
        // it.
        initWebView();

        // A URL assigned to url before the view existed is loaded now. Later addresses go through
        // loadUrl directly.
        if (!TextUtils.isEmpty(url))
            loadUrl(url);
        return view;
    }

    /**
     * Does nothing while the web view or url is null. The address is stored even in the PDF case:
     * if the X5 extension is present, the web view and progress bar are hidden and nothing loads.
     * Otherwise currentUri lets WebClient.onPageStarted tell this load's start apart from a
     * redirect.
     */
    public final void loadUrl(String url) {
        if (this.webView != null) {
            if (url != null) {
                this.url = url;
                boolean supportPDF = this.webView.getX5WebViewExtension() != null;
                if (url.contains(".pdf") && supportPDF) {
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                currentUri = Uri.parse(url);
                webView.loadUrl(url);
            }
        }

    }

    public ProgressBar progressBar;
    public View backButton;
    public String url;

    protected void initWebView() {
        Logger.log("initWebView");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getX5WebViewExtension();

        WebSettings settings = webView.getSettings();
        // Pages served over https may not pull in http subresources.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);

        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // JavaScript must be on for pages to reach the bridge registered below.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation stores sit in app-private directories; getDir creates
        // each one on first use.
        settings.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Pages reach JavaScriptInterface as the global object mygold. Its methods hop to the UI
        // thread themselves before touching views.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "mygold");
        webView.setDownloadListener(new WebDownloadListener(this));

        //如果不设置WebViewClient，请求会跳转系统浏览器
        webView.setWebViewClient(new WebClient(this));

        webView.setWebChromeClient(new ChromeClient(this));
        // Creates the cookie sync manager for this activity and pushes cookies to storage once.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel with any request code still answers the page, with an empty array, so its file
        // input is released.
        if (resultCode == Activity.RESULT_CANCELED && filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[0]);
        } else {
            // Only a successful gallery pick with a live callback goes further. The early return
            // here leaves filePathCallback as it is.
            if (resultCode != Activity.RESULT_OK || filePathCallback == null
                    || requestCode != PictureConfig.CHOOSE_REQUEST) {
                return;
            }
            List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
            ArrayList<Uri> uriList = new ArrayList<>();
            for (LocalMedia media : result) {
                String path;
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                } else if (media.isCut()) {
                    path = media.getCutPath();
                } else {
                    path = media.getRealPath();
                }
                uriList.add(Uri.parse("file://" + path));
            }
            // An empty selection is reported as an empty array, never null.
            Uri[] uris = new Uri[0];
            if (result.size() != 0) {
                uris = new Uri[result.size()];
                uriList.toArray(uris);
            }
            filePathCallback.onReceiveValue(uris);
        }
        // Cleared after answering so a later result can't reach an old request.
        filePathCallback = null;
    }

    @Override
    public final void onDestroy() {
        // Clients are detached before destroy so no callback reaches the fragment during teardown.
        // The null marks the view as gone for every later null check.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (webView != null) {
            // When shown again, the view resumes and reloads url directly. This skips loadUrl's
            // PDF check and leaves currentUri untouched, then the window setup is reapplied.
            if (hidden) {
                webView.onPause();
            } else {
                webView.onResume();
                webView.loadUrl(url);
                setFullscreen();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public final void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // A hidden fragment still gets onResume from its activity, so its view stays paused until
        // onHiddenChanged shows it.
        if (webView != null && !isHidden()) {
            webView.onResume();
        }
        super.onResume();
        setFullscreen();
    }

    @Override
    public final void onStop() {
        if (webView != null) {
            webView.onPause();
        }
        super.onStop();
    }

    /**
     * Holds the fragment weakly so the page's bridge doesn't keep it alive. Each method gives up
     * once the fragment is collected.
     */
    public static final class JavaScriptInterface {

        public WeakReference<WebViewFragment> owner;

        public JavaScriptInterface(WebViewFragment self) {
            owner = new WeakReference<WebViewFragment>(self);
        }

        @JavascriptInterface
        public String getAuthToken() {
            WebViewFragment fragment = owner.get();
            // Only a page on the host the app opened gets the token, not one a link led to.
            if (fragment == null || !Objects.equals(Uri.parse(fragment.url).getHost(), fragment.pageHost)) return "";
            else {
                // url is the last address given to loadUrl, and pageHost comes from the latest
                // page start. Example: after loadUrl on host A, a link to host B sets pageHost to
                // B, so B gets an empty string.
                return AuthManager.getToken();
            }
        }

        @JavascriptInterface
        public void showRewardAd() {
            WebViewFragment fragment = owner.get();
            if (fragment != null) {
                fragment.getActivity().runOnUiThread(() -> {
                    fragment.getActivity().isFinishing();
                });
            }
        }


        @JavascriptInterface
        public void requireAuth() {
            // Shows the login dialog on the UI thread, and only when the host activity is a
            // BaseActivity; otherwise the call does nothing.
            WebViewFragment fragment = owner.get();
            if (fragment != null && fragment.getActivity() instanceof BaseActivity) {
                fragment.getActivity().runOnUiThread(() -> ((BaseActivity) fragment.getActivity()).showLoginDialog());
            }
        }

        @JavascriptInterface
        public void shareWithWechat(String s) {
            WebViewFragment fragment = owner.get();
            if (fragment == null) return;

            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(() -> {
                });
            }

        }

    }


    /**
     * Supplies the TextView that onReceivedTitle writes page titles into. While it is null, titles
     * are only logged.
     */
    public TitleView titleView;

    public interface TitleView {
        TextView getTarget();
    }

    /**
     * Address that was showing when the network error page replaced it; RetryCallback reloads it.
     */
    public String errorUrl;


    /**
     * Skipped while hidden. Otherwise it runs the shared window setup, then clears FLAG_FULLSCREEN
     * so the status bar stays visible. It is called on resume and when shown.
     */
    public final void setFullscreen() {
        if (isHidden()) return;
        WindowHelper.setupWindow(getActivity());

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    public static final class WebClient extends WebViewClient {
        public WeakReference<WebViewFragment> fragmentRef;

        public WebClient(WebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * The last http or https address this client loaded from a page navigation. It is sent as
         * the Referer of the next one.
         */
        public String referer;

        @Override
        public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Quits if the fragment is gone. pageHost is updated for every start, including starts
            // with a null URL.
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.pageHost = url == null ? null : Uri.parse(url).getHost();
            // A pending loadUrl counts as started only when host and path match. The query is
            // ignored, so loading /a?x=1 matches a start at /a?y=2. A start at another path leaves
            // pendingRedirect and currentUri as they were.
            if (fragment.currentUri != null && url != null) {
                Uri startedUri = Uri.parse(url);

                if (Objects.toString(startedUri.getPath(), "").equals(fragment.currentUri.getPath()) &&
                        Objects.toString(startedUri.getHost(), "").equals(fragment.currentUri.getHost())

                ) {
                    fragment.pendingRedirect = false;
                    fragment.currentUri = null;
                }

            } else {
                // With no pending load or no URL, the redirect state is reset.
                fragment.pendingRedirect = false;
                fragment.currentUri = null;

            }

            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) return false;
            Logger.logFormat("shouldOverrideUrlLoading %s ", url);
            // Web links stay in this view and return true. Example: the first tap on A loads with
            // no header; a later tap on B sends Referer A.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // While this is set, onPageFinished holds back any requested history clear.
                fragment.pendingRedirect = true;
                HashMap<String, String> extraHeaders = new HashMap<>();

                //相同网址前面加上一个referer
                if (!TextUtils.isEmpty(referer)) {
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                } else {
                    view.loadUrl(url);
                }

                //保存referer
                referer = url;
                return true;
            }
            // Other schemes are read as intents: android-app URIs with their own flag, the rest as
            // intent URIs. Returning false on a parse error hands the URL back to the web view.
            Intent intent = null;
            try {
                if (url.startsWith("android-app://")) {
                    intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                } else {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                }
            } catch (URISyntaxException e) {
                Logger.tree.log(Log.WARN, null, "Bad URI " + url + ": " + e.getMessage(), new Object[0]);
                return false;
            }
// sanitize the Intent, ensuring web pages can not bypass browser
// security (only access to BROWSABLE activities).

            if (fragment.getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
                // No installed activity can take it, so the web view handles the URL itself.
                return false;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            try {

                // Request code -1 asks for no result. Returns true only when an activity started;
                // launch failures are logged and end in false.
                if (fragment.getActivity().startActivityIfNeeded(intent, -1)) {
                    Logger.log("sucess use the intent ");
                    return true;
                }
            } catch (ActivityNotFoundException ex) {
                Logger.log("error message is --> " + ex.getMessage());
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Both overloads return null, so every request loads normally.
         */
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
            return null;
        }

        @Override
        @TargetApi(21)
        public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            webResourceRequest.getUrl().toString();
            return null;
        }

        @Override
        public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling drops the load of any page whose certificate fails.
            sslErrorHandler.cancel();
        }

        @Override
        public final void onReceivedError(WebView view,
                                          WebResourceRequest request, WebResourceError error) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Acts only when no connected network exists and the error page isn't already up.
            // Errors while online just reach super.
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) fragment.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isNetworkAvailable = networkInfo != null && networkInfo.isConnected();
            if (!isNetworkAvailable && !fragment.hasNetError) {
                // Handle the error
                if (view != null) {
                    // The error page's own address is never saved, so a retry reloads the real
                    // page.
                    if (view.getUrl() != null
                            && !view.getUrl().equals("file:///android_asset/htmls/net_error.html")) {
                        fragment.errorUrl = view.getUrl();
                    }
                }
                view.loadUrl("file:///android_asset/htmls/net_error.html");
                // The flag keeps further errors from stacking dialogs until RetryCallback clears
                // it.
                fragment.hasNetError = true;
                AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
                TipDialog tipDialog;
                // Dialog fields are filled under a lock on TipDialog.class. With no cancel text or
                // action, retry is the only button.
                synchronized (TipDialog.class) {
                    tipDialog = TipDialog.with(activity);
                    tipDialog.title = "网络异常";
                    tipDialog.confirmText = "重试";
                    tipDialog.message = "断网了，请检查网络是否正常";
                    tipDialog.cancelText = null;
                    tipDialog.cancelAction = null;
                    tipDialog.applyContent();
                }
                tipDialog.onConfirm = new RetryCallback(fragment);
                tipDialog.show();
            }
            super.onReceivedError(view, request, error);
        }


        @Override
        public final void onPageFinished(WebView webView, String url) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            Logger.logFormat("Webview onPageFinished %s", url);
            // The history clear runs once, after a page finishes with no page-triggered navigation
            // pending. pendingRedirect is then reset at every finish.
            if (!fragment.pendingRedirect && fragment.clearHistoryPending) {
                fragment.clearHistoryPending = false;
                webView.clearHistory();
            }
            fragment.pendingRedirect = false;
            super.onPageFinished(webView, url);
        }
    }

    /**
     * Request to wipe back history after the next finish with no pending navigation.
     */
    public boolean clearHistoryPending = false;
    /**
     * Set when a page navigates itself, cleared when a matching start or any finish arrives.
     */
    public boolean pendingRedirect = false;
    /**
     * Parsed address of the last loadUrl until its start is seen, then null.
     */
    public Uri currentUri = null;
    /** The host of the page the web view shows, set as each page starts. */
    public volatile String pageHost;

    /**
     * True while the network error page and dialog are up; it blocks repeat error handling.
     */
    public boolean hasNetError = false;

    public static class ChromeClient extends WebChromeClient {
        public WeakReference<WebViewFragment> fragmentRef;

        public ChromeClient(WebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onProgressChanged(WebView webView, int newProgress) {

            super.onProgressChanged(webView, newProgress);
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (fragment.progressBar != null) {
                if (fragment.showProgress) {
                    fragment.progressBar.setProgress(newProgress);
                    if (fragment.progressBar.getVisibility() != View.VISIBLE) {
                        fragment.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (newProgress == 100) {
                webView.getUrl();
                if (fragment.progressBar != null)
                    fragment.progressBar.setVisibility(View.INVISIBLE);
                Logger.logFormat("Webview onProgressChanged100 %s,%d", webView.getUrl(), newProgress);
            }
        }

        //当WebView加载之后，返回 HTML 页面的标题 Title
        @Override
        public final void onReceivedTitle(WebView webView, String title) {

            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // A title of exactly seven dots is ignored.
            if (Objects.toString(title, "").equals(".......")) {
                return;
            }
            Logger.logFormat("onReceivedTitle %s ", title);

            if (fragment.titleView != null) {
                TextView titleText = fragment.titleView.getTarget();
                // Only non-empty titles that differ from the current text are written.
                if (!TextUtils.isEmpty(title)) {
                    CharSequence text = titleText.getText();
                    if (text == null || !text.toString().equals(title)) {
                        titleText.setText(title);
                    }
                }
            }
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.logFormat("Webview onConsoleMessage %s", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null) return false;
            fragment.filePathCallback = uploadMsg;
            PictureSelector.create(fragment)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageEngine.SingletonHolder.INSTANCE)
                    .setMaxSelectNum(9)// 最大图片选择数量 int
// 是否显示拍照按钮 true or false
                    .isDisplayCamera(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
            return true;

        }

    }

}
