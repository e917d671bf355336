package com.obbevel.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.common.CommonUtils;

import java.util.LinkedList;

/**
 * Keeps the ActivityStore list in step with activity creation and destruction, and logs every
 * lifecycle callback.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public ActivityStore manager;

    public ActivityLifecycleTracker() {
        this.manager = ActivityStore.getInstance();
    }

    @Override
    public final void onActivityCreated(Activity paramActivity, Bundle paramBundle) {
        // Locks on the ActivityStore class, the same monitor getInstance uses, so list edits from
        // both callbacks do not interleave.
        synchronized (ActivityStore.class) {
            // getActivities creates the list when it is still null, so the add works on the first
            // created activity.
            LinkedList<Activity> list = (LinkedList<Activity>) manager.getActivities();
            // The check keeps each activity in the list at most once.
            if (!list.contains(paramActivity)) {
                list.add(paramActivity);
            }
        }
        CommonUtils.logInfo("ActivityLifecycle", paramActivity.getClass().getName() + " onActivityCreated->");
    }

    @Override
    public final void onActivityDestroyed(Activity paramActivity) {
        // Unlike creation, this reads the field directly and never creates the list; if it was
        // never set, only a warning is logged.
        if (manager.activities == null) {
            Log.w(manager.tag, "mActivityList == null when removeActivity(Activity)");
        } else {
            synchronized (ActivityStore.class) {
                if (manager.activities.contains(paramActivity)) {
                    manager.activities.remove(paramActivity);
                }
            }
        }
        CommonUtils.logInfo("ActivityLifecycle", paramActivity.getClass().getName() + " onActivityDestroyed->");
    }

    @Override
    public final void onActivityPaused(Activity paramActivity) {
        CommonUtils.logInfo("ActivityLifecycle", paramActivity.getClass().getName() + " onActivityPaused->");
    }

    @Override
    public final void onActivityResumed(Activity paramActivity) {
        CommonUtils.logInfo("ActivityLifecycle", paramActivity.getClass().getName() + " onActivityResumed->");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle) {
        CommonUtils.logInfo("ActivityLifecycle", paramActivity.getClass().getName() + " onActivitySaveInstanceState->");
    }

    @Override
    public final void onActivityStarted(Activity paramActivity) {
        CommonUtils.logInfo("ActivityLifecycle", paramActivity.getClass().getName() + " onActivityStarted->");
    }

    @Override
    public final void onActivityStopped(Activity paramActivity) {
        CommonUtils.logInfo("ActivityLifecycle", paramActivity.getClass().getName() + " onActivityStopped->");
    }
}
