/*
 * Hands a composite document's dist path to the callback through onComplete. Mode 0 and every
 * other mode make the same call, so mode never changes the result; callback must be non-null.
 */
package app.convert;

import com.obbevel.scanner.core.CompositeDocument;

public final class NotifyTask implements Runnable {
    public final int mode;
    public final CompositeDocument source;
    public final UploadCallback callback;

    public NotifyTask(CompositeDocument source, UploadCallback callback, int mode) {
        this.mode = mode;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                callback.onComplete(source.getDistPath());
                return;
            default:
                callback.onComplete(source.getDistPath());
                return;
        }
    }
}
