/*
 * Relays the outcome of a conversion request on behalf of a DocumentStore project. Progress and
 * errors are posted to the main thread, and a returned task id hands work to ScheduleConvertTask
 * on a background thread, along with the tag, type and callback.
 */
package app.convert;

import com.obbevel.scanner.core.DocumentStore;

public final class ConvertStartedCallback extends UploadCallback {
    public final DocumentStore project;
    public final String tag;
    public final int type;
    public final UploadCallback callback;

    public ConvertStartedCallback(DocumentStore project, String tag, int type, UploadCallback callback) {
        this.project = project;
        this.tag = tag;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onProgress(int progress, int total, String message) {
        // Posting through runOnMain means the wrapped callback sees progress on the main thread,
        // not the caller's thread.
        if (callback != null)
            TaskRunner.runOnMain(() -> this.callback.onProgress(progress, total, message));
    }

    @Override
    public final void onError(long code, String message) {
        // The project's lastUpdate is reset to 0 before the error is delivered, whether or not a
        // callback exists.
        this.project.lastUpdate = 0;
        if (callback != null)
            TaskRunner.runOnMain(new StringResultTask(callback, code, message, 2));
    }

    @Override
    public final void onComplete(Object o) {
        // The completion value must be the String task id; anything else throws ClassCastException.
        String taskId = (String) o;
        // Scheduling runs in the background so the completion caller is not blocked.
        TaskRunner.runInBackground(new ScheduleConvertTask(this, tag, taskId, type, callback));
    }
}
