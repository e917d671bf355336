/*
 * Delivers an error code and message to the callback's onError; every kind, 0, 1 or any other,
 * takes that single branch.
 */
package app.convert;

public final class StringResultTask implements Runnable {

	public final UploadCallback callback;
	public final long code;
	public final String message;
	public final int kind;

	public StringResultTask(final UploadCallback callback, final long code, final String message, final int kind) {
		this.kind = kind;
		this.callback = callback;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		switch (kind) {
			case 0:
			case 1:
			default:
				callback.onError(code, message);
				break;
		}
	}
}
