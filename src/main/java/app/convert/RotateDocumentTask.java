/*
 * Rotates a document when the requested rotation differs from getRotation(). The status is set to
 * 1, the rotation is stored in meta as a string, results are cleared and re-rendered, and the
 * status then goes to 0 and 2.
 */
package app.convert;

import com.obbevel.scanner.core.Document;

public final class RotateDocumentTask implements Runnable {

	public final Document document;
	public final int rotation;
	public final UploadCallback callback;

	public RotateDocumentTask(final Document document, final int rotation) {
		this.document = document;
		this.rotation = rotation;
		this.callback = null;
	}

	@Override
	public void run() {
		// An equal rotation skips all the work, so repeating a rotation does not re-render.
		if (this.rotation != this.document.getRotation()) {
			this.document.updateStatus(1);
			this.document.meta.putString("rotation", this.rotation + "");
			this.document.clearResults();
			this.document.renderDist();
			this.document.updateStatus(0);
			this.document.updateStatus(2);
		}

		if (callback != null) {
			TaskRunner.post(new CallbackTask(callback, 1));
		}
	}
}
