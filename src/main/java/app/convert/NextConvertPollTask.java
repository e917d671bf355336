/*
 * Carries the arguments of one poll so the poll can be queued and run later. run hands format, id,
 * time and the callback unchanged to pollConvertResult on the store named by the worker's outer
 * field.
 */
package app.convert;

import com.obbevel.scanner.core.DocumentStore.Worker;

/**
 * Re-runs the conversion poll on the worker's store.
 */
public final class NextConvertPollTask implements Runnable {

	public final Worker owner;
	public final int format;
	public final String id;
	public final long time;
	public final UploadCallback callback;

	public NextConvertPollTask(final Worker owner, final int format, final String id, final long time, final UploadCallback callback) {
		this.owner = owner;
		this.format = format;
		this.id = id;
		this.time = time;
		this.callback = callback;
	}

	@Override
	public void run() {
		owner.outer.pollConvertResult(format, id, time, callback);
	}
}
