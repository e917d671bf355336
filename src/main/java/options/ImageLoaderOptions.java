/*
 * Immutable snapshot of one image request, built from the mutable public fields of Builder. The
 * constructor copies every builder field except options into a final field, and ImageLoader then
 * reads those fields. setImageSource fills all six sources at once, and ImageLoader chooses among
 * them by its own order of precedence.
 */
package options;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * One image request for ImageLoader: the source (one of url, resId, file, uri, drawable, bitmap),
 * the target view and how to show it. Built by LoadImageView through the Builder.
 */
public final class ImageLoaderOptions {
    public final Context context;
    public final Fragment fragment;
    public final ImageView imageView;
    public final String url;
    public final int resId;
    public final File file;
    public final Uri uri;
    public final Drawable drawable;
    public final Bitmap bitmap;
    public final boolean animate, circleCrop, diskCache;
    public final int cornerRadius, loopCount, sizeLimit, width, height, placeholderResId, errorResId;

    /**
     * Values are copied when the object is built, so later changes to the builder do not reach it.
     */
    public ImageLoaderOptions(Builder builder) {
        context = builder.context;
        fragment = builder.fragment;
        imageView = builder.imageView;
        url = builder.url;
        resId = builder.resId;
        file = builder.file;
        uri = builder.uri;
        drawable = builder.drawable;
        bitmap = builder.bitmap;
        animate = builder.animate;
        circleCrop = builder.circleCrop;
        diskCache = builder.diskCache;
        cornerRadius = builder.cornerRadius;
        loopCount = builder.loopCount;
        sizeLimit = builder.sizeLimit;
        width = builder.width;
        height = builder.height;
        placeholderResId = builder.placeholderResId;
        errorResId = builder.errorResId;
    }

    public static final class Builder {
        public Context context;
        public Fragment fragment;
        public ImageView imageView;
        public ImageLoaderOptions options;
        public String url;
        public int resId;
        public File file;
        public Uri uri;
        public Drawable drawable;
        public Bitmap bitmap;
        public boolean animate, circleCrop, diskCache;
        /**
         * -1 marks loopCount and sizeLimit as unset, because ImageLoader tests loopCount > -1 and
         * sizeLimit > 0. The other ints default to 0, which ImageLoader treats as unset for resId,
         * placeholderResId, errorResId and cornerRadius; width and height take effect only when
         * both are above 0.
         */
        public int cornerRadius, loopCount = -1, sizeLimit = -1, width, height, placeholderResId, errorResId;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * All six sources are overwritten together, so passing null or 0 for a source clears any
         * earlier value.
         */
        public Builder setImageSource(String url, int resId, File file, Uri uri, Drawable drawable, Bitmap bitmap) {
            this.url = url;
            this.resId = resId;
            this.file = file;
            this.uri = uri;
            this.drawable = drawable;
            this.bitmap = bitmap;
            return this;
        }
    }
}
