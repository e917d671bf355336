/*
 * Records a started remote conversion and arranges its first poll. The task id and a start time in
 * epoch seconds are stored under keys suffixed with the type name, then FirstConvertPollTask runs
 * 3000 ms later on TaskRunner.scheduler.
 */
package app.convert;

import java.util.concurrent.TimeUnit;

public final class ScheduleConvertTask implements Runnable {

	public final ConvertStartedCallback session;
	public final String typeName;
	public final String taskId;
	public final int type;
	public final UploadCallback callback;

	public ScheduleConvertTask(final ConvertStartedCallback session, final String typeName,
						final String taskId, final int type, final UploadCallback callback) {
		this.session = session;
		this.typeName = typeName;
		this.taskId = taskId;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void run() {
		// ConvertTask reads this same conv_task_id_ key and, while it is set, resumes polling
		// instead of uploading.
		this.session.project.metas.putString("conv_task_id_" + this.typeName, this.taskId);
		final int now = (int) (System.currentTimeMillis() / 1000);
		this.session.project.metas.putInt("conv_task_time_" + this.typeName, now);
		final FirstConvertPollTask task = new FirstConvertPollTask(this.session, this.type, this.taskId, now, this.callback);
		TaskRunner.scheduler.schedule(task, 3000, TimeUnit.MILLISECONDS);
	}
}
