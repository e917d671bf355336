/*
 * Hands a translated-image result to the callback's onComplete when TaskRunner runs it; every kind
 * takes the same branch.
 */
package app.convert;

import com.obbevel.scanner.core.Document;

public final class ResultCallbackTask implements Runnable {

	public final UploadCallback callback;
	public final Document.TranslateImageResult result;
	public final int kind;

	public ResultCallbackTask(final UploadCallback callback, final Document.TranslateImageResult result, final int kind) {
		this.kind = kind;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		switch (kind) {
			case 0:
			default:
				callback.onComplete(result);
				break;
		}
	}
}
