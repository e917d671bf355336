package com.obbevel.scanner;

import android.content.Context;

/** The app's process: keeps itself and its context for the code that has no other. */
public class Application extends android.app.Application {
    public static Application instance;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        com.tencent.mmkv.MMKV.initialize(this);
        com.obbevel.common.utils.NetworkClient.init(this);
        registerActivityLifecycleCallbacks(new com.obbevel.common.utils.ActivityLifecycleTracker());
        org.bytedeco.javacpp.Loader.load(org.bytedeco.opencv.opencv_java.class);
    }
}
