/*
 * Applies a new filter to a document when it differs from the stored one. The document is marked
 * status 1, the filter is saved, results are cleared and re-rendered, completion is posted, and
 * the status goes to 0 and then 2. An unchanged filter does nothing and never calls the callback.
 */
package app.convert;

import com.obbevel.scanner.core.Document;

public final class FilterTask implements Runnable {

	public final Document document;
	public final int filter;
	public final UploadCallback callback;

	public FilterTask(final Document document, final int filter, final UploadCallback callback) {
		this.document = document;
		this.filter = filter;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (this.filter != this.document.meta.getInt("filter")) {
			this.document.updateStatus(1);
			this.document.meta.putInt("filter", this.filter);
			// Filter 65536 also clears the stored crop.
			if (this.filter == 1 << 16) {
				this.document.meta.putString("crop", "");
			}
			this.document.clearResults();
			this.document.renderDist();
			if (this.callback != null) {
				TaskRunner.post(new ErrorCallbackTask(this.callback, 0));
			}
			this.document.updateStatus(0);
			this.document.updateStatus(2);
		}
	}
}
