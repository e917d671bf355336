package app.convert;

/**
 * Listener for OssUploader events; only onComplete must be written, while progress and errors
 * default to doing nothing.
 */
public abstract class UploadCallback<T> {
	abstract public void onComplete(T result);
	
	public void onProgress(int progress, int total, String path) {}
	public void onError(long statusCode, String message) {}
}
