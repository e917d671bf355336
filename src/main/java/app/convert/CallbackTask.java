/*
 * When TaskRunner runs it, it reports to the callback: kind 2 gets onError(-1) with a fixed
 * message, and every other kind gets onComplete(null).
 */
package app.convert;

public final class CallbackTask implements Runnable {

	public final UploadCallback callback;
	public final int kind;
	public CallbackTask(final UploadCallback callback, final int kind) {
		this.kind = kind;
		this.callback = callback;
	}

	@Override
	public void run() {
		switch (kind) {
			case 0:
			case 1:
			case 3:
			case 8:
			default:
				callback.onComplete(null);
				break;
			case 2:
				callback.onError(-1, "操作太频繁，请稍后再试");
				break;
		}
	}
}
