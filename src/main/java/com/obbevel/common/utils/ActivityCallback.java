/*
 * Retrofit callback that holds its Activity only weakly and passes each result to the abstract
 * onSuccess or onFailure only while that Activity still exists and is neither finishing nor
 * destroyed; otherwise the result is dropped.
 */
package com.obbevel.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public abstract class ActivityCallback<T> implements retrofit2.Callback<T>{
    public WeakReference<Activity> activityRef;

    public ActivityCallback(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    public abstract void onFailure(Throwable t);

    public abstract void onSuccess(retrofit2.Response response);

    /**
     * Declared final so subclasses cannot bypass the liveness check and must handle results
     * through the abstract methods.
     */
    @Override
    public final void onFailure(retrofit2.Call<T> call, Throwable throwable) {
        Activity activity = activityRef.get();
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            onFailure(throwable);
        }
    }

    @Override
    public final void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
        Activity activity = activityRef.get();
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            onSuccess(response);
        }
    }
}
