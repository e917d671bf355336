/*
 * Wraps another upload callback and, once the upload finishes, starts a server-side document
 * conversion of the uploaded image URLs. Errors and progress pass straight through to the wrapped
 * callback. On completion, it reports a start event, then sends a convert request whose response
 * is handled by ConvertResponseCallback.
 */
package app.convert;

import com.obbevel.common.service.OcrServiceBackend;
import com.obbevel.common.utils.NetworkClient;
import com.obbevel.common.utils.Reporter;

import java.util.List;

import collections.MapBuilder;

public final class ConvertCallback extends UploadCallback {
    public final UploadCallback callback;
    public final String type;

    public ConvertCallback(UploadCallback callback, String type) {
        this.callback = callback;
        this.type = type;
    }

    @Override
    public final void onError(long code, String message) {
        // The wrapped callback is optional, so every forward is skipped when it is null.
        if (callback != null)
            callback.onError(code, message);
    }

    @Override
    public final void onProgress(int progress, int total, String text) {
        if (callback != null)
            callback.onProgress(progress, total, text);
    }

    @Override
    public final void onComplete(Object o) {
        // The completion value must be a List of uploaded URLs, and it is sent as-is in the
        // request.
        List urls = (List) o;
        Reporter.report("DocumentConvert", "", 0L, 0L, "start", "convertImageToDocument", MapBuilder.of("type", type));
        // The request is queued asynchronously, and ConvertResponseCallback reads this object's
        // callback field to deliver the outcome.
        NetworkClient.apiClient.getService(OcrServiceBackend.class).convertToType(new OcrServiceBackend.ConvertToTypeReq(type, urls)).enqueue(new ConvertResponseCallback(this));
    }
}
