package com.obbevel.common.utils;

import android.os.SystemClock;

public final class UptimeClock
{
    public final static int ORIGIN;

    static
    {
        ORIGIN = 0;
    }

    /**
     * Set once, when the class loads; elapsedRealtime keeps counting through deep sleep.
     */
    public static long startTime = SystemClock.elapsedRealtime();

    /**
     * @return The number of milliseconds that have elapsed since the class was loaded
     */

    public static int getElapsedMillis()
    {
        // The int cast wraps after 2^31 ms, about 24.8 days.
        return (int) (SystemClock.elapsedRealtime() - startTime);
    }
}
