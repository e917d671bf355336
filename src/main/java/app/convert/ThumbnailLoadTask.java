package app.convert;

import com.obbevel.scanner.Application;
import com.obbevel.scanner.core.Document;

import java.io.File;
import java.util.List;

import diskcache.CacheStrategy;
import loadoptions.BaseLoadOptions;
import loadoptions.LoadOptions;
import scaling.FitTransformation;
import scaling.ScaleStrategy;

/**
 * Loads the document's thumbnail, or its source image when no thumbnail file exists. The bitmap
 * goes to BitmapColorTask, which renders one preview per filter in the list.
 */
public final class ThumbnailLoadTask implements Runnable {

	public final Document document;
	public final int width;
	public final int height;
	public final List documents;
	public final UploadCallback callback;

	public ThumbnailLoadTask(final Document document, final int width, final int height, final List documents, final UploadCallback callback) {
		this.document = document;
		this.width = width;
		this.height = height;
		this.documents = documents;
		this.callback = callback;
	}

	@Override
	public void run() {
		String path = this.document.resolvePath("thumb");
		if (!(new File(path)).exists()) {
			path = this.document.getSourcePath();
		}
		// Memory and disk caching are both off, so every call decodes the current file from disk.
		com.bumptech.glide.k_2 requestBuilder = ((com.bumptech.glide.k_2) ((com.bumptech.glide.k_2) com.bumptech.glide.b_2.f(Application.instance.getApplicationContext())
				.l()
				.skipMemoryCache(true))
				.diskCacheStrategy(CacheStrategy.NONE))
				.I(path);
		// shared fit-center options, created once and locked
		if (LoadOptions.fitCenterOptions == null) {
			final BaseLoadOptions baseOptions = new LoadOptions().scaleTransform(ScaleStrategy.FIT, new FitTransformation());
			baseOptions.scaleOnly = true;
			final LoadOptions options = (LoadOptions) baseOptions;
			options.lock();
			LoadOptions.fitCenterOptions = options;
		}
		requestBuilder = requestBuilder.a(LoadOptions.fitCenterOptions);
		requestBuilder.E(new BitmapColorTask(this.document, this.width, this.height, this.documents, this.callback), requestBuilder);
	}
}
