/*
 * Delivers a file path to the callback with onComplete; every kind, including the 0 and 1 that
 * callers pass, takes the same branch.
 */
package app.convert;

public final class PathCallbackTask implements Runnable {

	public final UploadCallback callback;
	public final String path;
	public final int kind;

	public PathCallbackTask(final UploadCallback callback, final String path, final int kind) {
		this.kind = kind;
		this.callback = callback;
		this.path = path;
	}

	@Override
	public void run() {
		switch (kind) {
			case 0:
			default:
				callback.onComplete(path);
				break;
		}
	}
}
