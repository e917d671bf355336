package app.convert;

public final class PathCallbackTask2 implements Runnable {

	public final UploadCallback callback;
	public final String path;
	public final int kind;

	public PathCallbackTask2(final UploadCallback callback, final String path, final int kind) {
		this.kind = kind;
		this.callback = callback;
		this.path = path;
	}

	@Override
	public void run() {
		// Any kind completes with the stored path. A null callback throws here as well.
		switch (kind) {
			case 0:
			default:
				callback.onComplete(path);
				break;
		}
	}
}
