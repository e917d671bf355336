package com.obbevel.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public final class DrawableUtils {
    /**
     * A colorId of 0 means no tint: the drawable's tint is set to null rather than to a color.
     */
    public static Drawable createTintedDrawable(final Context context,
                                                @DrawableRes int drawableId, @ColorRes int colorId) {
        boolean hasTint = (colorId != 0);
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
        // 没有颜色资源时不解析颜色
        int color = hasTint ? androidx.core.content.ContextCompat.getColor(context, colorId) : 0;
        if (hasTint) {
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
        } else {
            androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, null);
        }
        return drawable;
    }
}
