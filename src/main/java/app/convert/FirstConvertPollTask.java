/*
 * Runs once after ScheduleConvertTask's 3000 ms delay and starts polling the remote conversion
 * through the session's project. It passes the task id, the task's start time in epoch seconds and
 * the caller's callback.
 */
package app.convert;

public final class FirstConvertPollTask implements Runnable {

	public final ConvertStartedCallback session;
	public final int type;
	public final String id;
	public final int time;
	public final UploadCallback callback;

	public FirstConvertPollTask(final ConvertStartedCallback session, final int type, final String id,
						 final int time, final UploadCallback callback) {
		this.session = session;
		this.type = type;
		this.id = id;
		this.time = time;
		this.callback = callback;
	}

	@Override
	public void run() {
		this.session.project.pollConvertResult(this.type, this.id, this.time, this.callback);
	}
}
