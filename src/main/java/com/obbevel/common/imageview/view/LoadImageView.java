/*
 * Shows an image chosen from one of six sources (a string, a resource id, a file, a uri, a
 * drawable or a bitmap) by handing it to the shared ImageLoader. The constructor reads the layout
 * size and the custom XML attributes, and loads the XML resource at once if one is set. Every
 * setImage overload routes through load with just one source filled in. load keeps the sources in
 * fields, lets getImageBuilder pick the first usable one, copies the display flags and size onto
 * an ImageLoaderOptions.Builder, and sends the built options to the loader. The public fields are
 * read at each load, so set them before calling load or setImage.
 */
package com.obbevel.common.imageview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.obbevel.scanner.R;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import loader.ImageLoader;

import options.ImageLoaderOptions;

import app.common.CommonUtils;

import app.scan.edit.StyleableIds;

import java.io.File;

/**
 * description 加载图片 view <br>
 */
public class LoadImageView extends AppCompatImageView {
    //图像来源
    public String source;
    //xml 资源id

    public int resId;

    /**
     * Holds the previous positive resId. load then uses it as the placeholder, so the old image
     * stays visible while the next one loads.
     */
    public int lastResId;
    //正在加载时显示的图片
    public int loadingResId;
    //加载失败显示的图片
    public int errorResId;
    //是否展示正在加载的图片加image
    public boolean showLoading = false;
    //是否开启图片渐变显示动画
    public boolean animate;
    //是否进行记录缓存
    public boolean diskCache;
    //抠图 。
    public boolean circleCrop = false;

    public Context context;
    //圆角大小
    public int cornerRadius;

    /**
     * -1 means the loop count is not passed on; load only copies values of 0 or more.
     */
    public int loopCount = -1;//gif loop

    public File file = null;

    public Uri uri;
    public Drawable drawable;
    public Bitmap bitmap;

    /**
     * The constructor replaces these with the XML layout size. load replaces any value of 0 or
     * less with the measured size. The resolved value stays in the field and is reused by later
     * loads.
     */
    public int viewWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
    public int viewHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

    /**
     * -1 means no limit; load only copies positive values.
     */
    public int sizeLimit = -1;

    /**
     * Every call overwrites all six source fields, so sources from an earlier call never leak into
     * this one.
     */
    public final void load(String source, int resId, File file, Uri uri, Drawable drawable, Bitmap bitmap) {
        //是否在检视图中
        if (isInEditMode()) {
            // In the layout editor nothing is loaded; the constructor shows the resource directly
            // instead.
            return;
        }
        this.source = source;
        //图片xml 资源id
        if (this.resId > 0) {
            // This must run before resId is overwritten, or the previous image id is lost.
            this.lastResId = this.resId;
        }
        //xml id
        this.resId = resId;
        //设置 文件
        this.file = file;
        //图片地址
        this.uri = uri;
        //Drawable 类型
        this.drawable = drawable;
        //bitmap 类型
        this.bitmap = bitmap;
        //如果图片地址为空 且 xml id 为0 且 文件、uri、drawable、bitmap 都为null 则不加载
        if (TextUtils.isEmpty(source) && this.resId == 0 && this.file == null && this.uri == null && this.drawable == null && this.bitmap == null) {
            // The fields are already cleared at this point, so a call with no source wipes the
            // stored sources and leaves the current image on screen.
            return;
        }
        //获取一个ImageBuilder 构造一个图像加载的实体bean
        ImageLoaderOptions.Builder b = getImageBuilder();

        //设置一个 渐变入场动画
        if (animate) {
            b.animate = true;
        }
        //是否展示加载中动画
        if (showLoading) {
            //是否设置了一个 加载中的xml id
            if (loadingResId == 0) loadingResId = R.color.color_image_loading;
            //是否设置了一个 加载失败的xml id
            if (errorResId == 0) errorResId = R.color.color_image_load_error;
        }
        //上次加载的图片 存在
        if (lastResId > 0) {
            // This overrides loadingResId, including the colour defaults above, and the change
            // persists in the field. Example: load resId 5 and then resId 7; the second call sets
            // lastResId to 5, so 5 becomes the placeholder.
            loadingResId = lastResId;
        }
        //圆角 大小
        if (cornerRadius > 0) {
            b.cornerRadius = cornerRadius;
        }
        //是否以圆形展示图片
        if (circleCrop) {
            b.circleCrop = true;
        }
        //loopCount 大于 -1
        if (loopCount > -1) {
            b.loopCount = loopCount;
        }
        //显示图片的 尺寸 限制
        if (sizeLimit > 0) {
            b.sizeLimit = sizeLimit;
        }
        //获取布局参数
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        //如果是 默认宽度 为0
        if (viewWidth == 0 && layoutParams != null) {
            //设置为布局参数的宽度
            viewWidth = layoutParams.width;
        }
        //默认宽度 小于等于0
        if (viewWidth <= 0) {
            //设置 view 的宽度
            viewWidth = getWidth();
        }
        //viewHeight = 0
        if (viewHeight == 0 && layoutParams != null) {
            //设置为布局参数的高度
            viewHeight = layoutParams.height;
        }
        // WRAP_CONTENT (-2) and MATCH_PARENT (-1) are both at most 0, so they fall back to
        // getWidth() and getHeight(). Before layout these can still be 0.
        if (viewHeight <= 0) {
            //viewheight 小于等于0 设置view 本身的高度
            viewHeight = getHeight();
        }
        //给imageBuilder 设置 宽高
        b.width = viewWidth;
        b.height = viewHeight;
        //给IamgeBuilder 设置加载图片和加载失败的 资源id
        if (loadingResId != 0) b.placeholderResId = loadingResId;
        if (errorResId != 0) b.errorResId = errorResId;
        // diskCache is copied on every call, whether true or false, unlike the flags above.
        b.diskCache = this.diskCache;
        //判断 图像加载bean 是否包含必要参数
        if (b.context == null && b.fragment.getActivity() == null) {
            // Reached when the builder has no context and the fragment has no activity; the load
            // stops after logging.
            CommonUtils.E("ImageLoaderOptions", "context 不能为 null");
            return;
        }

        //设置 图像展示的 imageview
        b.imageView = this;
        // Options are built from the builder only when it carries none yet.
        if (b.options == null) {
            b.options = new ImageLoaderOptions(b);
        }
        ImageLoader.instance.loadImage(b.options);
    }

