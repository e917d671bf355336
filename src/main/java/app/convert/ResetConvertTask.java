/*
 * Abandons a remote conversion of one type. lastUpdate is zeroed so a new conversion may start at
 * once, and the stored task id is cleared so it is not polled again. Kind 9 then posts its fixed
 * error.
 */
package app.convert;

import com.obbevel.scanner.core.DocumentStore.Worker;

public final class ResetConvertTask implements Runnable {

	public final Worker owner;
	public final int type;
	public final UploadCallback callback;

	public ResetConvertTask(final Worker owner, final int type, final UploadCallback callback) {
		this.owner = owner;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void run() {
		owner.outer.lastUpdate = 0;
		owner.outer.metas.putString("conv_task_id_" + owner.outer.getTypeName(type), "");
		if (this.callback != null) {
			TaskRunner.post(new ErrorCallbackTask(this.callback, 9));
		}
	}
}
