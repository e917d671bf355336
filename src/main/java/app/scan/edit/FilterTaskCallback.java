package app.scan.edit;

import com.obbevel.scanner.EditProjectActivity;

import app.convert.UploadCallback;

/**
 * Only onComplete is overridden here, and it does nothing.
 */
public final class FilterTaskCallback extends UploadCallback<Void> {
    public final EditProjectActivity activity;

    public FilterTaskCallback(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Void v) {
        // Nothing to do once the task has completed
    }

}
