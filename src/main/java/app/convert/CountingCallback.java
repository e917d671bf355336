/*
 * Counts each finished upload, success and error alike. When the count reaches target exactly, it
 * submits CompositeDocument.renderCombined for source through TaskRunner; calls after that do
 * nothing more.
 */
package app.convert;

import com.obbevel.scanner.core.CompositeDocument;

public final class CountingCallback extends UploadCallback {
    public final CompositeDocument source;
    public final UploadCallback next;
    public final int target;
    public int count = 0;

    public CountingCallback(CompositeDocument source, int target) {
        this.source = source;
        this.target = target;
        this.next = null;
    }

    @Override
    public void onError(long errorCode, String message) {
        // Pre-increment means the first call already counts as 1, so a target of 0 never fires.
        if (++count == target) {
            TaskRunner.submit(() -> CompositeDocument.renderCombined(source, next));
        }
    }

    @Override
    public void onComplete(Object result) {
        String path = (String) result;
        if (++count == target) {
            TaskRunner.submit(() -> CompositeDocument.renderCombined(source, next));
        }
    }
}
