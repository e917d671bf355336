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
        Drawable drawable = a0.a_2.c_2.b(context, drawableId);
        // 没有颜色资源时不解析颜色
        int color = hasTint ? a0.a_2.d_2.a(context, colorId) : 0;
        if (hasTint) {
            d0.b_2.g(drawable, color);
        } else {
            d0.b_2.h(drawable, null);
        }
        return drawable;
    }
}
