package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent X5/TBS (served by no registry): sets up the web core. Here the core is Android's own WebView, so it is always there:
 * initX5Environment reports both steps finished and the view usable.
 */
public class QbSdk {
    /** Told when the core and the web view are ready. */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    static boolean downloadWithoutWifi;
    static final Map<String, Object> settings = new HashMap<>();
    static TbsListener tbsListener;

    public static void setDownloadWithoutWifi(boolean allowed) {
        downloadWithoutWifi = allowed;
    }

    public static void initTbsSettings(Map<String, Object> map) {
        settings.putAll(map);
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(true);
            }
        });
    }

    /** The version of the system WebView package, 0 when there is none. */
    public static int getTbsVersion(Context context) {
        PackageInfo info = android.webkit.WebView.getCurrentWebViewPackage();
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    /** Forgets the settings given to initTbsSettings. */
    public static void reset(Context context) {
        settings.clear();
    }

    public static void clearAllWebViewCache(Context context, boolean clearCookies) {
        WebStorage.getInstance().deleteAllData();
        if (clearCookies) {
            CookieManager.getInstance().removeAllCookies(null);
        }
    }
}