    /**
     * Picks one source in this priority order: a non-empty string, a resource id, an existing
     * file, a uri, a drawable, then a bitmap. If none applies, the builder gets no source.
     */
    public ImageLoaderOptions.Builder getImageBuilder() {
        ImageLoaderOptions.Builder builder = new ImageLoaderOptions.Builder(context);
        if (!TextUtils.isEmpty(source)) {
            // The "empty" marker from setImage(String) gets past load's empty-input guard, and is
            // then sent to the loader as an empty string source.
            if (TextUtils.equals(source, "empty")) {
                source = "";
            }
            builder.setImageSource(source, 0, null, null, null, null);
        } else if (resId != 0) {
            builder.setImageSource("", resId, null, null, null, null);
        } else if (file != null && file.exists()) {
            builder.setImageSource("", 0, file, null, null, null);
        } else if (uri != null) {
            builder.setImageSource("", 0, null, uri, null, null);
        } else if (drawable != null) {
            builder.setImageSource("", 0, null, null, drawable, null);
        } else if (bitmap != null) {
            builder.setImageSource("", 0, null, null, null, bitmap);
        }
        return builder;
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes the layout size from android attributes and the rest from the LoadImageView styleable,
     * then starts loading if an imageResourceId is set.
     */
    public LoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        this.context = context;
        if (attrs != null) {
            int[] attr = new int[]{
                    android.R.attr.id,
                    android.R.attr.background,
                    android.R.attr.layout_width,
                    android.R.attr.layout_height,
            };
            TypedArray a2 = context.obtainStyledAttributes(attrs, attr);
            // An explicit size gives pixels and wrap_content gives -2. When the attribute is
            // absent the value is MATCH_PARENT (-1).
            viewWidth = a2.getLayoutDimension(2, LinearLayout.LayoutParams.MATCH_PARENT);
            viewHeight = a2.getLayoutDimension(3, LinearLayout.LayoutParams.MATCH_PARENT);
            a2.recycle();
        }
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.LoadImageView);
        resId = a.getResourceId(StyleableIds.LoadImageView_imageResourceId, 0);
        loadingResId = a.getResourceId(StyleableIds.LoadImageView_placeHolderResourceId, 0);
        errorResId = a.getResourceId(StyleableIds.LoadImageView_errorResourceId, 0);
        // diskCache and animate are read by raw indices 5 and 6 of the styleable array.
        diskCache = a.getBoolean(5, false);
        animate = a.getBoolean(6, false);
        showLoading = a.getBoolean(StyleableIds.LoadImageView_showDefaultImage, showLoading);
        circleCrop = a.getBoolean(StyleableIds.LoadImageView_isCircle, false);
        int max = a.getDimensionPixelSize(StyleableIds.LoadImageView_image_width, 0);
        int maxHeight = a.getDimensionPixelSize(StyleableIds.LoadImageView_image_height, 0);
        // Caps the width only when image_width is set and the view is wider, and then centres the
        // image inside. Example: layout_width 400px, image_width 300px and image_height 200px give
        // 300 by 200. The height takes image_height even when that is 0, in which case load falls
        // back to getHeight().
        if (max > 0 && viewWidth > max) {
            setScaleType(ScaleType.CENTER_INSIDE);
            viewWidth = max;
            viewHeight = maxHeight;
        }
        // load returns early in edit mode, so the preview sets the resource directly.
        if (resId > 0 && isInEditMode()) {
            setImageResource(resId);
        }
        a.recycle();
        if (resId != 0) {
            load("", resId, null, null, null, null);
        }
    }

    /**
     * Returns the current drawable only when it is a GIF; otherwise it returns null.
     */
    private GifDrawable getGifDrawable() {
        if (getDrawable() instanceof GifDrawable) {
            return (GifDrawable) getDrawable();
        }
        return null;
    }

    public void setImage(int resId) {
        this.load("", resId, null, null, null, null);
    }

    public void setImage(Bitmap bitmap) {
        this.load("", 0, null, null, null, bitmap);
    }

    public void setImage(Drawable drawable) {
        this.load("", 0, null, null, drawable, null);
    }

    public void setImage(Uri uri) {
        this.load("", 0, null, uri, null, null);
    }

    public void setImage(File file) {
        this.load("", 0, file, null, null, null);
    }

    /**
     * A null or empty string becomes "empty", so clearing the image still passes load's guard.
     */
    public void setImage(String source) {
        this.load(TextUtils.isEmpty(source) ? "empty" : source, 0, null, null, null, null);
    }

    /**
     * A path to a missing file loads nothing, because getImageBuilder skips files that do not
     * exist.
     */
    public void setImageFilePath(String filePath) {
        this.load("", 0, new File(filePath), null, null, null);
    }
}
