package com.obbevel.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.obbevel.scanner.R;

/**
 * Image loader for the picture picker; SingletonHolder creates the one shared instance the first
 * time the holder class is used.
 */
public final class GlideImageEngine implements ImageEngine {
    public static final class SingletonHolder {
        public static final GlideImageEngine INSTANCE = new GlideImageEngine();
    }

    @Override
    public final void loadImage(Context context, String url, ImageView imageView) {
        // Loads are skipped whenever the picker's check rejects the context.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.b_2.c(context).f(context).o(url).F(imageView);
    }

    @Override
    public final void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        ((com.bumptech.glide.k_2) com.bumptech.glide.b_2.c(context).f(context).o(url).k(maxWidth, maxHeight)).F(imageView);
    }

    /**
     * Album covers use a fixed size of 180 and the ps_image_placeholder drawable; grid images use
     * 200 and the same placeholder.
     */
    @Override
    public final void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        ((com.bumptech.glide.k_2) ((com.bumptech.glide.k_2) ((com.bumptech.glide.k_2) ((com.bumptech.glide.k_2) com.bumptech.glide.b_2.c(context).f(context).l().I(url).k(180, 180)).s()).v(new q3.g_2<>(new q3.m_2[]{new z3.h_2(), new z3.x_2(8)}), true)).l(R.drawable.ps_image_placeholder)).F(imageView);
    }

    @Override
    public final void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        ((com.bumptech.glide.k_2) ((com.bumptech.glide.k_2) ((com.bumptech.glide.k_2) com.bumptech.glide.b_2.c(context).f(context).o(url).k(200, 200)).c()).l(R.drawable.ps_image_placeholder)).F(imageView);
    }

    /**
     * Pause and resume, unlike the load methods, run without the context check.
     */
    @Override
    public final void pauseRequests(Context context) {
        com.bumptech.glide.b_2.c(context).f(context).p();
    }

    @Override
    public final void resumeRequests(Context context) {
        // Resuming holds the request manager's own lock while calling into its field d.
        com.bumptech.glide.l_2 requestManager = com.bumptech.glide.b_2.c(context).f(context);
        synchronized (requestManager) {
            requestManager.d.c();
        }
    }
}
