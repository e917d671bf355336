package com.obbevel.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class ActivityCallback<T> implements zb.d_2<T>{
    /**
     * Held weakly so a pending call does not keep the activity from being collected.
     */
    public WeakReference<Activity> activityRef;

    public ActivityCallback(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public abstract void onFailure(Throwable t);

    public abstract void onSuccess(zb.y_2 response);

    @Override
    public final void a(zb.b_2<T> transientMyCall2, Throwable throwable) {
        Activity activity = activityRef.get();
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            onFailure(throwable);
        }
    }

    @Override
    public final void b(zb.b_2<T> transientMyCall2, zb.y_2<T> tResponse2) {
        Activity activity = activityRef.get();
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            onSuccess(tResponse2);
        }
    }
}
