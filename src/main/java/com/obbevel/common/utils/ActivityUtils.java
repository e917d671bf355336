package com.obbevel.common.utils;

import android.app.Activity;

public final class ActivityUtils {
    /** True while the activity can still show UI: it exists and is neither finishing nor destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
