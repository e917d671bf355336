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
        com.bumptech.glide.Glide.with(context).load(url).into(imageView);
    }

    @Override
    public final void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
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
        com.bumptech.glide.Glide.with(context).asBitmap().load(url).override(180, 180).sizeMultiplier(0.5f).transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(8))).placeholder(R.drawable.ps_image_placeholder).into(imageView);
    }

    @Override
    public final void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(context).load(url).override(200, 200).centerCrop().placeholder(R.drawable.ps_image_placeholder).into(imageView);
    }

    /**
     * Pause and resume, unlike the load methods, run without the context check.
     */
    @Override
    public final void pauseRequests(Context context) {
        com.bumptech.glide.Glide.with(context).pauseRequests();
    }

    @Override
    public final void resumeRequests(Context context) {
        // Resuming holds the request manager's own lock while calling into its field d.
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(context);
        synchronized (requestManager) {
            requestManager.resumeRequests();
        }
    }
}
