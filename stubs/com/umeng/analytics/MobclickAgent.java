package com.umeng.analytics;

import android.util.Log;

/**
 * Stand-in for Umeng analytics (an analytics service, not rebuilt): the calls are logged and the
 * signed-in profile is kept for the process.
 */
public final class MobclickAgent {
    public static String provider;
    public static String uid;

    public static void onProfileSignIn(String provider, String uid) {
        MobclickAgent.provider = provider;
        MobclickAgent.uid = uid;
        Log.i("MobclickAgent", "onProfileSignIn " + provider + " " + uid);
    }
}
