/*
 * Glide delivers a bitmap sized to the requested width and height. The target turns it into an
 * OpenCV Mat, renders one filtered copy per filter label, and posts the label-to-bitmap map to the
 * callback through TaskRunner. Each working copy is released after conversion, and so is the
 * source.
 */
package app.convert;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.obbevel.scanner.core.Document;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapColorTask extends CustomTarget {

	public final Document document;
	public final List filters;
	public final UploadCallback callback;

	public BitmapColorTask(final Document document, final int width, final int height, final List filters, final UploadCallback callback) {
		super(width, height);
		this.document = document;
		this.filters = filters;
		this.callback = callback;
	}

	@Override
	public void onResourceReady(final Object o, final Transition transition) {
		final Bitmap bitmap = (Bitmap) o;
		Mat src = new Mat();
		Utils.bitmapToMat(bitmap, src);
		// Only ARGB_8888 bitmaps are recolored, with color code 3, into a fresh Mat; the original
		// is released before src is replaced.
		if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			final Mat mat2 = new Mat();
			Imgproc.cvtColor(src, mat2, 3);
			src.release();
			src = mat2;
		}
		// When src has no rows, nothing is posted.
		if (src.rows() != 0) {
			// LinkedHashMap keeps the entries in filter-list order, and an empty filter list posts
			// an empty map.
			final Map<Object, Object> maps = new LinkedHashMap<>();
			for (final Object label : this.filters) {
				final Mat mat2 = new Mat();
				src.copyTo(mat2);
				Mat newMat = document.applyFilters((Integer) label, mat2);
				// A distinct returned Mat is converted and then released here. A null or
				// same-object result means the copy itself holds the output.
				if (newMat != null && newMat != mat2) {
					maps.put(label, MatConverter.toBitmap(newMat));
					newMat.release();
				} else {
					maps.put(label, MatConverter.toBitmap(mat2));
				}
				mat2.release();
			}
			src.release();
			if (this.callback != null) {
				TaskRunner.post(() -> this.callback.onComplete(maps));
			}
		}
	}

	@Override
	public void onLoadCleared(final Drawable drawable) {
	}
}
