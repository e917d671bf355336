/*
 * Converts dp values to pixels and caches the device's real screen size and density in static
 * fields that its methods share.
 */
package com.obbevel.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.obbevel.scanner.Application;

public final class DisplayUtil{
    public static float density;
    public static int screenWidth, screenHeight;

    public static int dpToPx(Context context, float dps){
        if(context == null){
            context = Application.instance;
        }
        // Scales by densityDpi / 160 and adds 0.5 before truncating, so 480 dpi and 10 dp give
        // 30.5, then 30; a null context falls back to Application.instance.
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return (int)((densityDpi/160f)*dps + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Filled on the first call while either size is unset; getRealSize counts the whole
        // display.
        if(screenWidth <= 0 || screenHeight <= 0) {
            density = context.getResources().getDisplayMetrics().density;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }
        return screenWidth;
    }

    public static int dpToPxFromDensity(Context context, float dps) {
        float currentDensity = density;
        // Prefers the density cached by getScreenWidth, then the context's, and assumes 3 when
        // neither is available, so 10 dp gives 30 px.
        if(currentDensity <= 0 && context != null) {
            currentDensity = context.getResources().getDisplayMetrics().density;
        } else if(!(currentDensity > 0)){
            currentDensity = 3f;
        }
        return (int)(dps * currentDensity + 0.5f);
    }
}
