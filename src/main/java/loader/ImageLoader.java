/*
 * Turns one ImageLoaderOptions into a Glide request and starts it into the options' ImageView.
 * loadImage picks the lifecycle owner first, then the image source by a fixed order of precedence.
 * It then layers disk caching, placeholder, error image, sizing, shape, cross-fade and the GIF
 * loop count. All of these are applied in the single into() call at the end, and the class keeps
 * no state of its own.
 */
package loader;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import options.ImageLoaderOptions;

/**
 * Loads an ImageLoaderOptions request into its ImageView through Glide.
 */
public final class ImageLoader {
    public static final ImageLoader instance = new ImageLoader();

    public void loadImage(ImageLoaderOptions o) {
        // A fragment, when set, wins over the context, so the request is tied to that fragment's
        // lifecycle instead.
        RequestManager manager = o.fragment != null ? Glide.with(o.fragment) : Glide.with(o.context);
        // Sources are tried in the order bitmap, drawable, uri, file, resId, then url, and the
        // first one set is used while the rest are ignored. With none set, the url is loaded even
        // if it is null.
        RequestBuilder<Drawable> request = o.bitmap != null ? manager.load(o.bitmap)
                : o.drawable != null ? manager.load(o.drawable)
                : o.uri != null ? manager.load(o.uri)
                : o.file != null ? manager.load(o.file)
                : o.resId != 0 ? manager.load(o.resId)
                : manager.load(o.url);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(o.diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        if (o.placeholderResId != 0) options = options.placeholder(o.placeholderResId);
        if (o.errorResId != 0) options = options.error(o.errorResId);
        // An exact size needs both sides positive, for example 300 by 200. Otherwise a positive
        // sizeLimit gives a square bound, so 200 becomes 200 by 200, and the builder default of -1
        // skips both.
        if (o.width > 0 && o.height > 0) {
            options = options.override(o.width, o.height);
        } else if (o.sizeLimit > 0) {
            options = options.override(o.sizeLimit);
        }
        // circleCrop takes precedence, so cornerRadius only applies when the image is not
        // circle-cropped.
        if (o.circleCrop) {
            options = options.circleCrop();
        } else if (o.cornerRadius > 0) {
            options = options.transform(new RoundedCorners(o.cornerRadius));
        }
        if (o.animate) request = request.transition(DrawableTransitionOptions.withCrossFade());
        // A loopCount of -1, the builder default, leaves GIF looping as Glide decodes it and adds
        // no listener.
        if (o.loopCount > -1) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its normal failure handling, such
                    // as showing the error image.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Only GifDrawable results get the loop count; every other drawable passes
                    // through unchanged.
                    if (resource instanceof GifDrawable) ((GifDrawable) resource).setLoopCount(o.loopCount);
                    return false;
                }
            });
        }
        // The options are applied only here, so every choice made above takes effect together on
        // the one request.
        request.apply(options).into(o.imageView);
    }
}
