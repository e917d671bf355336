package com.obbevel.common.utils;

import android.app.Activity;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Lazily created singleton holding the list of live activities.
 */
public final class ActivityStore {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    public volatile static ActivityStore instance;
    public LinkedList activities;

    public final String tag = ActivityStore.class.getSimpleName();

    /**
     * Creates the list on the first call, then logs each activity still held, or that none remain.
     */
    public final List<Activity> getActivities() {
        if (activities == null) {
            activities = new LinkedList<Activity>();
        }
        if (activities.size() > 0) {
            Iterator it = activities.iterator();
            while (it.hasNext()) {
                Activity activity = (Activity) it.next();
                if (activity != null) {
                    Log.i("xxq", "activity 还在 : " + activity.getClass().getName());
                }
            }
        } else {
            Log.i("xxq", "activity 没有了");
        }
        return activities;
    }

    public static ActivityStore getInstance() {
        if (instance == null) {
            synchronized (ActivityStore.class) {
                if (instance == null) {
                    instance = new ActivityStore();
                }
            }
        }
        return instance;
    }
}
