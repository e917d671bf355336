/*
 * Handles a handwriting-erasure result for a Document. Errors are forwarded and reset the document
 * status to 0, while a successful response is processed off the calling thread by ImageResultTask
 * kind 1.
 */
package app.convert;

import com.obbevel.common.service.BaiduServiceBackend;
import com.obbevel.scanner.core.Document;

public final class ErasureCallback extends UploadCallback {
    public final Document document;
    public final UploadCallback callback;

    public ErasureCallback(Document document, UploadCallback callback) {
        this.document = document;
        this.callback = callback;
    }

    @Override
    public final void onError(long code, String message) {
        if (callback != null)
            callback.onError(code, message);
        // The status reset runs after the forward, even when there is no callback.
        document.updateStatus(0);
    }

    @Override
    public final void onComplete(Object o) {
        BaiduServiceBackend.ErasureHandwritingRes erasureHandwritingRes = (BaiduServiceBackend.ErasureHandwritingRes) o;
        // Kind 1 selects the erasure branch in ImageResultTask, which saves the image and sets the
        // document status.
        TaskRunner.runInBackground(new ImageResultTask(this, erasureHandwritingRes, callback, 1));
    }
}
