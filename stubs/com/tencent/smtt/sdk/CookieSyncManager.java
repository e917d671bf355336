package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

/** Stand-in for Tencent X5/TBS (served by no registry), over Android's CookieManager: sync() writes the cookies to storage. */
public class CookieSyncManager {
    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager.createInstance() needs to be called first");
        }
        return instance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
