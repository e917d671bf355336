package app.convert;

import com.obbevel.scanner.core.DocumentStore.Worker;

/**
 * Re-runs the conversion poll on the worker's store. Here rotation is passed where
 * pollConvertResult takes the conversion type.
 */
public final class RotateTask implements Runnable {

	public final Worker owner;
	public final int rotation;
	public final String id;
	public final long time;
	public final UploadCallback callback;

	public RotateTask(final Worker owner, final int rotation, final String id, final long time, final UploadCallback callback) {
		this.owner = owner;
		this.rotation = rotation;
		this.id = id;
		this.time = time;
		this.callback = callback;
	}

	@Override
	public void run() {
		owner.outer.pollConvertResult(rotation, id, time, callback);
	}
}
