/*
 * Loads a page's thumbnail with Glide, or its source image when no thumbnail file exists. The
 * bitmap goes to BitmapColorTask, which renders the requested filters at the given width and
 * height.
 */
package app.convert;

import com.obbevel.scanner.Application;
import com.obbevel.scanner.core.Document;

import java.io.File;
import java.util.List;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ThumbnailLoadTask implements Runnable {

	public final Document document;
	public final int width;
	public final int height;
	public final List filters;
	public final UploadCallback callback;

	public ThumbnailLoadTask(final Document document, final int width, final int height, final List filters, final UploadCallback callback) {
		this.document = document;
		this.width = width;
		this.height = height;
		this.filters = filters;
		this.callback = callback;
	}

	@Override
	public void run() {
		String path = this.document.resolvePath("thumb");
		if (!(new File(path)).exists()) {
			path = this.document.getSourcePath();
		}
		// Both the memory and disk caches are skipped, so a file rewritten at the same path is
		// decoded again.
		RequestBuilder<Bitmap> requestBuilder = Glide.with(Application.instance.getApplicationContext())
				.asBitmap()
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.load(path);
		// shared fit-center options
		requestBuilder = requestBuilder.apply(RequestOptions.fitCenterTransform());
		// Glide requires into() to be called on the main thread.
		requestBuilder.into(new BitmapColorTask(this.document, this.width, this.height, this.filters, this.callback));
	}
}
