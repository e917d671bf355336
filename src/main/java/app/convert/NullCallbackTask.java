/*
 * Posted through TaskRunner to signal completion with onComplete(null). Modes 1, 2, 3 and any
 * other value all make the same call, so mode never changes the outcome. callback must be
 * non-null, and the tasks that post this check that first.
 */
package app.convert;

public final class NullCallbackTask implements Runnable {
    public final UploadCallback callback;
    public final int mode;

    public NullCallbackTask(UploadCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            default:
                callback.onComplete(null);
                break;

            case 1:
                callback.onComplete(null);
                break;

            case 2:
                callback.onComplete(null);
                break;

            case 3:
                callback.onComplete(null);
                break;
        }
    }
}
