package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5/TBS (served by no registry): a web view's settings, handed on to Android's WebSettings. */
public class WebSettings {
    public enum LayoutAlgorithm { NARROW_COLUMNS }

    public enum PluginState { ON_DEMAND }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setMixedContentMode(int mode) { settings.setMixedContentMode(mode); }
    public void setDomStorageEnabled(boolean flag) { settings.setDomStorageEnabled(flag); }
    public void setAppCacheEnabled(boolean flag) { settings.setAppCacheEnabled(flag); }
    public void setAppCacheMaxSize(long size) { settings.setAppCacheMaxSize(size); }
    public void setAppCachePath(String path) { settings.setAppCachePath(path); }
    public void setSavePassword(boolean flag) { settings.setSavePassword(flag); }
    public void setSaveFormData(boolean flag) { settings.setSaveFormData(flag); }
    public void setUseWideViewPort(boolean flag) { settings.setUseWideViewPort(flag); }
    public void setLoadWithOverviewMode(boolean flag) { settings.setLoadWithOverviewMode(flag); }
    public void setJavaScriptEnabled(boolean flag) { settings.setJavaScriptEnabled(flag); }
    public void setAllowFileAccess(boolean flag) { settings.setAllowFileAccess(flag); }
    public void setSupportZoom(boolean flag) { settings.setSupportZoom(flag); }
    public void setBuiltInZoomControls(boolean flag) { settings.setBuiltInZoomControls(flag); }
    public void setSupportMultipleWindows(boolean flag) { settings.setSupportMultipleWindows(flag); }
    public void setGeolocationEnabled(boolean flag) { settings.setGeolocationEnabled(flag); }
    public void setMediaPlaybackRequiresUserGesture(boolean flag) { settings.setMediaPlaybackRequiresUserGesture(flag); }
    public void setDatabasePath(String path) { settings.setDatabasePath(path); }
    public void setGeolocationDatabasePath(String path) { settings.setGeolocationDatabasePath(path); }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setPluginState(PluginState state) {
        settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }
}
